/*
 * Node built on VirtualNode with IFilterNode. Its constructor forwards the URL, name and parent,
 * and it reports the Oracle function group constant and a filter name resolved from its predicate
 * key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OracleUDFNode  extends VirtualNode implements IFilterNode{

	public OracleUDFNode(String url, String name, Object obj) {
		super(url, name, obj);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_FUNCTION;
	}
	
	public String getFilterName()
	{
		return getFilterName("DatatoolsUDFFilterPredicate");
	}
}
