/*
 * Folder node for materialized views that keeps no state of its own. It passes the URL, name and
 * parent to VirtualNode and reports a group constant and a filter name.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class MaterializedViewFolder extends VirtualNode implements IFilterNode{
	
	public MaterializedViewFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_MATERIALIZED_VIEW;
	}	
	@Override
	public String getFilterName() {
		// The returned name is whatever the inherited overload produces for this key.
		return getFilterName("OracleMatViewFilterPredicate");
	}
	
}
