/*
 * Context-menu action that opens the routine editor on a selected Oracle package or, for a
 * package-body folder node, on that package's body. selectionChanged must run before run: it
 * clears the target and then takes it from the first selected element. run converts the target to
 * a ProcIdentifier through DSEUtil and opens the editor in the active workbench page, logging any
 * exception. The icon is loaded from a platform plugin URL; if that URL is malformed, the error is
 * logged and the action keeps no image.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;
import oracle.eclipse.tools.database.ui.util.DSEUtil;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

/*
 * Standard edit action
 */
public class EditAction extends Action {

	protected CommonViewer viewer;

	/**
	 * Target set by selectionChanged; while null, run does nothing.
	 */
	private SQLObject editableObject;

	public EditAction() {
		setText(DBToolsUiMessages.dseEdit);
		try {
			URL url = new URL("platform:/plugin/org.eclipse.datatools.sqltools.routineeditor.ui/icons/routine_editor.gif");
			ImageDescriptor newImage = ImageDescriptor.createFromURL(url);
			setImageDescriptor(newImage);
		} catch (MalformedURLException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	public void run() {
		// Returns silently when nothing editable is selected, and likewise when DSEUtil gives no
		// identifier.
		if (editableObject == null)
			return;
		ProcIdentifier proc = DSEUtil.getProcIdentifier(editableObject);
		IEditorPart editor = null;
		try {

			if (proc == null)
				return;
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			editor = openEditor(proc, page);
			if (editor != null)
				return;

		} catch (Exception e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	public void selectionChanged(ISelection selection) {
		// Cleared first so that an empty selection, or one of any other type, leaves no stale
		// target from an earlier menu.
		editableObject = null;
		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object item = ss.getFirstElement();
			if (item instanceof OraclePackage) {
				editableObject = (OraclePackage) item;
			} else if (item instanceof PackageBodyFolder) {
				// The cast requires the folder's parent to be an OraclePackage; the package body
				// is edited rather than the package itself.
				OraclePackage owningPackage = (OraclePackage) ((IVirtualNode) item)
						.getParent();
				editableObject = owningPackage.getBody();
			}
		}
	}

	public void setCommonViewer(CommonViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Subclasses may override this to open another editor; here the input wraps the identifier for
	 * the routine editor id.
	 */
	protected IEditorPart openEditor(ProcIdentifier proc, IWorkbenchPage page)
			throws PartInitException {
		return page
				.openEditor(
						new ProcEditorInput(proc),
						"org.eclipse.datatools.sqltools.routineeditor.internal.RoutineEditor");
	}

}
