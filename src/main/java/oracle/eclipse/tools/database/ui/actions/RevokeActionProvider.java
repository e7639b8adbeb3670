package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;

/**
 * Provides the Revoke Action item in the context menu of the Database Server Explorer
 */
public class RevokeActionProvider extends CommonActionProvider
{
	/**
	 * One action instance is shared by every provider instance; its selection is refreshed each
	 * time the menu is filled.
	 */
	private static final RevokeAction action = new RevokeAction();

	protected CommonViewer viewer;

	public void init(ICommonActionExtensionSite aSite)
	{
		super.init(aSite);
		viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	/**
	 * Populates the context menu and contributes the relevant actions
	 * 
	 * @param menu
	 *            the context menu which this method will populate
	 */
	@Override
	public void fillContextMenu(IMenuManager menu)
	{
		// The selection is pushed into the action before it is added, so run works on what was
		// right-clicked.
		action.setCommonViewer(viewer);
		action.selectionChanged(getContext().getSelection());
		menu.appendToGroup(ICommonMenuConstants.GROUP_ADDITIONS, action);
	}

}
