/*
 * Adds the grant action to the navigator's context menu. init stores the viewer, and each menu
 * fill passes it and the current selection to the action before appending it to the additions
 * group.
 */
package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;

@SuppressWarnings("restriction")
public class GrantActionProvider extends CommonActionProvider {
	/**
	 * Static, so one action instance is shared by all providers and reconfigured on every menu
	 * fill.
	 */
	private static final GrantAction action = new GrantAction();
	protected CommonViewer viewer;

	public GrantActionProvider() {
		super();
	}

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		viewer = (CommonViewer) aSite.getStructuredViewer();
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		action.setCommonViewer(viewer);
		action.selectionChanged(getContext().getSelection());
		menu.appendToGroup(ICommonMenuConstants.GROUP_ADDITIONS, action);
	}

}
