// Stand-in for DTP's IndexNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// the Data Source Explorer folder holding the indexes of a table.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.containment.GroupID;

public class IndexNode extends VirtualNode {

	public IndexNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}

	@Override
	public String getGroupID() {
		return GroupID.INDEX;
	}
}
