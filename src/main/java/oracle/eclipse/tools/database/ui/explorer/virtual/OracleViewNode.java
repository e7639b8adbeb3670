/*
 * View node that extends VirtualNode, implements IFilterNode and holds no fields. It reports the
 * Oracle view group and the filter name the inherited overload returns for its key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OracleViewNode extends VirtualNode implements IFilterNode {

	public OracleViewNode(String url, String name, Object obj) {
		super(url, name, obj);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_VIEW;
	}
	
	@Override
	public String getFilterName()
	{
		return getFilterName("DatatoolsViewFilterPredicate");
	}
}
