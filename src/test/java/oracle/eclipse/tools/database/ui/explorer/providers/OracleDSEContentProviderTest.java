/*
 * Walks OracleDSEContentProvider's tree over a SCOTT schema holding two related tables, an index,
 * a trigger, a view, a dropped table, a procedure, a function and a package with a body. The
 * helpers build a new database model for each call with the given filter map, pick the single
 * child of a given node class among a node's children, and list the names of that node's children;
 * pick fails unless exactly one child matches. The tests cover the schema's folders, another
 * user's folders, children of tables, views and packages, and name filters given as predicates
 * keyed by folder.
 */
package oracle.eclipse.tools.database.ui.explorer.providers;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.names;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleColumnNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleConstraintNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleIndexNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleSchemaNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleStoredProcedureNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTriggerNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleUDFNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleViewNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OtherUsersFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.RecycleBinFolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Oracle tree of the Data Source Explorer, read through the catalog over the stand-in database.
 */
public class OracleDSEContentProviderTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The provider is used for every lookup in a test; JUnit makes a new instance, and so a new
	 * provider, for each test.
	 */
	private final OracleDSEContentProvider provider = new OracleDSEContentProvider();
	private Connection scott;

	@Before
	public void createObjects() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		// OLD_STUFF is created and dropped straight away, so it only shows in the recycle bin
		// folder.
		run(scott, "CREATE TABLE DEPT (DEPTNO NUMBER PRIMARY KEY, DNAME VARCHAR2(14) UNIQUE)",
				"CREATE TABLE EMP (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(10), DEPTNO NUMBER REFERENCES DEPT)",
				"CREATE INDEX EMP_NAME_IX ON EMP(ENAME)",
				"CREATE OR REPLACE TRIGGER EMP_BI BEFORE INSERT ON EMP FOR EACH ROW\nBEGIN\n NULL;\nEND EMP_BI;",
				"CREATE VIEW EMP_V AS SELECT EMPNO, ENAME FROM EMP", "CREATE TABLE OLD_STUFF (ID NUMBER)",
				"DROP TABLE OLD_STUFF",
				"CREATE PROCEDURE RAISE_SAL AS\nBEGIN\n NULL;\nEND RAISE_SAL;",
				"CREATE FUNCTION HEADS RETURN NUMBER AS\nBEGIN\n RETURN 1;\nEND HEADS;",
				"CREATE PACKAGE EMP_PKG AS\n PROCEDURE HIRE;\n FUNCTION HEADCOUNT RETURN NUMBER;\nEND EMP_PKG;",
				"CREATE PACKAGE BODY EMP_PKG AS\n PROCEDURE HIRE IS BEGIN NULL; END;\n"
						+ " FUNCTION HEADCOUNT RETURN NUMBER IS BEGIN RETURN 1; END;\nEND EMP_PKG;");
	}

	@Test
	public void schemaFoldersListTheirKindsOfObjects() throws Exception {
		// With no filter every schema is loaded, which is why schema() picks SCOTT by name.
		OracleSchema schema = schema(Map.of());
		Object[] top = provider.getChildren(schema.getDatabase());
		// The database's only child is a single schema node.
		assertTrue(top.length == 1 && top[0] instanceof OracleSchemaNode);

		assertEquals(List.of("DEPT", "EMP"), children(schema, OracleTableNode.class));
		assertEquals(List.of("EMP_V"), children(schema, OracleViewNode.class));
		assertEquals(List.of("RAISE_SAL"), children(schema, OracleStoredProcedureNode.class));
		assertEquals(List.of("HEADS"), children(schema, OracleUDFNode.class));
		assertEquals(List.of("EMP_PKG"), children(schema, PackageFolder.class));
		assertEquals(List.of("OLD_STUFF"), children(schema, RecycleBinFolder.class));
		assertEquals(List.of("HR", "SYS"), children(schema, OtherUsersFolder.class));

		// an other user gets the schema folders but no other users of its own
		Object hr = provider.getChildren(folder(schema, OtherUsersFolder.class))[0];
		// The first other user is HR; its folders are SCOTT's minus the OtherUsersFolder, which is
		// why one fewer is expected.
		Object[] hrFolders = provider.getChildren(hr);
		assertEquals(provider.getChildren(schema).length - 1, hrFolders.length);
		assertFalse(Arrays.stream(hrFolders).anyMatch(OtherUsersFolder.class::isInstance));
	}

	@Test
	public void tablesViewsAndPackagesHaveTheirChildren() throws Exception {
		OracleSchema schema = schema(Map.of());
		// Tables are listed DEPT then EMP, so index 1 is EMP.
		Object emp = provider.getChildren(folder(schema, OracleTableNode.class))[1];
		Object[] empFolders = provider.getChildren(emp);
		// Columns, triggers, indexes and constraints, each picked once below.
		assertEquals(4, empFolders.length);
		assertEquals(List.of("EMPNO", "ENAME", "DEPTNO"), namesIn(empFolders, OracleColumnNode.class));
		assertEquals(List.of("EMP_BI"), namesIn(empFolders, OracleTriggerNode.class));
		assertTrue(namesIn(empFolders, OracleIndexNode.class).contains("EMP_NAME_IX"));
		// EMP declares a primary key and a foreign key to DEPT, and the constraints folder lists
		// two children.
		assertEquals(2, provider.getChildren(pick(empFolders, OracleConstraintNode.class)).length);

		Object view = provider.getChildren(folder(schema, OracleViewNode.class))[0];
		assertEquals(2, provider.getChildren(view).length);

		Object pkg = provider.getChildren(folder(schema, PackageFolder.class))[0];
		Object[] members = provider.getChildren(pkg);
		// The package lists its body folder first, then the specification's members in declaration
		// order; the body folder lists the same names, and a member has no children of its own.
		assertTrue(members[0] instanceof PackageBodyFolder);
		assertEquals(List.of("HIRE", "HEADCOUNT"), names(Arrays.asList(members).subList(1, 3)));
		assertEquals(List.of("HIRE", "HEADCOUNT"), names(Arrays.asList(provider.getChildren(members[0]))));
		assertFalse(provider.hasChildren(members[1]));
	}

	@Test
	public void folderFiltersHideRejectedNames() throws Exception {
		// The node is built only to read getFilterName, the key its filter uses in the map.
		OracleTableNode tables = new OracleTableNode("", "", schema(Map.of()));
		String key = tables.getFilterName();

		// The table folder's own predicate drops DEPT, and 'X%' matches no procedure, so that
		// folder comes back empty.
		OracleSchema filtered = schema(Map.of(key, "NOT LIKE 'DEPT%'", "DatatoolsSPFilterPredicate", "LIKE 'X%'"));
		assertEquals(List.of("EMP"), children(filtered, OracleTableNode.class));
		assertEquals(List.of(), children(filtered, OracleStoredProcedureNode.class));
		// without a filter of the folder's own, tables fall back to the plain table predicate
		assertEquals(List.of("DEPT"), children(schema(Map.of("DatatoolsTableFilterPredicate", "LIKE 'D%'")),
				OracleTableNode.class));
	}

	private OracleSchema schema(Map<String, String> filters) throws Exception {
		// Each call builds a new model with the given filters, so differently filtered views can
		// be compared in one test.
		return (OracleSchema) database(scott, filters).getSchemas().stream()
				.filter(s -> ((OracleSchema) s).getName().equals("SCOTT")).findFirst().get();
	}

	private Object folder(OracleSchema schema, Class<?> type) {
		return pick(provider.getChildren(schema), type);
	}

	private List<String> children(OracleSchema schema, Class<?> folderType) {
		return names(Arrays.asList(provider.getChildren(folder(schema, folderType))));
	}

	private List<String> namesIn(Object[] folders, Class<?> folderType) {
		return names(Arrays.asList(provider.getChildren(pick(folders, folderType))));
	}

	/**
	 * Returns the single element of the given class and fails the test on zero or several matches.
	 */
	private static Object pick(Object[] objects, Class<?> type) {
		List<Object> found = new ArrayList<>();
		for (Object o : objects)
			if (type.isInstance(o))
				found.add(o);
		assertEquals(1, found.size());
		return found.get(0);
	}
}
