/*
 * Grants chosen privileges on the selected database object to a user. It relies on
 * PrivilegeAction: selectionChanged must have set the privilege object and setCommonViewer the
 * viewer, whose navigator shell parents the message boxes. run opens GrantPrivilegeDialog; on OK
 * it builds the grant statement from getDBObject, the selected privileges and user, and executes
 * it on the object's connection. A success box then lists the privileges, object name and user,
 * while an SQL failure shows an error box instead.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.sql.SQLException;
import java.sql.Statement;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.GrantPrivilegeDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class GrantAction extends PrivilegeAction {
	public GrantAction() {
		super();
		setText(DBToolsUiMessages.dseGrant);
	}

	/*
	 * Grant privilege to a user
	 */
	@Override
	public void run() {
		GrantPrivilegeDialog dlg = new GrantPrivilegeDialog(
				DBToolsUiMessages.grantDlgTitle, po);
		dlg.create();
		if (dlg.open() == Window.OK) {
			Statement stmt = null;
			try {				
				String[] privileges = dlg.getSelectedPrivileges();
				String selectedUser = dlg.getSelectedUser();

				stmt = super.getDBObject().getConnection().createStatement();
				OracleDdlBuilder builder = new OracleDdlBuilder();
				String query = builder.createGrantQuery(super.getDBObject(),
						privileges, selectedUser);
				stmt.execute(query);
				// Joins the privileges with ", "; for SELECT and INSERT the text is "SELECT,
				// INSERT".
				StringBuffer privilegeBuf =  new StringBuffer();	
				for (int i = 0; i < privileges.length; i++) {				
					if (i > 0)
						privilegeBuf.append(", ");
					privilegeBuf.append(privileges[i]);
				}
				String msg = String.format(DBToolsUiMessages.grantSuccessMsg,
						privilegeBuf.toString(), super.getDBObject().getName(), selectedUser);
				
				MessageBox msgBox = new MessageBox(viewer.getCommonNavigator()
						.getSite().getShell());
				msgBox.setText(DBToolsUiMessages.grantSuccessTitle);
				msgBox.setMessage(msg);
				msgBox.open();				
			} catch (SQLException e) {
				MessageBox msgBox = new MessageBox(viewer.getCommonNavigator()
						.getSite().getShell(), SWT.ICON_ERROR );
				msgBox.setText(DBToolsUiMessages.grantErrorMsg);
				msgBox.setMessage(e.getLocalizedMessage());
				msgBox.open();
				
			} finally {
				// Closing in finally releases the statement whether the grant succeeded or failed;
				// a close failure is only logged.
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e) {
					LoggingService.logException(OracleDBUIPlugin.getInstance(),
							e);
				}
			}
		}
	}

}
