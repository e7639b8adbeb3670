package oracle.eclipse.tools.database.ui.editors.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.common.IColumnDataAccessor;
import org.eclipse.datatools.sqltools.data.internal.core.common.Output;
import org.eclipse.datatools.sqltools.data.internal.core.editor.AbstractRowData;
import org.eclipse.datatools.sqltools.data.internal.core.editor.IRowData;
import org.eclipse.datatools.sqltools.data.internal.core.editor.ITableData;

/**
 * The rows of a table or view read on its connection, with the edits made to them until save writes
 * them (inserts, updates and deletes in one transaction) or revert drops them. Rows are found by the
 * primary key's columns, or by all columns when the table has none. A view's rows are read-only.
 */
public class OracleTableData implements ITableData {

	/**
	 * The table or view the rows come from; only a BaseTable can be edited or have a primary key.
	 */
	private final Table sqlTable;
	private final Connection con;
	private final String tableName;
	private final List<String> columnNames = new ArrayList<String>();
	private int[] columnTypes;
	/**
	 * Indexes into columnNames of the columns that find a row in UPDATE and DELETE: the primary
	 * key's, or every column when there is none.
	 */
	private final List<Integer> key = new ArrayList<Integer>();
	/** Every row read or inserted, the deleted ones too until save. */
	private final Vector<Row> rows = new Vector<Row>();

	public OracleTableData(Table sqlTable) throws CoreException {
		this.sqlTable = sqlTable;
		this.con = ((ICatalogObject) sqlTable).getConnection();
		// Both parts are quoted, so names keep their case and may hold spaces or quotes.
		this.tableName = quote(sqlTable.getSchema().getName()) + "." + quote(sqlTable.getName()); //$NON-NLS-1$
		for (Object c : sqlTable.getColumns())
			columnNames.add(((Column) c).getName());
		// A view, or a table without a primary key, leaves pk null, so every column joins the key.
		PrimaryKey pk = sqlTable instanceof BaseTable ? ((BaseTable) sqlTable).getPrimaryKey() : null;
		for (int i = 0; i < columnNames.size(); i++)
			if (pk == null || pk.getMembers().contains(sqlTable.getColumns().get(i)))
				key.add(i);
		// Rows are read here, so a failed read means no OracleTableData is built; the SQLException
		// reaches the caller inside a CoreException.
		try {
			load();
		} catch (SQLException e) {
			throw new CoreException(new Status(IStatus.ERROR, OracleDBUIPlugin.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b".
	 */
	private static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void load() throws SQLException {
		StringBuilder select = new StringBuilder();
		// Columns are selected in columnNames order, so result column i + 1 holds model column i.
		for (String name : columnNames)
			select.append(select.length() == 0 ? "SELECT " : ", ").append(quote(name)); //$NON-NLS-1$ //$NON-NLS-2$
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(select + " FROM " + tableName)) { //$NON-NLS-1$
			ResultSetMetaData md = rs.getMetaData();
			// The types come from the result's metadata. write uses them for setNull, and the cell
			// editor uses them to parse typed text.
			columnTypes = new int[columnNames.size()];
			for (int i = 0; i < columnTypes.length; i++)
				columnTypes[i] = md.getColumnType(i + 1);
			while (rs.next()) {
				Object[] values = new Object[columnTypes.length];
				for (int i = 0; i < values.length; i++)
					values[i] = rs.getObject(i + 1);
				// Rows as read start as STATE_ORIGINAL, so save writes nothing for them until they
				// are edited.
				rows.add(new Row(AbstractRowData.STATE_ORIGINAL, values));
			}
		}
	}

	/** The number of rows the table holds now, counted by the database. */
	public int getSqlRowCount() {
		// The count is read fresh, so it can differ from the rows held when others changed the
		// table.
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + tableName)) { //$NON-NLS-1$
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			// When the count fails, the shown rows stand in for it.
			return getRows().size();
		}
	}

	public boolean isReadonly() {
		// Only a BaseTable can be edited; views and other tables are read-only.
		return !(sqlTable instanceof BaseTable);
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(int col) {
		return columnNames.get(col);
	}

	public int getColumnType(int col) {
		return columnTypes[col];
	}

	public String getColumnHeader(int col) {
		return columnNames.get(col);
	}

	public IColumnDataAccessor getColumnDataAccessor(int col) {
		return null;
	}

	/** The rows shown: all but the deleted ones, in order. */
	public Vector getRows() {
		// The shown rows form a new Vector on each call. Its indexes are those the viewer uses,
		// and they differ from the indexes into rows once rows are deleted.
		Vector<Row> shown = new Vector<Row>();
		for (Row row : rows)
			if (row.getState() != AbstractRowData.STATE_DELETED)
				shown.add(row);
		return shown;
	}

	public IRowData insertRow() {
		// A new row of nulls goes at the end and is written by the next save as an INSERT.
		Row row = new Row(AbstractRowData.STATE_INSERTED, new Object[columnNames.size()]);
		rows.add(row);
		return row;
	}

	/** A new empty row placed so that it is shown at the given index. */
	public IRowData insertRow(int index) {
		Vector shown = getRows();
		Row row = new Row(AbstractRowData.STATE_INSERTED, new Object[columnNames.size()]);
		// Shown index 1 maps to the position in rows of the second shown row, so deleted rows
		// before it stay before it. An index at or past the shown end appends the row.
		rows.add(index < shown.size() ? rows.indexOf(shown.get(index)) : rows.size(), row);
		return row;
	}

	public void deleteRow(IRowData row) {
		Row r = (Row) row;
		// An inserted row was never written, so it is dropped outright. Any other row is kept and
		// marked, so that save issues its DELETE.
		if (r.getState() == AbstractRowData.STATE_INSERTED)
			rows.remove(r);
		else
			r.setState(AbstractRowData.STATE_DELETED);
	}

	/**
	 * Writes the edits in one transaction and reports the counts to the output. On an error nothing is
	 * written and the edits stay.
	 */
	public int save(Output output) throws SQLException {
		// Indexed by state - 1; the report below reads [0] as updated, [1] as deleted and [2] as
		// inserted.
		int[] counts = new int[3];
		// Auto-commit is turned off so every statement joins one transaction, and the caller's
		// setting comes back in finally.
		boolean autoCommit = con.getAutoCommit();
		con.setAutoCommit(false);
		try {
			// Statements run in list order, and any failure stops the loop.
			for (Row row : rows) {
				if (row.getState() != AbstractRowData.STATE_ORIGINAL)
					counts[row.getState() - 1] += row.write();
			}
			con.commit();
		} catch (SQLException e) {
			// The rollback undoes every statement already run, and the states are not reset, so a
			// later save retries the same edits.
			con.rollback();
			output.write(DBToolsUiMessages.TableData_ErrorSavingData + " " + e.getMessage()); //$NON-NLS-1$
			return Output.STATUS_FAILED;
		} finally {
			con.setAutoCommit(autoCommit);
		}
		// Only after the commit: deleted rows leave the list, and the rest take their edited
		// values as the values read.
		for (Iterator<Row> it = rows.iterator(); it.hasNext();) {
			Row row = it.next();
			if (row.getState() == AbstractRowData.STATE_DELETED)
				it.remove();
			else
				row.resetToOriginal();
		}
		output.write(DBToolsUiMessages.TableData_Inserted + " " + counts[2] + " " + DBToolsUiMessages.TableData_rows); //$NON-NLS-1$ //$NON-NLS-2$
		output.write(DBToolsUiMessages.TableData_Updated + " " + counts[0] + " " + DBToolsUiMessages.TableData_rows); //$NON-NLS-1$ //$NON-NLS-2$
		output.write(DBToolsUiMessages.TableData_Deleted + " " + counts[1] + " " + DBToolsUiMessages.TableData_rows); //$NON-NLS-1$ //$NON-NLS-2$
		output.write(DBToolsUiMessages.TableData_DataSuccessfullySaved);
		return Output.STATUS_SUCCEEDED;
	}

	public void revert() {
		// Inserted rows are dropped; the others get their values as read back, deleted ones
		// included, so they show again.
		for (Iterator<Row> it = rows.iterator(); it.hasNext();) {
			Row row = it.next();
			if (row.getState() == AbstractRowData.STATE_INSERTED)
				it.remove();
			else
				row.revertToOriginal();
		}
	}

	public void dispose() {
		rows.clear();
	}

	/** A row with its values as read and as edited. */
	private class Row extends AbstractRowData {

		Row(int state, Object[] values) {
			super(state, values);
		}

		public ITableData getTable() {
			return OracleTableData.this;
		}

		/** Runs the row's statement: 1, or an error when it matches no row or more than one. */
		int write() throws SQLException {
			// args and types run in step: one entry for each ? in placeholder order, SET or VALUES
			// first, then WHERE.
			List<Object> args = new ArrayList<Object>();
			List<Integer> types = new ArrayList<Integer>();
			StringBuilder sql = new StringBuilder();
			if (state == STATE_INSERTED) {
				StringBuilder values = new StringBuilder();
				for (int i = 0; i < newData.length; i++) {
					// An INSERT names every column, giving NULL to the ones left empty.
					sql.append(i == 0 ? "INSERT INTO " + tableName + " (" : ", ").append(quote(columnNames.get(i))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					values.append(i == 0 ? ") VALUES (?" : ", ?"); //$NON-NLS-1$ //$NON-NLS-2$
					args.add(newData[i]);
					types.add(columnTypes[i]);
				}
				sql.append(values).append(')');
			} else {
				if (state == STATE_UPDATED) {
					for (int i = 0; i < newData.length; i++) {
						// An UPDATE sets every column, changed or not.
						sql.append(i == 0 ? "UPDATE " + tableName + " SET " : ", ").append(quote(columnNames.get(i))).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						args.add(newData[i]);
						types.add(columnTypes[i]);
					}
				} else
					sql.append("DELETE FROM ").append(tableName); //$NON-NLS-1$
				String and = " WHERE "; //$NON-NLS-1$
				// The WHERE matches the key columns' values as read, not as edited, so an edited
				// key still finds its row.
				for (int i : key) {
					sql.append(and).append(quote(columnNames.get(i)));
					// "= ?" with NULL matches no row, so a null key value is tested with IS NULL
					// and takes no argument.
					if (oldData[i] == null)
						sql.append(" IS NULL"); //$NON-NLS-1$
					else {
						sql.append(" = ?"); //$NON-NLS-1$
						args.add(oldData[i]);
						types.add(columnTypes[i]);
					}
					and = " AND "; //$NON-NLS-1$
				}
			}
			try (PreparedStatement stmt = con.prepareStatement(sql.toString())) {
				for (int i = 0; i < args.size(); i++) {
					// setNull takes the column's JDBC type, which setObject with null cannot give.
					if (args.get(i) == null)
						stmt.setNull(i + 1, types.get(i));
					else
						stmt.setObject(i + 1, args.get(i));
				}
				int count = stmt.executeUpdate();
				// More than one row is possible when the key is all columns and the table holds
				// duplicate rows. The exception makes save roll back, so none of them change.
				if (count > 1)
					throw new SQLException(DBToolsUiMessages.TableData_DuplicateRows);
				if (count == 0)
					throw new SQLException(DBToolsUiMessages.RowData_RefreshNoRow);
				return count;
			}
		}
	}
}
