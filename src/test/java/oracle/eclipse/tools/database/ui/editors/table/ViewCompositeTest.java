/*
 * Builds ViewComposite for the view EMP_V and TableComposite for the table EMP in a TabFolder, and
 * checks each tab's label and cell values, calling selectTabItem so each later tab fills its
 * content. The class setup stores a definition from StandinCatalog.oracle11Definition under vendor
 * Oracle, version 11 in DatabaseDefinitionRegistryImpl's private products map by reflection,
 * because table tabs look their definition up there. scottsObject builds the DatabaseObject the
 * composites read, and context wraps it with ViewProperties from ObjectEditor.properties and
 * returns null for both the editor and the DDL builder.
 */
package oracle.eclipse.tools.database.ui.editors.table;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.connectivity.editors.ViewProperties;
import oracle.eclipse.tools.database.ui.editors.ObjectEditor;

import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.EditorPart;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The object editor's tabs on a view and a table of the stand-in database, each loaded when
 * selected.
 */
@SuppressWarnings("restriction")
public class ViewCompositeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A table's tabs ask DTP's database definition registry, which reads its extension point once. */
	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void databaseDefinitions() throws Exception {
		// The default provider is released on both sides, so the SQM core registration is the
		// default only while the registry singleton first loads.
		RegistryProviderFactory.releaseDefault();
		StandinCatalog.registerSqmCore();
		// products maps a vendor to a map from version to definition; the Oracle entry is added
		// after getInstance has loaded the registry.
		Field products = DatabaseDefinitionRegistryImpl.class.getDeclaredField("products");
		products.setAccessible(true);
		((Map<String, Object>) products.get(DatabaseDefinitionRegistryImpl.getInstance())).put("Oracle",
				Map.of("11", StandinCatalog.oracle11Definition())); // as DTP's Oracle definition bundle registers it
		RegistryProviderFactory.releaseDefault();
	}

	@Test
	public void eachTabShowsItsValues() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		run(scott, "CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10))", "INSERT INTO EMP VALUES (7369, 'SMITH')",
				"CREATE VIEW EMP_V AS SELECT EMPNO, ENAME FROM EMP", "GRANT SELECT ON EMP_V TO HR");
		OracleSchema schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'")).getSchemas().get(0);
		// The catalog lists the view among the tables, after EMP, so index 1 is EMP_V.
		DatabaseObject dbo = scottsObject((OracleView) schema.getTables().get(1), "VIEW", scott);

		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			TabFolder folder = new TabFolder(shell, 0);
			// Building the composite creates all five tabs, and the Columns tab is filled at once,
			// since it is read below without selectTabItem.
			ViewComposite composite = new ViewComposite(context(dbo), folder, 0);
			List<String> labels = new ArrayList<>();
			for (TabItem item : folder.getItems())
				labels.add(item.getText());
			assertEquals(List.of("Columns", "Data", "Grants", "Details", "SQL"), labels);

			Table columns = (Table) folder.getItem(0).getControl();
			assertEquals("Column Name", columns.getColumn(3).getText());
			// Column 3 holds the column name and column 5 its type.
			assertEquals(0, columns.getColumn(0).getWidth()); // TABLE_CAT is hidden
			assertEquals(List.of("EMPNO", "NUMBER"), cells(columns.getItem(0), 3, 5));

			composite.selectTabItem(folder.getItem(1));
			// The Data tab's first row is the one inserted row of EMP.
			assertEquals(List.of("7369", "SMITH"), cells(((Table) folder.getItem(1).getControl()).getItem(0), 0, 1));
			composite.selectTabItem(folder.getItem(2));
			// The Grants tab shows the privilege and the grantee of the GRANT given to HR.
			assertEquals(List.of("SELECT", "HR"), cells(((Table) folder.getItem(2).getControl()).getItem(0), 0, 1));
			composite.selectTabItem(folder.getItem(3));
			// Row 4 of the Details tab is OBJECT_TYPE.
			assertEquals(List.of("OBJECT_TYPE", "VIEW"), cells(((Table) folder.getItem(3).getControl()).getItem(4), 0, 1));
			composite.selectTabItem(folder.getItem(4));
			// The SQL tab shows generated DDL with the owner and the view name quoted.
			assertTrue(((Text) folder.getItem(4).getControl()).getText().contains("CREATE OR REPLACE VIEW \"SCOTT\".\"EMP_V\" AS SELECT"));
			composite.dispose();
			assertTrue(composite.isDisposed());
		} finally {
			display.dispose();
		}
	}

	@Test
	public void theIndexesTabShowsTheTablesOwnIndexes() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		// HR gets a table and an index with the same names as SCOTT's, so a count of one shows
		// that only SCOTT's EMP_IX is listed.
		run(DriverManager.getConnection(URL, "HR", "hr"), "CREATE TABLE EMP (ID NUMBER, NAME VARCHAR2(10))", "CREATE INDEX EMP_IX ON EMP(NAME)");
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		run(scott, "CREATE TABLE EMP (EMPNO NUMBER, ENAME VARCHAR2(10))", "CREATE INDEX EMP_IX ON EMP(ENAME)");
		OracleDatabase db = database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'"));
		// Vendor Oracle and version 11 match the entry put into products by databaseDefinitions.
		db.setVendor("Oracle"); // as the catalog provider names it
		db.setVersion("11");
		OracleSchema schema = (OracleSchema) db.getSchemas().get(0);
		DatabaseObject dbo = scottsObject((OracleTable) schema.getTables().get(0), "TABLE", scott);

		Display display = new Display();
		try {
			TabFolder folder = new TabFolder(new Shell(display), 0);
			TableComposite composite = new TableComposite(context(dbo), folder, 0);
			// For a table the third tab is Indexes.
			assertEquals("Indexes", folder.getItem(2).getText());
			composite.selectTabItem(folder.getItem(2));
			Table indexes = (Table) folder.getItem(2).getControl();
			assertEquals(1, indexes.getItemCount());
			// Columns 1 and 5 of the index row hold the index name and its column.
			assertEquals(List.of("EMP_IX", "ENAME"), cells(indexes.getItem(0), 1, 5));
		} finally {
			display.dispose();
		}
	}

	/** The object as the Open action hands it to the editor. */
	private static DatabaseObject scottsObject(OracleObject object, String type, Connection scott) {
		// The owner is always set to SCOTT, whatever the given object's schema is.
		DatabaseObject dbo = new DatabaseObject();
		dbo.setName(object.getName());
		dbo.setType(type);
		dbo.setOwner("SCOTT");
		dbo.setOracleObject(object);
		dbo.setConnection(scott);
		return dbo;
	}

	private static IPartEditContext context(DatabaseObject dbo) throws Exception {
		// The properties file is found relative to ObjectEditor's package.
		ViewProperties vp = new ViewProperties(ObjectEditor.class.getResourceAsStream("ObjectEditor.properties"));
		return new IPartEditContext() {
			public EditorPart getEditor() {
				return null;
			}

			public OracleDdlBuilder getDDLStatementBuilder() {
				return null;
			}

			public ViewProperties getViewProperties() {
				return vp;
			}

			public DatabaseObject getDatabaseObject() {
				return dbo;
			}
		};
	}

	private static List<String> cells(TableItem item, int... columns) {
		// Collects the texts of the given column indexes in the order they are passed.
		List<String> cells = new ArrayList<>();
		for (int c : columns)
			cells.add(item.getText(c));
		return cells;
	}
}
