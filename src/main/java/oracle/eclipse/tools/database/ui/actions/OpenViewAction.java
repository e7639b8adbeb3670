/*
 * Opens a DatabaseObject in a workbench editor. The object is wrapped in a SourceInput; a view id
 * of "editor" opens it with the "SqlEditor" editor id, and any other id opens the "objectEditor"
 * editor with the object name as tooltip and gives it focus. run ignores the result, while
 * runInternal returns the editor, or null when there is no window or opening fails with
 * PartInitException after an error dialog.
 */
package oracle.eclipse.tools.database.ui.actions;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

@SuppressWarnings("restriction")
public class OpenViewAction extends Action {

    private final IWorkbenchWindow window;
    private final String viewId;
    private DatabaseObject dataObject;

    public OpenViewAction(final IWorkbenchWindow window, String label, final String viewId, final DatabaseObject dataObject, int instance) {
        this.window = window;
        this.viewId = viewId;
        this.dataObject = dataObject;
        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("table.open");
        // Associate the action with a pre-defined command, to allow key
        // bindings.
        setActionDefinitionId("table.open");
    }

    @Override
    public void run() {
        runInternal();
    }

    public IEditorPart runInternal() {

    	IEditorPart editor = null;
        if (window != null) {
            try {
            	// viewId must not be null, since equals is called on it.
            	if (viewId.equals("editor")) {
            		SourceInput editorInput = new SourceInput(dataObject);
            		editor = window.getActivePage().openEditor(editorInput, "SqlEditor", true);
            	}
                else {
                	SourceInput editorInput = new SourceInput(dataObject);
        			editorInput.setTooltip(dataObject.getName());
                	editor = window.getActivePage().openEditor(editorInput, "objectEditor");
                	
                	editor.setFocus();
                 }              
            } catch (PartInitException e) {
                MessageDialog.openError(window.getShell(), DBToolsUiMessages.ObjectOpen_ErrorTitle, DBToolsUiMessages.ObjectOpen_ErrorMsg + e.getMessage());
            }
        }
        // Null unless an editor was opened; ObjectListAction checks for this before using the
        // result.
        return editor;

    }

}
