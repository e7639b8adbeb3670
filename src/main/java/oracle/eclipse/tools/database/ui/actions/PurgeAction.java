/*
 * Purges one dropped object, picked in the navigator tree, from the database recycle bin. The
 * object is purged only after the user confirms in a dialog, and then the recycle bin listing and
 * the tree node that held the object are refreshed. setCommonViewer supplies the viewer and its
 * tree content provider, and selectionChanged records the chosen object; run relies on both. SQL
 * errors are shown to the user in an error dialog.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OracleRecycleBinObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * This action is a context menu action when a dropped object is selected in a
 * Recycle Bin node in the Oracle Database Explorer. The selected dropped
 * object is purged from Recycle Bin.
 */
public class PurgeAction extends Action {

    private OracleRecycleBinObject recycleObject;
    protected CommonViewer viewer;
    private Object parentNode;
    private ITreeContentProvider treeContentProvider;

    public PurgeAction()
    {
        super();
        setText(DBToolsUiMessages.dsePurge);
    }

    /**
     * Set viewer */
    public void setCommonViewer(CommonViewer pViewer) {
        viewer = pViewer;
        IContentProvider contentProvider = viewer.getContentProvider();
        // Only a tree content provider is kept, because run asks it for the selected object's
        // parent node.
        if (contentProvider instanceof ITreeContentProvider)
            this.treeContentProvider = (ITreeContentProvider) contentProvider;
    }

    /*
     * ({@inheritDoc}) Purge the selected dropped object from the Recycle
     * Bin.
     */
    @Override
    public void run()
    {
        // An empty selection, or one whose first element is not a recycle-bin object, makes run do
        // nothing.
        if (recycleObject == null) {
            return;
        }
        // The parent is looked up before the purge so that afterwards the tree can refresh the
        // node that held the removed object.
        parentNode = treeContentProvider.getParent(recycleObject);

        // For type TABLE and name X this builds: purge TABLE "X". The double quotes make the name
        // a quoted identifier, so its case is kept.
        String sql = new StringBuilder("purge ").append(recycleObject.getType()) //$NON-NLS-1$
        .append(" \"") //$NON-NLS-1$
        .append(recycleObject.getObjectName()).append("\"").toString(); //$NON-NLS-1$
        PreparedStatement stmt = null;
        try {

            MessageBox msgBox = new MessageBox(viewer.getCommonNavigator()
                    .getSite().getShell(), SWT.ICON_QUESTION | SWT.NO | SWT.YES);
            msgBox.setText(DBToolsUiMessages.purgeTitle);

            String msg = String.format(DBToolsUiMessages.purgeDesc,
                    recycleObject.getName());
            msgBox.setMessage(msg);
            // The statement is prepared and run only on YES; on NO stmt stays null and nothing is
            // closed.
            if (msgBox.open() == SWT.YES) {
                stmt = recycleObject.getConnection().prepareStatement(sql);
                stmt.execute();
                ((OracleSchema) recycleObject.getSchema())
                .refresh("RECYCLE BIN"); //$NON-NLS-1$
                // The schema's recycle bin is reloaded first, so this refresh of the parent reads
                // the updated children.
                viewer.refresh(parentNode, true);

            }

        } catch (SQLException e) {
            // A failed prepare or execute skips both refreshes and shows the driver's message
            // instead.
            MessageBox msgBox = new MessageBox(viewer.getCommonNavigator()
                    .getSite().getShell(), SWT.ICON_ERROR);
            msgBox.setText(DBToolsUiMessages.purgeErrorMsg);
            msgBox.setMessage(e.getLocalizedMessage());
            msgBox.open();
        } finally {

            if (stmt != null) {
                try {

                    // A failure to close is only logged, so it does not raise a second dialog.
                    stmt.close();
                } catch (SQLException e) {
                    LoggingService.logException(OracleDBUIPlugin.getInstance(), e);

                }
            }
        }
    }

    /**
     * ({@inheritDoc})
     */
    public void selectionChanged(ISelection pSelection)
    {
        // Cleared on every change so that an earlier selection never stays active; only the first
        // selected element counts.
        recycleObject = null;
        if (pSelection instanceof StructuredSelection)
        {
            StructuredSelection selection = (StructuredSelection)pSelection;
            Object element = selection.getFirstElement();
            if ((element instanceof OracleRecycleBinObject))
            {
                recycleObject = (OracleRecycleBinObject)element;
            }
        }
    }
}
