package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Contributes the shared purge action to the context menu of a recycle bin object.
 */
public class PurgeActionProvider extends CommonActionProvider {

	/**
	 * One static action is shared by every provider; fillContextMenu rebinds its viewer and
	 * selection each time.
	 */
	private final static PurgeAction action = new PurgeAction();

	protected CommonViewer viewer;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		this.viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		action.setCommonViewer(viewer);
		// Rebinding before each menu matters because the static action may last have served
		// another viewer.
		action.selectionChanged(getContext().getSelection());
		// Inserted after the "additions" group, which the menu must contain.
		menu.insertAfter("additions", action); //$NON-NLS-1$
	}
}
