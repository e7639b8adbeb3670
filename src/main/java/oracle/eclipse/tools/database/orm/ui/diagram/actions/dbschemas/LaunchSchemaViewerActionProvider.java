/*
 * Common navigator provider that puts one static LaunchSchemaViewerAction, shared by every
 * instance, on the context menu. init keeps the viewer, and each fillContextMenu rebinds the
 * action to that viewer and the current selection before inserting it after the "additions" group.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.actions.dbschemas;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Adds the schema viewer action to the context menu of schemas, tables and the Tables folder.
 */
public class LaunchSchemaViewerActionProvider extends CommonActionProvider {

	private final static LaunchSchemaViewerAction action = new LaunchSchemaViewerAction();

	protected CommonViewer viewer;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		// The cast expects the site's structured viewer to be a CommonViewer and fails otherwise.
		this.viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		action.setCommonViewer(viewer);
		action.selectionChanged(new SelectionChangedEvent(viewer, getContext().getSelection()));
		menu.insertAfter("additions", action); //$NON-NLS-1$
	}
}
