/*
 * Folder node for the recycle bin that forwards its three constructor arguments and reports the
 * Oracle recycle-bin group. It implements no filter interface, so it offers no filter name.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class RecycleBinFolder extends VirtualNode {
		
	public RecycleBinFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}
	 
	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_RECYCLEBIN;
	}
}
