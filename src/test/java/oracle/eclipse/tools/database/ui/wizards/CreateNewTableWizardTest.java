/*
 * Tests the create-table operation end to end and the wizard's column conditions. The first test
 * fills one operation with four columns and checks its validation and exported DDL. It then
 * executes the operation through a proxied connection profile on the StandinCatalog database and
 * reads the created columns back from ALL_TAB_COLUMNS. The second test adds a column of each type
 * to one operation and records, as a bit string, which of seven conditions hold for it. The
 * helpers build operations with the Oracle 11 definition, add columns by writing named properties,
 * and fake the DTP connectivity interfaces with JDK proxies.
 */
package oracle.eclipse.tools.database.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.ui.wizards.internal.ColumnDefaultCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.ColumnPrecisionCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.ColumnScaleCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.ColumnSizeCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.IntervalDayCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.IntervalYearCondition;
import oracle.eclipse.tools.database.ui.wizards.internal.NoColumnPropertyCondition;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.ui.SapphireCondition;
import org.eclipse.sapphire.ui.SapphirePart;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The create-table operation's DDL, run on the stand-in, and the rules of the wizard's column
 * conditions over DTP's Oracle 11 definition.
 */
@SuppressWarnings("restriction")
public class CreateNewTableWizardTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theTableOfEachColumnKindIsCreated() throws Exception {
		// Sets up the catalog under the per-test temporary folder; the connection below reaches it
		// through StandinCatalog.URL.
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(StandinCatalog.URL, "SCOTT", "tiger");
		ICreateNewTableOperation op = operation();
		// A fresh operation has neither a table name nor columns, so both messages come back,
		// joined by a newline.
		assertEquals("Table name must be specified.\nColumns must have at least 1 item.", op.validation().message());
		op.setSchemaName("SCOTT");
		op.setTableName("orders");
		// Qualifiers are property-name/value pairs; the lower-case "number" and "orders" still
		// come out upper-cased in the DDL.
		column(op, "ID", "number", "Precision", "10", "Scale", "2", "Notnull", "true");
		column(op, "NOTE", "VARCHAR2", "Size", "40");
		column(op, "WAIT", "INTERVAL DAY", "IntervalDayPrecision", "3", "IntervalDayFractionalPrecision", "2");
		column(op, "DUE", "DATE");
		// Each column is on its own tab-indented line; NUMBER takes (precision,scale) and INTERVAL
		// DAY takes (day precision) TO SECOND(fractional precision).
		String ddl = "CREATE TABLE SCOTT.ORDERS (\n\tID NUMBER(10,2) NOT NULL,\n\tNOTE VARCHAR2(40),\n"
				+ "\tWAIT INTERVAL DAY(3) TO SECOND(2),\n\tDUE DATE\n)";
		assertEquals(ddl, op.exportDdl());
		assertTrue(op.validation().ok());

		// Every non-boolean call on the proxied profile leads down to scott, so the DDL runs on
		// the same connection that is queried below.
		op.setConnectionProfile(profile(scott));
		assertTrue(op.execute(new ProgressMonitor()).ok());
		List<String> columns = new ArrayList<>();
		try (ResultSet rs = scott.createStatement().executeQuery(
				"SELECT COLUMN_NAME, DATA_TYPE FROM ALL_TAB_COLUMNS WHERE OWNER = 'SCOTT' AND TABLE_NAME = 'ORDERS' ORDER BY COLUMN_ID")) {
			while (rs.next())
				columns.add(rs.getString(1) + " " + rs.getString(2));
		}
		// The dictionary's DATA_TYPE keeps the interval qualifiers but not NUMBER's precision or
		// VARCHAR2's size.
		assertEquals(List.of("ID NUMBER", "NOTE VARCHAR2", "WAIT INTERVAL DAY(3) TO SECOND(2)", "DUE DATE"), columns);
		// the customized DDL runs in place of the exported one; a failing statement is reported
		op.setCustomizedDdl("CREATE TABLE SCOTT.ORDERS (X DATE)");
		// ORDERS already exists after the first execute, so this CREATE fails.
		assertFalse(op.execute(new ProgressMonitor()).ok());
	}

	@Test
	public void conditionsShowTheQualifiersOfTheType() throws Exception {
		ICreateNewTableOperation op = operation();
		// size, precision, scale, interval day, interval year, default, none
		assertEquals("0110010", shown(op, "NUMBER"));
		assertEquals("1000010", shown(op, "VARCHAR2"));
		assertEquals("0001000", shown(op, "INTERVAL DAY"));
		assertEquals("0000100", shown(op, "INTERVAL YEAR"));
		assertEquals("0000010", shown(op, "DATE"));
		// An unknown type, or no type at all, leaves only the no-property condition true.
		assertEquals("0000001", shown(op, "NOSUCHTYPE"));
		assertEquals("0000001", shown(op, null));
		// The type's possible values come from the Oracle 11 definition set in operation().
		assertTrue(op.getColumns().get(0).getType().service(org.eclipse.sapphire.PossibleValuesService.class).values()
				.containsAll(List.of("NUMBER", "VARCHAR2", "DATE", "INTERVAL DAY", "INTERVAL YEAR")));
	}

	/** A new operation with DTP's Oracle 11 definition. */
	private static ICreateNewTableOperation operation() throws Exception {
		ICreateNewTableOperation op = ICreateNewTableOperation.TYPE.instantiate();
		op.setDatabaseDefinition(StandinCatalog.oracle11Definition());
		return op;
	}

	private static IColumnDescriptor column(ICreateNewTableOperation op, String name, String type, String... values) {
		IColumnDescriptor column = op.getColumns().insert();
		column.setName(name);
		column.setType(type);
		// Values alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
		// values[i + 1].
		for (int i = 0; i < values.length; i += 2)
			((org.eclipse.sapphire.Value<?>) column.property(values[i])).write(values[i + 1]);
		return column;
	}

	/** Which of the conditions hold for a new column of the type. */
	private static String shown(ICreateNewTableOperation op, String type) {
		// The column is named "C" plus the current column count, so repeated calls on one
		// operation add distinctly named columns.
		SapphirePart part = new SapphirePart(null, column(op, "C" + op.getColumns().size(), type), null);
		StringBuilder shown = new StringBuilder();
		for (SapphireCondition condition : new SapphireCondition[] { new ColumnSizeCondition(), new ColumnPrecisionCondition(),
				new ColumnScaleCondition(), new IntervalDayCondition(), new IntervalYearCondition(), new ColumnDefaultCondition(),
				new NoColumnPropertyCondition() }) {
			// Every condition is initialised on the same part; the array order fixes the bit order
			// of the result.
			condition.init(part);
			shown.append(condition.getConditionState() ? '1' : '0');
		}
		return shown.toString();
	}

	/** A connected profile whose managed JDBC connection is the given one. */
	private static IConnectionProfile profile(Connection con) {
		// The profile proxy answers each non-boolean call with the managed-connection proxy, which
		// answers with the connection proxy, which answers with con itself.
		return (IConnectionProfile) proxy(IConnectionProfile.class, proxy(
				org.eclipse.datatools.connectivity.IManagedConnection.class, proxy(org.eclipse.datatools.connectivity.IConnection.class, con)));
	}

	/** An object of the interface whose methods answer the given object, or true. */
	private static Object proxy(Class<?> cl, Object answer) {
		return Proxy.newProxyInstance(CreateNewTableWizardTest.class.getClassLoader(), new Class<?>[] { cl },
				(p, m, args) -> m.getReturnType() == boolean.class ? Boolean.TRUE : answer);
	}
}
