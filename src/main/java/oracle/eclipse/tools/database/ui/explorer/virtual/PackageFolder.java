/*
 * Folder node for packages. It forwards the URL, name and parent to VirtualNode and reports the
 * ORACLE_PACAKGE group constant and a filter name resolved from its predicate key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class PackageFolder extends VirtualNode implements IFilterNode {

	public PackageFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_PACAKGE;
	}

	@Override
	public String getFilterName() {
		return getFilterName("OraclePackageFilterPredicate");
	}
}
