/*
 * Creates two related tables, DEPT and EMP, in SCOTT's schema over StandinCatalog's database. It
 * loads them into the schema editor's model and checks what the model shows, the DDL its changes
 * produce and what its validation reports. createScott runs before each test and fixes the catalog
 * schema. load builds a new ISchema from that schema, so any change made to the database must be
 * followed by a catalog refresh before load or typeColumns reads it. The edit test then runs the
 * generated scripts over the same connection and reads the refreshed catalog to confirm that the
 * database agrees.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.DBUtils;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.SchemaEditorDDLGenerator;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.SqlSchemaEditorMethods;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.TableChangeEnum;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PossibleValuesService;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema editor's model loaded from the catalog over the database stand-in, the DDL of its
 * changes, and its validation.
 */
public class SqlSchemaEditorModelTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Connection scott;
	private DatabaseDefinition def;
	private Schema dbSchema;

	@Before
	public void createScott() throws Exception {
		// The database files go under the rule's folder, which JUnit creates anew for every test.
		StandinCatalog.create(dir.getRoot().getPath());
		scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		// The constraint names PK_DEPT and FK_DEPTNO are asserted back from the model, and
		// FK_DEPTNO's reference to DEPT is what the model's foreign key must resolve to the DEPT
		// table.
		run(scott, "CREATE TABLE DEPT (DEPTNO NUMBER(2) CONSTRAINT PK_DEPT PRIMARY KEY, DNAME VARCHAR2(14))",
				"CREATE TABLE EMP (EMPNO NUMBER(4) CONSTRAINT PK_EMP PRIMARY KEY, ENAME VARCHAR2(10),"
						+ " DEPTNO NUMBER(2) CONSTRAINT FK_DEPTNO REFERENCES DEPT)",
				"INSERT INTO DEPT VALUES (10, 'ACCOUNTING')");
		// The Oracle 11 definition turns dictionary type names into predefined types in
		// typeColumns, and it is also set on every ISchema that load builds.
		def = StandinCatalog.oracle11Definition();
		// The predicate limits the catalog to the schema named SCOTT, which is why get(0) is taken
		// as that schema.
		OracleDatabase db = StandinCatalog.database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'"));
		dbSchema = (Schema) db.getSchemas().get(0);
	}

	/** The editor loads the schema as SqlSchemaEditor.initModel does, with the catalog's columns typed. */
	private ISchema load() throws Exception {
		// Columns are typed before the tables are copied, so the model's sizes, such as 14 for
		// DNAME, come from the dictionary values set there.
		typeColumns();
		ISchema schema = ISchema.TYPE.instantiate();
		schema.setSchemaName("SCOTT");
		schema.setSchema(dbSchema);
		schema.setDatabase(dbSchema.getCatalog().getDatabase());
		schema.setDatabaseDefinition(def);
		// Every table is added before any constraints are loaded, so a foreign key's referenced
		// table is already in the schema when its constraint is read.
		for (Object t : dbSchema.getTables())
			DBUtils.addDbTableToSchema(schema, (Table) t);
		for (ITable table : schema.getTables())
			DBUtils.loadDBConstraints(table);
		return schema;
	}

	/** The catalog names its column types through the workbench's definition registry; here they are set from the dictionary. */
	private void typeColumns() throws Exception {
		for (Object t : dbSchema.getTables())
			for (Object o : ((Table) t).getColumns()) {
				Column col = (Column) o;
				// One dictionary row per catalog column, read as strings: type name, length,
				// precision and scale.
				List<String[]> r = rows("SELECT DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE FROM ALL_TAB_COLUMNS"
						+ " WHERE TABLE_NAME = '" + ((Table) t).getName() + "' AND COLUMN_NAME = '" + col.getName() + "'");
				// Column 0 of the row is the type name, resolved first to its definition and then
				// to a predefined type.
				PredefinedDataType type = def.getPredefinedDataType(def.getPredefinedDataTypeDefinition(r.get(0)[0]));
				String[] features = { "length", "precision", "scale" };
				// Index i of features pairs with row column i + 1, so length takes DATA_LENGTH,
				// precision takes DATA_PRECISION and scale takes DATA_SCALE.
				for (int i = 0; i < 3; i++) {
					EStructuralFeature f = type.eClass().getEStructuralFeature(features[i]);
					// A type without that feature, or a null dictionary value, leaves the
					// attribute unset rather than passing null to Integer.valueOf.
					if (f != null && r.get(0)[i + 1] != null)
						type.eSet(f, Integer.valueOf(r.get(0)[i + 1]));
				}
				col.setContainedType(type);
			}
	}

	/**
	 * Reads each row into an array by column position; SQL NULL stays null in the array, which
	 * typeColumns checks for.
	 */
	private List<String[]> rows(String sql) throws Exception {
		List<String[]> rows = new java.util.ArrayList<>();
		try (java.sql.ResultSet rs = scott.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				String[] r = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < r.length; i++)
					r[i] = rs.getString(i + 1);
				rows.add(r);
			}
		}
		return rows;
	}

	/**
	 * Matches a model table by its exact name and returns null when none matches.
	 */
	private static ITable table(ISchema schema, String name) {
		for (ITable t : schema.getTables())
			if (name.equals(t.getName().content()))
				return t;
		return null;
	}

	/**
	 * Runs one edit cycle: the loaded keys and sizes are checked, then a column is added to DEPT,
	 * a table PROJ with a primary key is added and EMP is removed. The test then checks that each
	 * table is classed as altered, new or dropped, that each class yields its DDL, and that the
	 * database accepts the three scripts.
	 */
	@Test
	public void loadedSchemaChangedAndSavedAsDdlThatTheDatabaseRuns() throws Exception {
		ISchema schema = load();
		ITable dept = table(schema, "DEPT");
		ITable emp = table(schema, "EMP");
		assertEquals(2, schema.getTables().size());
		assertEquals("PK_DEPT", dept.getPrimaryKey().content().getName().content());
		assertTrue(dept.getColumns().get(0).isPartOfPrimaryKey().content());
		assertEquals(Integer.valueOf(14), dept.getColumns().get(1).getSize().content());
		IForeignKeyForEditor fk = emp.getForeignKeys().get(0);
		assertEquals("FK_DEPTNO", fk.getName().content());
		assertSame(dept, fk.getReferencedTable().target());
		assertEquals("PK_DEPT", fk.getReferencedConstraint().content());
		assertEquals("DEPTNO", fk.getColumnAssociations().get(0).getLocalColumn().content());
		assertTrue(emp.getColumns().get(2).isPartOfForeignKey().content());
		assertTrue(schema.validation().ok());
		assertEquals(TableChangeEnum.TableNotAltered, DBUtils.tableChanged(dept));

		// Names and types are given in lower case but come out in upper case in the DDL, e.g.
		// budget and number become BUDGET NUMBER(10).
		IColumn budget = dept.getColumns().insert();
		budget.setName("budget");
		budget.setType("number");
		budget.setPrecision(10);
		ITable proj = schema.getTables().insert();
		proj.setName("proj");
		IColumn id = proj.getColumns().insert();
		id.setName("id");
		id.setType("NUMBER");
		id.setPrecision(5);
		// content(true) creates the primary key element, since PROJ has none yet; the key column
		// is named ID, the upper-case form of the column id.
		proj.getPrimaryKey().content(true).getConstraintColumns().insert().setConstraintColumn("ID");
		// EMP is removed from the model only; getDroppedTables reports it by comparing the model
		// with the catalog schema.
		schema.getTables().remove(emp);
		// Putting ID in the primary key makes the column NOT NULL, which shows in the CREATE TABLE
		// text as ID NUMBER(5) NOT NULL.
		assertTrue(id.getNotnull().content());
		assertTrue(schema.validation().ok());

		List<String> dropped = SqlSchemaEditorMethods.getDroppedTables(schema);
		assertEquals(List.of("EMP"), dropped);
		assertEquals(List.of(proj), SqlSchemaEditorMethods.getNewTables(schema.getTables()));
		// DEPT is the only table classed as altered; PROJ counts as new only.
		assertEquals(Map.of(dept, TableChangeEnum.TableAltered), SqlSchemaEditorMethods.getAlteredTables(schema.getTables()));
		String drop = SqlSchemaEditorMethods.generateDroppedTablesSQL(schema, dropped);
		String create = SqlSchemaEditorMethods.generateNewTablesSQL(schema, List.of(proj));
		String alter = SchemaEditorDDLGenerator.generateAlterTableDDL(dept);
		assertEquals("DROP TABLE EMP CASCADE CONSTRAINT;\n", drop);
		assertEquals("CREATE TABLE PROJ\n(  ID NUMBER(5) NOT NULL,\nCONSTRAINT PK_PROJ PRIMARY KEY\n (\n  ID\n ));\n", create);
		assertEquals("ALTER TABLE DEPT\nADD (BUDGET NUMBER(10) );\n\n", alter);

		// splitSQL breaks each script into statements for run; the catalog is then refreshed so
		// that its tables reflect the database again.
		SQLService sql = new SQLService();
		for (String script : new String[] { create, alter, drop })
			run(scott, sql.splitSQL(script));
		((ICatalogObject) dbSchema).refresh();
		// Table names are sorted before the comparison; BUDGET is the last of DEPT's columns
		// because ADD appends it.
		assertEquals(List.of("DEPT", "PROJ"), StandinCatalog.names(dbSchema.getTables()).stream().sorted().toList());
		assertEquals(List.of("DEPTNO", "DNAME", "BUDGET"), StandinCatalog.names(((Table) dbSchema.getTables().stream()
				.filter(t -> ((Table) t).getName().equals("DEPT")).findFirst().get()).getColumns()));
	}

	/**
	 * Clearing the foreign key's referenced constraint refreshes the possible values of the
	 * referenced column once and leaves them empty.
	 */
	@Test
	public void referencedColumnsFollowTheReferencedConstraint() throws Exception {
		IForeignKeyForEditor fk = table(load(), "EMP").getForeignKeys().get(0);
		PossibleValuesService referencedColumns = fk.getColumnAssociations().get(0).getReferencedColumn().service(PossibleValuesService.class);
		// A one-element array lets the anonymous listener count the events it handles.
		int[] refreshed = { 0 };
		referencedColumns.attach(new Listener() {
			@Override
			public void handle(Event event) {
				refreshed[0]++;
			}
		});
		fk.setReferencedConstraint(null);
		assertEquals(1, refreshed[0]);
		assertEquals(Set.of(), referencedColumns.values());
	}

	@Test
	public void refreshAndResyncFollowTheDatabase() throws Exception {
		// T is created after createScott already set up the catalog, so the catalog is refreshed
		// before load; "Note" is quoted, so the database keeps its mixed case.
		run(scott, "CREATE TABLE T (ID NUMBER(4), \"Note\" VARCHAR2(10), EXTRA NUMBER(2))");
		((ICatalogObject) dbSchema).refresh();
		ISchema schema = load();
		ITable t = table(schema, "T");
		// The model shows Note as NOTE and still counts the table as unaltered, so the difference
		// in case is not treated as a change.
		assertEquals("NOTE", t.getColumns().get(1).getName().content());
		assertEquals(TableChangeEnum.TableNotAltered, DBUtils.tableChanged(t));

		// rebound after the database changed: the column dropped behind the editor is added again, the
		// one named in another case stays bound
		run(scott, "ALTER TABLE T DROP COLUMN EXTRA");
		((ICatalogObject) dbSchema).refresh();
		// The refreshed catalog columns are typed again, as load does, before the table is rebound
		// to them.
		typeColumns();
		// EXTRA is gone from the database but still in the model, so the ALTER script adds it
		// back, as NUMBER(2,0).
		DBUtils.refreshTable(t, true);
		assertEquals("ALTER TABLE T\nADD (EXTRA NUMBER(2,0) );\n\n", SchemaEditorDDLGenerator.generateAlterTableDDL(t));

		// Refresh resyncs the columns by position, a default that the database lacks too
		t.getColumns().get(0).setDefaultValue("7");
		// The sync removes the model's EXTRA column, leaving two columns, and clears the default
		// set on the first column, so the table matches the database again.
		DBUtils.syncTableWithDB(t);
		assertEquals(2, t.getColumns().size());
		assertNull(t.getColumns().get(0).getDefaultValue().content());
		assertEquals(TableChangeEnum.TableNotAltered, DBUtils.tableChanged(t));
	}

	/**
	 * Each step breaks one rule and reads the message, then undoes the break before the next step;
	 * when two rules fail at once, their messages are joined by a newline.
	 */
	@Test
	public void validationReportsEachBrokenRule() throws Exception {
		ISchema schema = load();
		ITable dept = table(schema, "DEPT");
		ITable unnamed = schema.getTables().insert();
		assertEquals("Table name must be specified.\nColumns must have at least 1 item.", unnamed.validation().message());
		// Table names are compared without regard to case: dept collides with DEPT, and the
		// message quotes the upper-case name.
		unnamed.setName("dept");
		assertEquals("Unique table name required. Another occurrence of \"DEPT\" was found.\n"
				+ "Columns must have at least 1 item.", unnamed.validation().message());
		unnamed.setName("1DEPT");
		assertTrue(unnamed.validation().message().startsWith("\"1DEPT\" is not a valid name"));
		schema.getTables().remove(unnamed);

		IColumn col = dept.getColumns().insert();
		col.setName("notes");
		// The unknown type is reported in upper case, TEXTE.
		col.setType("texte");
		assertEquals("Column type \"TEXTE\" is not a known data type", col.validation().message());
		col.setType("long");
		assertTrue(col.validation().ok());
		// notes already holds LONG, so LONG RAW in notes2 is reported on that second column.
		IColumn other = dept.getColumns().insert();
		other.setName("notes2");
		other.setType("LONG RAW");
		assertEquals("A table can have only one LONG or LONG RAW column", other.validation().message());
		other.setType("CLOB");
		// A CLOB key column is reported on the table, not on the column; remove(1) then takes that
		// second key column out again.
		dept.getPrimaryKey().content().getConstraintColumns().insert().setConstraintColumn("NOTES2");
		assertEquals("Column \"NOTES2\" of type CLOB cannot be part of a primary key", dept.validation().message());
		dept.getPrimaryKey().content().getConstraintColumns().remove(1);

		IUniqueConstraintForEditor uk = dept.getUniqueConstraints().insert();
		// A new unique constraint is given a name built from its table, UK_DEPT, before any name
		// is set.
		assertEquals("UK_DEPT", uk.getName().content());
		uk.getConstraintColumns().insert().setConstraintColumn("DEPTNO");
		assertEquals("Unique constraint \"UK_DEPT\" has the same columns as the primary key", dept.validation().message());
		// Once the column cannot be resolved, the duplicate-key message gives way to the
		// resolution message.
		uk.getConstraintColumns().get(0).setConstraintColumn("NOSUCH");
		assertEquals("Could not resolve column \"NOSUCH\".", dept.validation().message());
		// With the unique constraints cleared the schema validates again, even though the LONG and
		// CLOB columns stay on DEPT.
		dept.getUniqueConstraints().clear();
		assertTrue(schema.validation().ok());
	}
}
