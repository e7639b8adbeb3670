/*
 * Table node that extends the generic VirtualNode and implements IFilterNode itself. It reports
 * the Oracle table group constant and a filter name resolved from its predicate key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OracleTableNode extends VirtualNode implements IFilterNode {

	public OracleTableNode(String url, String name, Object obj) {
		super(url, name, obj);
	}
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_TABLE;
	}
	
	@Override
	public String getFilterName()
	{
		return getFilterName("DatatoolsTableFilterPredicate");
	}
	
}
