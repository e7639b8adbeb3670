/*
 * Folder node for database links in the explorer tree. The constructor passes the URL, name and
 * parent straight to VirtualNode, and the two overrides supply the folder's group constant and
 * filter name.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class DatabaseLinkFolder extends VirtualNode implements IFilterNode{
	
	public DatabaseLinkFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_DATABASE_LINK;
	}	
	@Override
	public String getFilterName() {
		// The predicate key is handed to the inherited getFilterName(String), and that method's
		// result is what this override returns.
		return getFilterName("OracleDatabaseLinkFilterPredicate");
	}
}
