/*
 * Column node that keeps ColumnNode's behaviour and changes only the group ID, which it replaces
 * with the Oracle column constant.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ColumnNode;

public class OracleColumnNode extends ColumnNode {

	public OracleColumnNode(String url, String name, Object obj) {
		super(url, name, obj);
	}
	
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_COLUMN;
	}
}
