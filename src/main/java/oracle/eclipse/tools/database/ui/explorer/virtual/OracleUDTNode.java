/*
 * Node built on VirtualNode with IFilterNode. It forwards the URL, name and parent to the
 * superclass and reports the ORACLE_UDT group and a filter name resolved from its predicate key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OracleUDTNode  extends VirtualNode implements IFilterNode{

	public OracleUDTNode(String url, String name, Object obj) {
		super(url, name, obj);
	}
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_UDT;
	}
	
	public String getFilterName()
	{
		return getFilterName("DatatoolsUDTFilterPredicate");
	}
}
