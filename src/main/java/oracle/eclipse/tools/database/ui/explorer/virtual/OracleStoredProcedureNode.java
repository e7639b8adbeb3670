/*
 * Stored-procedure node built on VirtualNode with IFilterNode. The constructor only forwards its
 * three arguments, and the overrides report the Oracle procedure group and the filter name
 * resolved from its predicate key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OracleStoredProcedureNode extends VirtualNode implements IFilterNode{
	public OracleStoredProcedureNode(String url, String name, Object obj) {
		super(url, name, obj);
	}
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_PROCEDURE;
	}
	
	public String getFilterName()
	{
		return getFilterName("DatatoolsSPFilterPredicate");
	}
}
