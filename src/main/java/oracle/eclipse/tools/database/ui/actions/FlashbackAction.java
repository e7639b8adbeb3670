/*
 * Restores a dropped table from the database recycle bin through a context-menu action.
 * selectionChanged remembers the first selected recycle-bin item, and setCommonViewer must be
 * called before run because run asks the viewer's tree content provider for the item's parent. run
 * opens FlashbackConfirmDialog, where the user types a new table name and sees a live preview of
 * the flashback statement. On OK the statement is executed on the item's connection, then the
 * schema's "RECYCLE BIN" content and the tree below the parent are refreshed. SQL errors are shown
 * in an error box, and the statement is closed in every case.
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.navigator.CommonViewer;

@SuppressWarnings("restriction")
public class FlashbackAction extends Action {
	/**
	 * Null when the first selected item is not a recycle-bin object, which makes run return at
	 * once.
	 */
	private OracleRecycleBinObject recycleObject;
	protected CommonViewer viewer;
	/**
	 * Tree parent of the selected item, looked up at the start of run and refreshed after a
	 * successful flashback.
	 */
	private Object parentNode;
	private ITreeContentProvider treeContentProvider;

	public FlashbackAction() {
		super();
		setText(DBToolsUiMessages.dseFlashback);
	}

	/**
	 * Keeps the content provider only if it is a tree provider; otherwise treeContentProvider
	 * keeps its previous value, which run relies on.
	 */
	public void setCommonViewer(CommonViewer commonViewer) {
		viewer = commonViewer;

		IContentProvider provider = viewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			treeContentProvider = (ITreeContentProvider) provider;
		}
	}

	@Override
	public void run() {
		if (recycleObject == null)
			return;

		parentNode = treeContentProvider.getParent(recycleObject);
		PreparedStatement stmt = null;
		try {
			FlashbackConfirmDialog dialog = new FlashbackConfirmDialog(Display
					.getDefault().getActiveShell(),
					DBToolsUiMessages.flashbackDlgTitle, null, recycleObject);
			// The OK button is disabled when the dialog opens and is enabled only by
			// handleNameChange after a non-blank name, so getSql holds a computed statement on OK.
			if (dialog.open() == Window.OK) {
				String sql = dialog.getSql();
				stmt = recycleObject.getConnection().prepareStatement(sql);
				stmt.execute();
				((OracleSchema) recycleObject.getSchema()).refresh("RECYCLE BIN");
				viewer.refresh(parentNode, true);
			}
		} catch (SQLException e) {
			MessageBox msgBox = new MessageBox(viewer.getCommonNavigator()
					.getSite().getShell(), SWT.ICON_ERROR);
			msgBox.setText(DBToolsUiMessages.flashbackErrorMsg);
			msgBox.setMessage(e.getLocalizedMessage());
			msgBox.open();

		} finally {
			// Closing is done in finally so the statement is released on success, cancel-free
			// errors and SQL failures alike; a close failure is only logged.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					LoggingService.logException(OracleDBUIPlugin.getInstance(),
							e);
				}
			}
		}
	}

	/**
	 * The reference is cleared first, so a selection that is not a recycle-bin item leaves run
	 * with nothing to do; in that case the enabled state is left unchanged.
	 */
	public void selectionChanged(ISelection selection) {
		recycleObject = null;
		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object item = ss.getFirstElement();

			if (item instanceof OracleRecycleBinObject) {
				recycleObject = (OracleRecycleBinObject) item;

				// Only dropped tables can be flashed back here: an item of any other type is still
				// stored but the action is disabled.
				if (recycleObject.getType().equals("TABLE")) {
					setEnabled(true);
				} else
					setEnabled(false);
			}
		}
	}

	/**
	 * Confirmation dialog that asks for the restored table's new name and builds the statement the
	 * action executes.
	 */
	static class FlashbackConfirmDialog extends MessageDialog {
		private OracleRecycleBinObject recycleBinObj;
		private Text objNameText;
		private Text sqlText;
		private String sql;
		/**
		 * Format arguments are schema name, recycle-bin object name (both quoted) and the new name
		 * as typed; for schema S, object T and name T2 it gives flashback table "S"."T" to before
		 * drop rename to T2.
		 */
		private String flashbackSql = "flashback table \"%s\".\"%s\" to before drop rename to %s";

		public FlashbackConfirmDialog(Shell parentShell, String title,
				String msg, OracleRecycleBinObject recObj) {
			// No image, no icon kind, and OK and Cancel buttons with OK as the default button.
			super(parentShell, title, null, msg, NONE, new String[] {
					IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL },
					OK);
			recycleBinObj = recObj;
		}

		@Override
		protected Control createCustomArea(Composite parent) {
			// Builds a row with the name label and field, then a read-only multi-line preview of
			// the statement inside a titled group.
			Composite myparent = new Composite(parent, SWT.NONE);
			applyDialogFont(myparent);

			GridLayout gl = new GridLayout(1, false);
			myparent.setLayout(gl);
			myparent.setLayoutData(new GridData(GridData.FILL_BOTH));

			Composite nameComp = new Composite(myparent, SWT.NONE);
			nameComp.setLayout(new GridLayout(2, false));
			nameComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Label objNameLabel = new Label(nameComp, SWT.NONE);
			objNameLabel.setText(DBToolsUiMessages.flashbackObjNameLabel);
			objNameText = new Text(nameComp, SWT.BORDER);
			objNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// The listener gets this dialog so it can react to each edit of the name field.
			objNameText.addModifyListener(new FlashbackActionFlashbackConfirmDialogClosure(this));

			// Group for DDL
			Group group = new Group(myparent, SWT.NULL);
			group.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout = new GridLayout(1, false);
			group.setLayout(layout);
			group.setText(DBToolsUiMessages.previewDDL);

			sqlText = new Text(group, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY
					| SWT.H_SCROLL | SWT.V_SCROLL);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = GridData.FILL;
			gd.widthHint = 500;
			gd.heightHint = 80;
			sqlText.setLayoutData(gd);
			// The preview starts with an empty name, so it ends in "rename to "; sql itself stays
			// null until a non-blank name is entered.
			sqlText.setText(computeDDL(""));
			return myparent;
		}

		@Override
		protected Control createContents(Composite parent) {
			// Buttons exist only after the superclass has built the contents, so the default OK
			// button can be disabled only at this point.
			Control control = super.createContents(parent);
			Button button = getButton(getDefaultButtonIndex());
			button.setEnabled(false);
			return control;

		}

		/**
		 * Returns the last statement built from a non-blank name, or null if none was ever
		 * entered.
		 */
		public String getSql() {
			return sql;
		}

		final void handleNameChange() {
			// Surrounding spaces are dropped, so a name of only spaces counts as empty; then OK is
			// disabled while sql and the preview keep their last values.
			String objName = objNameText.getText().trim();

			if (objName == null || objName.length() <= 0) {
				getButton(0).setEnabled(false);
			} else {
				sql = computeDDL(objName);
				sqlText.setText(sql);
				// Enable OK
				getButton(0).setEnabled(true);
			}
		}

		/**
		 * Fills the statement template with the current schema and object names and the given new
		 * name.
		 */
		private String computeDDL(String newName) {
			return String.format(flashbackSql, recycleBinObj.getSchema()
					.getName(), recycleBinObj.getObjectName(), newName);
		}
	}

}
