/*
 * Orders tree siblings in three tiers. The package body folder always comes first. Virtual folders
 * are ordered by the position of their group ID in OracleGroupID.ids, and all other elements use
 * the default ViewerSorter comparison.
 */
package oracle.eclipse.tools.database.ui.explorer.providers;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class Sorter extends ViewerSorter {

	public Sorter() {
		super();
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof PackageBodyFolder)
			return -1;
		if (e2 instanceof PackageBodyFolder)
			return 1;
		if (e1 instanceof VirtualNode && e2 instanceof VirtualNode) {
			// get the groupID
			String g1 = ((VirtualNode)e1).getGroupID();
			String g2 = ((VirtualNode)e2).getGroupID();
			// A group ID missing from the list gives -1, which sorts that folder before any listed
			// one.
			Integer i1 = OracleGroupID.ids.indexOf(g1);
			Integer i2 = OracleGroupID.ids.indexOf(g2);
			
			return i1.compareTo(i2);
		}
		return super.compare(viewer, e1, e2);
	}
}
