/*
 * Inserts one shared edit action into navigator context menus after the "slot1" group. Each time a
 * menu is filled, the action receives the viewer and the current selection, so its target matches
 * that menu.
 */
package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class EditActionProvider extends CommonActionProvider
{

	/**
	 * Static, so every provider shares one instance; fillContextMenu refreshes its state before
	 * each insertion.
	 */
	private static final EditAction action = new EditAction();

	protected CommonViewer viewer;

	public EditActionProvider()
	{
		super();
	}

	public void init(ICommonActionExtensionSite aSite)
	{
		super.init(aSite);
		viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	public void fillContextMenu(IMenuManager menu)
	{
		action.setCommonViewer(viewer);
		action.selectionChanged(this.getContext().getSelection());
		menu.insertAfter("slot1", action);
	}
}
