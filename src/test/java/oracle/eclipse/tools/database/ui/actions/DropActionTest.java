/*
 * Builds drop statements with DropAction.getDDLs for tables, constraints, indexes, columns,
 * triggers, views, synonyms, database links, directories, sequences, routines, packages and types
 * in the SCOTT schema of a database that StandinCatalog creates, then runs them there. The class
 * setup loads DTP's database definition registry and containment service while the SQM core
 * contributions are registered, because both read their extension points only once. The test first
 * shows that a plain drop of a referenced table fails. It then drops everything with cascade,
 * checks that the object query comes back empty, and checks that both tables appear in the
 * refreshed recycle bin.
 */
package oracle.eclipse.tools.database.ui.actions;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.names;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.emf.ecore.ENamedElement;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The drop statements of each kind that the drop action builds, run on the stand-in database.
 */
@SuppressWarnings("restriction")
public class DropActionTest {

	/**
	 * A new folder for each test holds what StandinCatalog.create writes, so each test starts from
	 * its own database.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** DTP's containment and database definitions (used to quote names) read their extension points once, from the default registry. */
	@BeforeClass
	public static void databaseDefinitions() throws Exception {
		// The default registry provider is released on both sides, so the SQM core registration is
		// the default only while the two singletons below first read their extension points.
		RegistryProviderFactory.releaseDefault();
		StandinCatalog.registerSqmCore();
		// Both calls exist only to load these singletons now; getClass() on INSTANCE just makes
		// the field access a statement.
		DatabaseDefinitionRegistryImpl.getInstance();
		ContainmentServiceImpl.INSTANCE.getClass();
		RegistryProviderFactory.releaseDefault();
	}

	@Test
	public void eachKindIsDroppedAndTablesGoToTheRecycleBin() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		run(scott, "CREATE TABLE DEPT (DEPTNO NUMBER PRIMARY KEY)",
				"CREATE TABLE EMP (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(10), JOB VARCHAR2(9),"
						+ " DEPTNO NUMBER REFERENCES DEPT, CONSTRAINT EMP_JOB_UK UNIQUE (JOB))",
				"CREATE INDEX EMP_NAME_IX ON EMP(ENAME)", "CREATE TRIGGER EMP_BI BEFORE INSERT ON EMP\nBEGIN\n NULL;\nEND;",
				"CREATE VIEW EMP_V AS SELECT EMPNO FROM EMP", "CREATE MATERIALIZED VIEW EMP_MV AS SELECT EMPNO FROM EMP",
				"CREATE SEQUENCE S", "CREATE PROCEDURE P AS\nBEGIN\n NULL;\nEND P;", "CREATE FUNCTION F RETURN NUMBER AS\nBEGIN\n RETURN 1;\nEND F;",
				"CREATE PACKAGE PK AS\n PROCEDURE A;\nEND PK;", "CREATE PACKAGE BODY PK AS\n PROCEDURE A IS BEGIN NULL; END;\nEND PK;",
				"CREATE TYPE T AS OBJECT (X NUMBER);", "CREATE SYNONYM SYN FOR EMP", "CREATE PUBLIC SYNONYM PSYN FOR EMP",
				"CREATE DATABASE LINK L CONNECT TO HR IDENTIFIED BY hr USING 'XE'", "CREATE DIRECTORY D AS '/tmp'");
		// The predicate limits the catalog to SCOTT, so get(0) is that schema; tables come back as
		// DEPT, EMP, then the view EMP_V at index 2.
		OracleSchema schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'")).getSchemas().get(0);
		OracleTable dept = (OracleTable) schema.getTables().get(0), emp = (OracleTable) schema.getTables().get(1);
		OraclePackage pk = (OraclePackage) schema.getPackages().get(0);

		// without cascade a referenced table keeps its foreign keys and cannot be dropped
		String[] plain = DropAction.getDDLs(false, List.of(dept));
		// Without cascade the statement has no CASCADE CONSTRAINTS suffix, and the owner and table
		// name are both quoted.
		assertArrayEquals(new String[] { "DROP TABLE \"SCOTT\".\"DEPT\"" }, plain);
		try {
			run(scott, plain);
			// AssertionError is not an SQLException, so it escapes the catch below if the drop
			// goes through.
			throw new AssertionError("dropped a referenced table");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("ORA-02449"));
		}

		// The expected array follows this list one to one, so getDDLs keeps the selection's order;
		// column index 1 is ENAME, and the PackageBodyFolder yields DROP PACKAGE BODY ahead of the
		// package itself.
		String[] ddl = DropAction.getDDLs(true, List.of(named(emp.getUniqueConstraints(), "EMP_JOB_UK"), named(emp.getIndex(), "EMP_NAME_IX"), emp.getColumns().get(1),
				emp.getTriggers().get(0), schema.getTables().get(2), schema.getMaterializedViews().get(0), schema.getSynonyms().get(0),
				schema.getPublicSynonyms().get(0), schema.getDatabaseLinks().get(0), schema.getDirectories().get(0), schema.getSequences().get(0),
				schema.getProcedures().get(0), schema.getUDFs().get(0), new PackageBodyFolder(null, "PK Body", pk), pk,
				schema.getUserDefinedTypes().get(0), dept, emp));
		// With cascade a column drop and a table drop both get CASCADE CONSTRAINTS; the public
		// synonym has no owner, and the link and the directory are neither quoted nor qualified.
		assertArrayEquals(new String[] { "ALTER TABLE \"SCOTT\".\"EMP\" DROP CONSTRAINT \"EMP_JOB_UK\"", "DROP INDEX \"SCOTT\".\"EMP_NAME_IX\"",
				"ALTER TABLE \"SCOTT\".\"EMP\" DROP COLUMN \"ENAME\" CASCADE CONSTRAINTS", "DROP TRIGGER \"SCOTT\".\"EMP_BI\"",
				"DROP VIEW \"SCOTT\".\"EMP_V\"", "DROP MATERIALIZED VIEW \"SCOTT\".\"EMP_MV\"", "DROP SYNONYM \"SCOTT\".\"SYN\"",
				"DROP PUBLIC SYNONYM \"PSYN\"", "DROP DATABASE LINK L", "DROP DIRECTORY D", "DROP SEQUENCE \"SCOTT\".\"S\"",
				"DROP PROCEDURE \"SCOTT\".\"P\"", "DROP FUNCTION \"SCOTT\".\"F\"", "DROP PACKAGE BODY \"SCOTT\".\"PK\"",
				"DROP PACKAGE \"SCOTT\".\"PK\"", "DROP TYPE \"SCOTT\".\"T\"", "DROP TABLE \"SCOTT\".\"DEPT\" CASCADE CONSTRAINTS",
				"DROP TABLE \"SCOTT\".\"EMP\" CASCADE CONSTRAINTS" }, ddl);

		// DEPT is dropped before EMP, which only succeeds because CASCADE CONSTRAINTS removes
		// EMP's foreign key along with it.
		run(scott, ddl);
		List<String> left = new ArrayList<>();
		// Directories are matched by type rather than by owner, so D is covered along with SCOTT's
		// objects and PSYN.
		try (ResultSet rs = scott.createStatement().executeQuery("SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER IN ('SCOTT', 'PUBLIC')"
				+ " OR OBJECT_TYPE = 'DIRECTORY'")) {
			while (rs.next())
				left.add(rs.getString(1));
		}
		assertEquals(List.of(), left);
		// The schema was loaded before the drops, so it must be refreshed before its recycle bin
		// shows the dropped tables.
		schema.refresh();
		assertEquals(List.of("DEPT", "EMP"), names(schema.getRecycleBin()));
	}

	private static Object named(List<?> objects, String name) {
		// Returns the first element whose EMF name matches; get() throws when there is none, and
		// any element that is not an ENamedElement fails the cast.
		return objects.stream().filter(o -> ((ENamedElement) o).getName().equals(name)).findFirst().get();
	}
}
