// Stand-in for DTP's Refresh action of the Data Source Explorer (sqm.server.ui, not served): reloads
// the selected catalog objects, or for a folder the catalog object it belongs to, and shows them again.
package org.eclipse.datatools.connectivity.ui.dse;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.navigator.CommonActionProvider;

public class RefreshActionProvider extends CommonActionProvider {

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		StructuredViewer viewer = (StructuredViewer) getActionSite().getStructuredViewer();
		menu.appendToGroup("group.edit", new Action("Refresh") {
			@Override
			public void run() {
				for (Object element : selection.toList()) {
					Object owner = element instanceof IVirtualNode node ? node.getParent() : element;
					if (owner instanceof ICatalogObject catalogObject)
						catalogObject.refresh();
					viewer.refresh(element, true);
				}
			}
		});
	}
}
