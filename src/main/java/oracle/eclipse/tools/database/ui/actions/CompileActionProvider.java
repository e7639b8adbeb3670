/*
 * Adds the compile action to the explorer's context menu after the "additions" group, rebinding it
 * to the current viewer and selection each time the menu is filled.
 */
package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class CompileActionProvider extends CommonActionProvider {
	
	/**
	 * One action is shared by every provider instance, so it acts on the viewer and selection of
	 * the menu filled most recently.
	 */
	private final static CompileAction action = new CompileAction();
	
	protected CommonViewer viewer;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
	 */
	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		
		this.viewer = (CommonViewer)aSite.getStructuredViewer();
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
	    action.setCommonViewer(viewer);
	    action.selectionChanged(getContext().getSelection());
   	    menu.insertAfter("additions", action);	
	}
}
