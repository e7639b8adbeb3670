/*
 * Drives CompileAction's source reading, GrantAction with OracleDdlBuilder's grant and revoke
 * statements, GrantPrivilegeDialog, and FlashbackAction's confirm dialog against the SCOTT schema.
 * Before each test a fresh database gets a table DEPT, a table EMP that is created and dropped at
 * once, a procedure P and a directory D, and the schema is then loaded through the catalog. The
 * dialog tests create their own Display, find controls by walking the shell's widget tree with
 * find, and dispose the display in a finally block.
 */
package oracle.eclipse.tools.database.ui.actions;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.names;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleRecycleBinObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.editors.GrantPrivilegeDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compile, grant and revoke, and flashback through the actions' own code on the stand-in database.
 */
public class ObjectActionsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Both are set again for each test by createObjects.
	 */
	private Connection scott;
	private OracleSchema schema;

	@Before
	public void createObjects() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		// EMP is dropped straight after creation, so it is the one recycle bin entry that the
		// flashback test reads.
		run(scott, "CREATE TABLE DEPT (DEPTNO NUMBER PRIMARY KEY)", "CREATE TABLE EMP (EMPNO NUMBER)", "DROP TABLE EMP",
				"CREATE PROCEDURE P AS\nBEGIN\n NULL;\nEND P;\n", "CREATE DIRECTORY D AS '/tmp'");
		schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'")).getSchemas().get(0);
	}

	@Test
	public void compileReadsTheSourceThatFollowsCreate() {
		// The expected text starts at PROCEDURE, with CREATE removed and without the trailing
		// newline that the CREATE statement had.
		assertEquals("PROCEDURE P AS\nBEGIN\n NULL;\nEND P;",
				CompileAction.getObjectSource((OracleObject) schema.getProcedures().get(0), schema));
	}

	@Test
	public void grantedPrivilegesAreListedUntilRevoked() throws Exception {
		GrantAction grant = new GrantAction();
		// A one-element selection is how GrantAction learns its target; getDBObject then returns
		// the DatabaseObject it built for DEPT.
		grant.selectionChanged(new StructuredSelection(schema.getTables().get(0)));
		DatabaseObject dept = grant.getDBObject();
		OracleDdlBuilder builder = new OracleDdlBuilder();
		// executeQuery only serves to run the GRANT; its result is not read.
		scott.createStatement().executeQuery(builder.createGrantQuery(dept, new String[] { "SELECT", "INSERT" }, "HR"));
		Connection hr = DriverManager.getConnection(URL, "HR", "hr");
		// HR sees the grants in ALL_TAB_PRIVS, and because the query orders by PRIVILEGE, INSERT
		// comes before SELECT.
		assertEquals(List.of("SCOTT HR DEPT INSERT", "SCOTT HR DEPT SELECT"), privileges(hr));

		scott.createStatement().executeQuery(builder.createRevokeQuery(dept, new String[] { "SELECT" }, "HR"));
		assertEquals(List.of("SCOTT HR DEPT INSERT"), privileges(hr));

		grant.selectionChanged(new StructuredSelection(schema.getDirectories().get(0)));
		// A directory grant says ON DIRECTORY and names D without an owner.
		assertEquals("GRANT READ ON DIRECTORY \"D\" TO \"HR\"", builder.createGrantQuery(grant.getDBObject(), new String[] { "READ" }, "HR"));

		// the dialog: a click on a privilege enables Add
		Display display = new Display();
		try {
			GrantPrivilegeDialog dialog = new GrantPrivilegeDialog("Grant", (IPrivilegeObject) schema.getTables().get(0));
			dialog.create();
			// A null text returns the first SWT List in the tree, which the test takes to be the
			// list of available privileges.
			org.eclipse.swt.widgets.List available = find(dialog.getShell(), org.eclipse.swt.widgets.List.class, null);
			Button add = find(dialog.getShell(), Button.class, DBToolsUiMessages.privilegeDlgAddButtonLabel);
			// Programmatic select and deselect in SWT send no Selection event, so each state
			// change is followed by a manual notify with an empty Event.
			available.deselectAll();
			available.notifyListeners(SWT.Selection, new Event());
			assertFalse(add.isEnabled());
			// Index 1 requires at least two privileges in the list.
			available.select(1);
			available.notifyListeners(SWT.Selection, new Event());
			assertTrue(add.isEnabled());
		} finally {
			// Disposing in finally frees the display even when an assertion fails, so the next
			// test can create its own.
			display.dispose();
		}
	}

	@Test
	public void flashbackNeedsANewNameAndRestoresTheTableUnderIt() throws Exception {
		// The only recycle bin entry is the dropped EMP.
		OracleRecycleBinObject emp = (OracleRecycleBinObject) schema.getRecycleBin().get(0);
		Display display = new Display();
		try {
			FlashbackAction.FlashbackConfirmDialog dialog = new FlashbackAction.FlashbackConfirmDialog(new Shell(display), "Flashback", null, emp);
			dialog.create();
			Text name = find(dialog.getShell(), Text.class, null);
			Button ok = find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL);
			// OK starts disabled with an empty name, and whitespace alone keeps it disabled.
			assertFalse(ok.isEnabled());
			name.setText("  ");
			assertFalse(ok.isEnabled());
			name.setText("EMP2");
			assertTrue(ok.isEnabled());

			// getSql builds the statement from the name typed in, EMP2, and running it restores
			// the table under that name.
			scott.prepareStatement(dialog.getSql()).execute();
			// The catalog was loaded before the flashback, so a refresh is needed to see EMP2 and
			// the now empty recycle bin.
			schema.refresh();
			assertEquals(List.of("DEPT", "EMP2"), names(schema.getTables()));
			assertEquals(List.of(), schema.getRecycleBin());
		} finally {
			display.dispose();
		}
	}

	/**
	 * Each row becomes "GRANTOR GRANTEE TABLE PRIVILEGE", ordered by privilege.
	 */
	private static List<String> privileges(Connection con) throws Exception {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = con.createStatement().executeQuery(
				"SELECT GRANTOR, GRANTEE, TABLE_NAME, PRIVILEGE FROM ALL_TAB_PRIVS ORDER BY PRIVILEGE")) {
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
		}
		return rows;
	}

	/** The first control of a type (with the text, if given) in the tree of a composite. */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		// Depth first: a child is tested before its own children, so a match in an earlier subtree
		// wins; a non-null text only works for Button searches, since the text is read through a
		// Button cast.
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
				return type.cast(c);
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		// Null when nothing matches, so a caller then fails on first use of the result.
		return null;
	}
}
