/*
 * Index node that inherits all of IndexNode's behaviour and overrides just the group ID, which
 * returns the Oracle index constant.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.IndexNode;

public class OracleIndexNode extends IndexNode {

	public OracleIndexNode(String url, String name, Object obj) {
		super(url, name, obj);
	}
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_INDEX;
	}
}
