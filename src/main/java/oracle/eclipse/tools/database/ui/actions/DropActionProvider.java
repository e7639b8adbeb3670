/*
 * Adds the shared drop action to the explorer's context menu, handing it the current viewer and
 * selection each time the menu is built.
 */
package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class DropActionProvider extends CommonActionProvider {

    /**
     * One static action is shared by all provider instances, so fillContextMenu must set the
     * viewer and selection before every insertion.
     */
    private final static DropAction action = new DropAction();
    protected CommonViewer viewer;

    public DropActionProvider() {
        super();
    }

    public void init(ICommonActionExtensionSite aSite) {
        super.init(aSite);
        viewer = (CommonViewer)aSite.getStructuredViewer();
    }

    public void fillContextMenu(IMenuManager menu) {
        action.setCommonViewer(viewer);
        action.selectionChanged(getContext().getSelection());
        // Placed after the menu entry with id slot2.
        menu.insertAfter("slot2",action); //$NON-NLS-1$
    }
}
