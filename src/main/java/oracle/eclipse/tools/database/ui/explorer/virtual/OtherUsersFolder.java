/*
 * Folder node for other users that only forwards its constructor arguments and reports the Oracle
 * other-user group. Unlike most siblings, it does not implement IFilterNode.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class OtherUsersFolder extends VirtualNode{
	
	public OtherUsersFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}
	
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_OTHER_USER;
	}

}
