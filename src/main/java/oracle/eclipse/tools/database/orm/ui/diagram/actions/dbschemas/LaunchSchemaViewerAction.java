/*
 * Opens the schema diagram editor for a schema picked in a navigator tree. selectionChanged
 * records the schema and, when a table was picked, that table as well, and it disables the action
 * when several elements are selected. run later builds a SchemaViewerInput from the recorded
 * schema and loads its model first. It then opens the editor on the active page and passes the
 * table name on as the initial selection.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.actions.dbschemas;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas.SchemaDiagramEditor;
import oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas.SchemaViewerInput;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

public class LaunchSchemaViewerAction extends Action{

	private static final String TEXT = Resources.showInSchemaViewer;
	protected CommonViewer viewer;
	/**
	 * Set by the last single selection and read by run; a null schema makes run return at once,
	 * and a null table means nothing is preselected.
	 */
	private Schema schema;
	private Table table;
	
	public LaunchSchemaViewerAction() {
		setText(TEXT);
		setToolTipText(TEXT);
	}

	public void setCommonViewer(CommonViewer viewer) {
		this.viewer = viewer;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof TreeSelection) {
			// Several selected elements disable the action and leave the earlier schema and table
			// in place.
			if(((TreeSelection)event.getSelection()).size() > 1) {
				setEnabled(false);
			} else {
				setEnabled(true);
				Object obj = ((TreeSelection) event.getSelection()).getFirstElement();
				// A schema clears the table so that no table is preselected; a table brings its
				// own schema with it.
				if (obj instanceof Schema) {
					schema = (Schema)obj;
					table = null;
				} else if(obj instanceof Table) {
					schema = ((Table)obj).getSchema();
					table = (Table)obj;
				} else if(obj instanceof OracleTableNode) {
					//Handle the OracleTableNodes in the Oracle node of connections view
					Object parent = ((OracleTableNode) obj).getParent();
					// Only a node whose parent is a schema is taken, as that schema with no table;
					// any other parent leaves the earlier fields as they were.
					if (parent instanceof Schema) {
						schema = (Schema) parent;
						table = null;
					}
				}
			}
		}
	}
  
	@Override
	public void run() {
		if(schema == null) return;
		SchemaViewerInput input = new SchemaViewerInput(schema);
		try {
			// The model is built before the editor opens, so an interruption is logged and no
			// editor opens; the input caches the model, so the editor's own getModel call reuses
			// it.
			input.getModel();
		} catch (InterruptedException e) {
			LoggingService.logException(Resources.launchSchemaViewerInterruptedMsg, e);
			return;
		}
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = null;
		if(workbenchWindow != null) {
			page = workbenchWindow.getActivePage();
		}
		try {
			if(page != null) {
				// The id string must match the editor's registered id; with no active window or
				// page, nothing opens.
				IEditorPart editorPart = page.openEditor(input, "SchemaDiagramEditor");
				assert (editorPart instanceof SchemaDiagramEditor);
				// The editor receives the table's name, not the Table object, as the object to
				// select.
				if (table != null ) {
					((SchemaDiagramEditor)editorPart).setInitialSelection(table.getName());
				}
			}
		} catch (PartInitException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}
	
	private static final class Resources extends NLS {
		public static String showInSchemaViewer;
		public static String launchSchemaViewerInterruptedMsg;
		static {
			NLS.initializeMessages(LaunchSchemaViewerAction.class.getName(), Resources.class);
		}
	}
}
