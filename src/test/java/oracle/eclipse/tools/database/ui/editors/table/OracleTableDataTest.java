/*
 * Exercises OracleTableData over a table EMP with two rows. Edits, deletes and inserts stay in
 * memory until save, revert throws them away, and save writes them all or, when a statement fails,
 * none of them, reporting its messages through a callback. Also checks how
 * OracleTableDataCellModifier.toValue turns typed text into a value of the column's SQL type.
 */
package oracle.eclipse.tools.database.ui.editors.table;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;

import org.eclipse.datatools.sqltools.data.internal.core.common.Output;
import org.eclipse.datatools.sqltools.data.internal.core.editor.IRowData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Data tab's rows: edits written by save, dropped by revert.
 */
public class OracleTableDataTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void saveWritesInsertsUpdatesAndDeletesAndRevertDropsEdits() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		run(scott, "CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10))", "INSERT INTO EMP VALUES (1, 'SMITH')",
				"INSERT INTO EMP VALUES (2, 'ALLEN')");
		OracleSchema schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'")).getSchemas().get(0);
		OracleTableData data = new OracleTableData((OracleTable) schema.getTables().get(0));
		// The count is taken from the table at load time: the two inserted rows.
		assertEquals(2, data.getSqlRowCount());

		IRowData smith = (IRowData) data.getRows().get(0);
		// Column index 1 is ENAME and index 0 is EMPNO.
		smith.updateValue(1, "SMYTHE");
		data.deleteRow((IRowData) data.getRows().get(1));
		// insertRow(0) places the new row at the top, and the deleted ALLEN row drops out of
		// getRows, which gives [king, smith].
		IRowData king = data.insertRow(0);
		king.updateValue(0, new BigDecimal(3));
		king.updateValue(1, "KING");
		assertEquals(List.of(king, smith), data.getRows());
		// After revert the two original rows are back and SMITH's name is unchanged.
		data.revert();
		assertEquals("SMITH", ((IRowData) data.getRows().get(0)).getValue(1));
		assertEquals(2, data.getRows().size());

		// The smith object is still the table's first row after revert, since this edit shows up
		// as SMYTHE once saved.
		smith.updateValue(1, "SMYTHE");
		data.deleteRow((IRowData) data.getRows().get(1));
		// The new row gets only EMPNO 3, so its ENAME stays null.
		data.insertRow(0).updateValue(0, new BigDecimal(3));
		List<String> out = new ArrayList<>();
		// out::add collects each message of the save; the fourth of them, index 3, is the success
		// message.
		assertEquals(Output.STATUS_SUCCEEDED, data.save(out::add));
		assertEquals("Data saved successfully.", out.get(3));
		// NULLS FIRST puts row 3, with no name, ahead of row 1.
		assertEquals(List.of("3:null", "1:SMYTHE"), rows(scott));

		// a failing statement writes nothing
		((IRowData) data.getRows().get(0)).updateValue(0, BigDecimal.ONE);
		assertEquals(Output.STATUS_FAILED, data.save(out::add));
		assertEquals(List.of("3:null", "1:SMYTHE"), rows(scott));

		// typed text becomes a value of the column's type
		assertEquals(new BigDecimal("12.5"), OracleTableDataCellModifier.toValue("12.5", Types.NUMERIC));
		// Empty text gives null rather than an empty string.
		assertNull(OracleTableDataCellModifier.toValue("", Types.VARCHAR));
		assertThrows(NumberFormatException.class, () -> OracleTableDataCellModifier.toValue("a", Types.NUMERIC));
	}

	private static List<String> rows(Connection con) throws Exception {
		List<String> rows = new ArrayList<>();
		// The query sorts by name with nulls first, so the order of the result is fixed.
		try (ResultSet rs = con.createStatement().executeQuery("SELECT EMPNO, ENAME FROM EMP ORDER BY ENAME NULLS FIRST")) {
			while (rs.next())
				rows.add(rs.getString(1) + ":" + rs.getString(2));
		}
		return rows;
	}
}
