/*
 * Looks up the compile errors recorded for a database object in the SYS.ALL_ERRORS view and shows
 * them in a message box. Both run and the static showError reach getErrorText, which queries by
 * name, Oracle type and owner and joins one formatted message per row. A package body folder is
 * first swapped for the body of its package. selectionChanged must have stored a selection before
 * run, and only the first element of that selection is shown.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Shows any errors affecting the selected <tt>OracleObject</tt>
 */
public class ShowErrorAction extends Action
{
	private ISelection selection;

	/**
	 * Line feeds inside the error text become spaces, so each error fits on its formatted line;
	 * rows come back grouped by ATTRIBUTE, then ordered by line and position.
	 */
	private static String getErrorTextQuery =
			"SELECT LINE, REPLACE(TEXT, CHR(10), ' '), ATTRIBUTE " +
					"FROM SYS.ALL_ERRORS A " + "WHERE A.NAME = ? AND A.TYPE = ? AND A.OWNER = ? " +
					"ORDER BY ATTRIBUTE, LINE, POSITION";

	private static final String NEWLINE = System.getProperty("line.separator");

	public ShowErrorAction()
	{
		super();
		this.setText(DBToolsUiMessages.dseShowError);
	}

	@Override
	public void run()
	{
		// Show the errors of the first selected element
		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object item = ss.getFirstElement();
			ShowErrorAction.showError(item);
		}
	}

	public static void showError(Object item)
	{

		// A package body folder stands for the body of its owning package
		if (item instanceof PackageBodyFolder) {
			OraclePackage owningPackage =
					(OraclePackage) ((IVirtualNode) item).getParent();
			// From here on, the body object is what gets queried, so a folder node shows the
			// errors of the package body.
			item = owningPackage.getBody();
		}

		if (item instanceof OracleObject) {
			OracleObject oo = (OracleObject) item;
			String errorMsg = ShowErrorAction.getErrorText(oo);
			// No rows, or a failed query, gives an empty string, so the user sees the
			// unable-to-get message naming the object instead of a blank box; after a failed
			// query, this box follows the error box.
			if (errorMsg == null || errorMsg.length() == 0) {
				errorMsg =
						String.format(DBToolsUiMessages.unableToGetErrorMsg, oo
								.getName());
			}
			String title =
					String.format(DBToolsUiMessages.showErrorTitle, oo.getName());
			MessageBox msgBox =
					new MessageBox(Display.getDefault().getActiveShell(),
							SWT.ICON_INFORMATION);
			msgBox.setText(title);
			msgBox.setMessage(errorMsg);
			msgBox.open();
		}
	}

	/**
	 * Remembers the current selection
	 * @param selection
	 */
	public void selectionChanged(ISelection selection)
	{
		this.selection = selection;
	}

	private static String getErrorText(OracleObject oracleObj)
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con;
		StringBuilder temp = new StringBuilder();
		try {

			con = oracleObj.getConnection();
			stmt = con.prepareStatement(getErrorTextQuery);
			stmt.setString(1, oracleObj.getName());
			stmt.setString(2, oracleObj.getOracleType());
			stmt.setString(3, oracleObj.getOwner());
			rs = stmt.executeQuery();

			boolean first = true;
			while (rs.next()) {
				// Entries are separated by a blank line: for two rows, the text is message one,
				// two line separators, then message two.
				if (!first) {
					temp.append(NEWLINE);
					temp.append(NEWLINE);
				}
				String lineNo = rs.getString(1);
				String text = rs.getString(2);
				String attr = rs.getString(3);
				String msg =
						String.format(DBToolsUiMessages.showErrorText, attr,
								lineNo, text);
				temp.append(msg);
				first = false;
			}
		} catch (SQLException e) {
			// When the query fails, the database message is shown here, and the text collected up
			// to that point is still returned.
			MessageBox msgBox =
					new MessageBox(Display.getDefault().getActiveShell(),
							SWT.ICON_ERROR);
			msgBox.setText(DBToolsUiMessages.showErrorErrorTitle);
			msgBox.setMessage(e.getLocalizedMessage());
			msgBox.open();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
			}
		}

		return temp.toString();

	}

}
