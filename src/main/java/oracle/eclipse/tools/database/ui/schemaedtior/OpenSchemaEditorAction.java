/*
 * A context-menu action for an Oracle database in the explorer. selectionChanged keeps the first
 * selected element only when it is an OracleDatabase, and enables the action only then. run asks
 * Utils for a schema of that database and warns when Utils.canEditSchema refuses its name.
 * Otherwise it opens SqlSchemaEditor on a SchemaEditorInput for the schema. setCommonViewer has to
 * be called before a warning can be shown, because the warning's shell comes from that viewer.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Opens the schema editor on the schema of a connected Oracle database: the one of the
 * profile's schema filter, else the one the user chooses.
 */
public class OpenSchemaEditorAction extends Action {

	/**
	 * Used only to find the shell for the warning dialog.
	 */
	private CommonViewer viewer;
	private OracleDatabase database;

	public OpenSchemaEditorAction() {
		super(Resources.openSchemaEditor);
	}

	public void setCommonViewer(CommonViewer commonViewer) {
		this.viewer = commonViewer;
	}

	public void selectionChanged(ISelection selection) {
		Object o = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		// Any other first element, or an empty or non-structured selection, clears the database
		// and disables the action.
		database = o instanceof OracleDatabase ? (OracleDatabase) o : null;
		setEnabled(database != null);
	}

	@Override
	public void run() {
		Schema schema = Utils.getSchema(database);
		// A null schema ends run quietly, with no editor and no message.
		if (schema == null)
			return;
		if (!Utils.canEditSchema(schema.getName())) {
			MessageDialog.openWarning(viewer.getControl().getShell(), Resources.openSchemaEditor,
					NLS.bind(Resources.cannotEditSchema, schema.getName()));
			return;
		}
		// A PartInitException is only logged; the user sees no dialog.
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(new SchemaEditorInput(schema), SqlSchemaEditor.ID);
		} catch (PartInitException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	/**
	 * Strings loaded from the bundle named after OpenSchemaEditorAction; cannotEditSchema gets the
	 * schema name as its first argument.
	 */
	private static final class Resources extends NLS {
		public static String openSchemaEditor;
		public static String cannotEditSchema;

		static {
			initializeMessages(OpenSchemaEditorAction.class.getName(), Resources.class);
		}
	}
}
