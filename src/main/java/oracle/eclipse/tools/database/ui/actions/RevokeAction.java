package oracle.eclipse.tools.database.ui.actions;

import java.sql.SQLException;
import java.sql.Statement;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.RevokePrivilegeDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Revokes previously granted privileges on a database object from a user or role.
 */
public class RevokeAction extends PrivilegeAction
{
	public RevokeAction()
	{
		super();
		this.setText(DBToolsUiMessages.dseRevoke);
	}

	/**
	 * Sets up and displays the revoke dialog and procedes accordingly from there
	 */
	public void run()
	{
		DatabaseObject dbObj = super.getDBObject();
		// po is the field inherited from PrivilegeAction; both it and the object are passed on so
		// the dialog can list what may be revoked.
		RevokeAction.revoke(po, dbObj, viewer.getCommonNavigator().getSite().getShell());
	}

	/**
	 * Shows the revoke dialog for the given object and executes the resulting revoke.
	 * @param po
	 * @param dbObj
	 * @param shell the parent of the message boxes
	 */
	public static void revoke(IPrivilegeObject po, DatabaseObject dbObj, Shell shell)
	{
		RevokePrivilegeDialog revokeDlg =
				new RevokePrivilegeDialog(DBToolsUiMessages.revokeDlgTitle, po, dbObj);
		// The dialog is created before open so its controls exist when it is shown; nothing runs
		// unless the user presses OK.
		revokeDlg.create();
		Statement stmt = null;
		if (revokeDlg.open() == Window.OK) {
			try {
				String privileges[] = revokeDlg.getSelectedPrivileges();
				String selectedUser = revokeDlg.getSelectedUser();
				// The statement is opened on the object's own connection and is closed in the
				// finally block whether the revoke succeeds or fails.
				stmt = dbObj.getConnection().createStatement();
				OracleDdlBuilder b = new OracleDdlBuilder();
				String query =
						b.createRevokeQuery(dbObj, revokeDlg.getSelectedPrivileges(),
								selectedUser);
				
				// Execute it
				stmt.execute(query);

				// Inform user of success
				StringBuilder privilegeBuf = new StringBuilder();
				// Joins the selected privileges with ", " for the message, e.g. {SELECT, UPDATE}
				// gives "SELECT, UPDATE"; an empty array gives an empty string.
				for (int i = 0; i < privileges.length; i++) {
					if (i > 0) {
						privilegeBuf.append(", ");
					}
					privilegeBuf.append(privileges[i]);
				}
				String msg =
						String.format(DBToolsUiMessages.revokeSuccessMsg, privilegeBuf
								.toString(), dbObj.getName(), selectedUser);
				MessageBox msgBox =
						new MessageBox(shell);
				msgBox.setText(DBToolsUiMessages.revokeSuccessTitle);
				msgBox.setMessage(msg);
				msgBox.open();
			} catch (SQLException e) {
				// Inform user of errors (don't log because user was informed)
				MessageBox msgBox =
						new MessageBox(shell,
								SWT.ICON_ERROR);
				msgBox.setText(DBToolsUiMessages.revokeErrorMsg);
				msgBox.setMessage(e.getLocalizedMessage());
				msgBox.open();
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
					// A failure to close is only logged, since the user has already seen the
					// outcome of the revoke.
					LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
				}
			}
		}
	}
}
