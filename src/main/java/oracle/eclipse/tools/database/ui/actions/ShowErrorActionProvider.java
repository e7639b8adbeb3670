/*
 * Adds the show-errors command to the explorer context menu, but only when the first selected
 * element resolves to an OracleObject whose status is INVALID. A package body folder is resolved
 * to the body of its package first, the same way ShowErrorAction.showError does.
 */
package oracle.eclipse.tools.database.ui.actions;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;

/**
 * Provides the Show Errors Action item in the context menu of the Database Server Explorer
 */
public class ShowErrorActionProvider extends CommonActionProvider
{
	/**
	 * Shared by every provider instance and re-targeted at each menu fill.
	 */
	private static final ShowErrorAction action = new ShowErrorAction();

	protected CommonViewer viewer;

	@Override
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
		ISelection selection = getContext().getSelection();

		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object o = ss.getFirstElement();
			if (o instanceof PackageBodyFolder) {
				OraclePackage owningPackage =
						(OraclePackage) ((IVirtualNode) o).getParent();
				o = owningPackage.getBody();
			}
			if (o instanceof OracleObject
					&& ((OracleObject) o).getStatus().equals("INVALID")) {
				// The raw selection is passed, not the resolved body, because the action repeats
				// the folder-to-body mapping itself when it runs.
				action.selectionChanged(getContext().getSelection());
				menu.appendToGroup(ICommonMenuConstants.GROUP_ADDITIONS, action);
			}
		}

	}

}
