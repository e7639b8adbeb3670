/*
 * Folder node for package bodies that reports the Oracle package-body group. Unlike the other
 * folders, it implements IOracleDDLObject, IOracleDropableObject, IOracleEditableObject and
 * OracleObjectAction instead of IFilterNode.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.actions.IOracleDDLObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleDropableObject;
import oracle.eclipse.tools.database.connectivity.actions.IOracleEditableObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObjectAction;
import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * This class declares only getGroupID, so anything those four interfaces require must come from
 * VirtualNode or from the interfaces themselves.
 */
public class PackageBodyFolder extends VirtualNode implements IOracleDDLObject,IOracleDropableObject,IOracleEditableObject,
		OracleObjectAction {

	public PackageBodyFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_PACKAGE_BODY;
	}
}
