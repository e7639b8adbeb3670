/*
 * Tests the Oracle catalog model against a database created fresh in a temporary folder before
 * each test, connecting as HR and building the database through StandinCatalog. The tests check
 * that the schema filter decides which users become schemas and which become other users. They
 * also check that tables, views, materialized views and packages land in their own lists and keep
 * their objects across refreshes, and that timestamp columns get the definition's type with the
 * right fractional seconds precision.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.names;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Oracle catalog over the stand-in database.
 */
public class OracleCatalogTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void createUsers() throws Exception {
		// Each test gets the database in its own folder, so objects created by one test are not
		// seen by another.
		StandinCatalog.create(dir.getRoot().getPath());
	}

	@Test
	public void schemasAreTheUsersTheSchemaFilterLetsThrough() throws Exception {
		Connection hr = DriverManager.getConnection(URL, "HR", "hr");
		// With no filters every user, including SYS, is a schema: HR, SCOTT and SYS.
		assertEquals(List.of("HR", "SCOTT", "SYS"), names(database(hr, Map.of()).getSchemas()));

		// The registered connection info hands this predicate back from getFilter for this key,
		// and LIKE 'HR' keeps only HR as a schema.
		OracleDatabase filtered = database(hr, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'HR'"));
		assertEquals(List.of("HR"), names(filtered.getSchemas()));
		OracleSchema schema = (OracleSchema) filtered.getSchemas().get(0);
		// The users that the filter leaves out can still be reached from the schema, as
		// OracleOtherUser objects.
		assertEquals(List.of("SCOTT", "SYS"), names(schema.getOtherUsers()));
		assertTrue(schema.getOtherUsers().get(0) instanceof OracleOtherUser);
	}

	@Test
	public void eachKindGoesToItsOwnList() throws Exception {
		Connection hr = DriverManager.getConnection(URL, "HR", "hr");
		// PK's specification declares an overloaded procedure A and a function B, and its body
		// adds a procedure HIDDEN; NO_BODY has a specification only.
		run(hr, "CREATE TABLE EMP (ID NUMBER PRIMARY KEY)", "CREATE VIEW EMP_V AS SELECT ID FROM EMP",
				"CREATE MATERIALIZED VIEW EMP_MV AS SELECT ID FROM EMP",
				"CREATE PACKAGE PK AS\n PROCEDURE A(X NUMBER);\n PROCEDURE A(X VARCHAR2);\n FUNCTION B RETURN NUMBER;\nEND PK;",
				"CREATE PACKAGE BODY PK AS\n PROCEDURE A(X NUMBER) IS BEGIN NULL; END;\n PROCEDURE A(X VARCHAR2) IS BEGIN NULL; END;\n"
						+ " FUNCTION B RETURN NUMBER IS BEGIN RETURN 1; END;\n PROCEDURE HIDDEN IS BEGIN NULL; END;\nEND PK;",
				"CREATE PACKAGE NO_BODY AS PROCEDURE C; END NO_BODY;");
		OracleSchema schema = (OracleSchema) database(hr, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'HR'")).getSchemas().get(0);

		// Views share the tables list with tables, while materialized views get a list of their
		// own.
		assertEquals(List.of("EMP", "EMP_V"), names(schema.getTables()));
		assertTrue(schema.getTables().get(0) instanceof OracleTable);
		assertTrue(schema.getTables().get(1) instanceof OracleView);
		assertEquals(List.of("EMP_MV"), names(schema.getMaterializedViews()));
		// a refresh of another kind reloads DTP's lists: the tables shown stay in the schema
		Object emp = schema.getTables().get(0);
		schema.refresh("PROCEDURE");
		assertEquals(emp, schema.getTables().get(0));
		assertEquals(schema, ((OracleTable) emp).getSchema());
		// a table loaded again keeps its column and key objects, which the schema editor holds
		Object id = ((OracleTable) emp).getColumns().get(0), key = ((OracleTable) emp).getPrimaryKey();
		schema.refresh();
		assertSame(emp, schema.getTables().get(0));
		assertSame(id, ((OracleTable) emp).getColumns().get(0));
		assertSame(key, ((OracleTable) emp).getPrimaryKey());

		// NO_BODY is at index 0 and PK at index 1 of the packages list.
		OraclePackage pk = (OraclePackage) schema.getPackages().get(1);
		assertEquals(List.of("A", "A", "B"), names(pk.getSpecification().getDeclarations()));
		OraclePackageObject second = (OraclePackageObject) pk.getSpecification().getDeclarations().get(1);
		// The order counts declarations from 1 in source order, so the second A is 2.
		assertEquals(2, second.getOrder());
		assertTrue(((OraclePackageObject) pk.getSpecification().getDeclarations().get(2)).isFunction());
		// The body lists HIDDEN too, although the specification does not declare it.
		assertEquals(List.of("A", "A", "B", "HIDDEN"), names(pk.getBody().getDeclarations()));
		assertFalse(((OraclePackage) schema.getPackages().get(0)).hasPackageBody());
	}

	@Test
	public void timestampColumnsGetTheDefinitionsTypeWithTheirFractionalSecondsPrecision() throws Exception {
		Connection hr = DriverManager.getConnection(URL, "HR", "hr");
		run(hr, "CREATE TABLE EVENTS (AT TIMESTAMP(3), BOOKED_AT TIMESTAMP WITH TIME ZONE)");
		// the loader names its types through the workbench's definition registry; here its row is typed with DTP's Oracle definition
		Method type = OracleColumn.class.getDeclaredMethod("type", DatabaseDefinition.class, String[].class);
		type.setAccessible(true);
		DatabaseDefinition def = StandinCatalog.oracle11Definition();
		try (ResultSet rs = hr.createStatement().executeQuery("SELECT COLUMN_NAME, NULLABLE, DATA_DEFAULT, DATA_TYPE, DATA_LENGTH, "
				+ "DATA_PRECISION, DATA_SCALE FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = 'EVENTS' ORDER BY COLUMN_ID")) {
			// Each pair is the expected type name and precision: TIMESTAMP(3) keeps 3, and
			// TIMESTAMP WITH TIME ZONE, given without a precision, gets 6.
			for (String[] expected : new String[][] { { "TIMESTAMP", "3" }, { "TIMESTAMP WITH TIME ZONE", "6" } }) {
				rs.next();
				// The row holds the seven selected columns as strings in query order, from
				// COLUMN_NAME to DATA_SCALE.
				String[] r = new String[7];
				for (int i = 0; i < r.length; i++)
					r[i] = rs.getString(i + 1);
				TimeDataType t = (TimeDataType) type.invoke(null, def, r);
				assertEquals(expected[0], t.getName());
				assertEquals(Integer.parseInt(expected[1]), t.getFractionalSecondsPrecision());
			}
		}
	}
}
