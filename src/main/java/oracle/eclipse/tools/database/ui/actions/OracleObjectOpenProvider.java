package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Puts "Open" on the context menu of the objects the object editor shows.
 */
public class OracleObjectOpenProvider extends CommonActionProvider {

	/** One action shared by every provider; fillContextMenu rebinds its viewer and selection. */
	private final static OracleObjectOpen action = new OracleObjectOpen();

	protected CommonViewer viewer;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);

		this.viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		// Rebinding before each menu matters because the static action may last have served
		// another viewer.
		action.setCommonViewer(viewer);
		action.selectionChanged(getContext().getSelection());
		// Inserted after the "additions" group, which the menu must contain.
		menu.insertAfter("additions", action); //$NON-NLS-1$
	}
}
