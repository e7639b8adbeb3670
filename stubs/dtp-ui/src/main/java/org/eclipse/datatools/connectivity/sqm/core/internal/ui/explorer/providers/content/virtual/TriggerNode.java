// Stand-in for DTP's TriggerNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// the Data Source Explorer folder holding the triggers of a table or view.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.containment.GroupID;

public class TriggerNode extends VirtualNode {

	public TriggerNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}

	@Override
	public String getGroupID() {
		return GroupID.TRIGGER;
	}
}
