/*
 * Menu action that opens the selected database objects. setCommonViewer stores the tree content
 * provider, without which run does nothing, and selectionChanged keeps the last non-empty
 * structured selection. The first run creates an ObjectListAction bound to the active workbench
 * part, and each run hands it the stored selection.
 */
package oracle.eclipse.tools.database.ui.actions;

import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

@SuppressWarnings("restriction")
public class OracleObjectOpen extends Action {
	protected CommonViewer viewer;
	protected ITreeContentProvider treeContentProvider;
	private ObjectListAction objectListAction = null;
	private IStructuredSelection selection = null;

	public OracleObjectOpen() {
		super();
		setText(DBToolsUiMessages.dseOpen);
	}

	@Override
	public void run() {

		if (treeContentProvider == null)
			return;
		
		// Created once: later runs reuse the part that was active on the first run, which must be
		// a view.
		if (objectListAction == null) {
			IViewPart view = (IViewPart) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getPartService()
					.getActivePart();
			objectListAction = new ObjectListAction(view);
		}

		objectListAction.processSelection(selection, false);
	}

	public void selectionChanged(ISelection selection) {
		// An empty selection keeps the previous one, so run then opens the earlier selection
		// again.
		if (selection.isEmpty())
			return;
		
		if (selection instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) selection;
		}

	}

	public void setCommonViewer(CommonViewer cViewer) {
		viewer = cViewer;

		IContentProvider provider = viewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			treeContentProvider = (ITreeContentProvider) provider;
		}
	}

}
