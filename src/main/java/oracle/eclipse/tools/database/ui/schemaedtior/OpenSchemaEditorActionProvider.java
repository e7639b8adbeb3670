/*
 * Puts the open-schema-editor action into the explorer's context menu, after the additions group,
 * and sets its viewer and selection each time the menu fills.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class OpenSchemaEditorActionProvider extends CommonActionProvider {

	/**
	 * Shared by every provider instance, so each fillContextMenu call first points it at this
	 * provider's viewer.
	 */
	private final static OpenSchemaEditorAction action = new OpenSchemaEditorAction();

	protected CommonViewer viewer;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		this.viewer = (CommonViewer)aSite.getStructuredViewer();
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		action.setCommonViewer(viewer);
		action.selectionChanged(getContext().getSelection());
		menu.insertAfter("additions", action); //$NON-NLS-1$
	}
}
