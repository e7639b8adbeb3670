package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCIndex;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableIndexLoader;
import org.eclipse.datatools.modelbase.sql.constraints.IncrementType;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * An index of a table (ALL_INDEXES, members from ALL_IND_COLUMNS).
 */
public class OracleIndex extends JDBCIndex {

	/** The schema of the indexed table. */
	@Override
	public Schema getSchema() {
		// An index that is not on a table yet falls back to the inherited schema.
		return getTable() == null ? super.getSchema() : getTable().getSchema();
	}

	/** Loads the indexes of a table from the dictionary; bitmap indexes as OracleBitmapIndex. */
	static JDBCTableIndexLoader loader(OracleTable table) {
		return new JDBCTableIndexLoader(table) {
			@Override
			public void loadIndexes(List indexes, Collection existing) {
				Connection con = table.getConnection();
				for (String[] r : DictionaryQuery.rows(con, "SELECT OWNER, INDEX_NAME, INDEX_TYPE, UNIQUENESS" //$NON-NLS-1$
						+ " FROM ALL_INDEXES WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME", //$NON-NLS-1$
						table.getSchema().getName(), table.getName())) {
					// An INDEX_TYPE of "BITMAP" gives the subclass; any other type gives a plain
					// index.
					OracleIndex index = "BITMAP".equals(r[2]) ? new OracleBitmapIndex() : new OracleIndex(); //$NON-NLS-1$
					// an index loaded again is the same object, as DTP's loaders keep it
					Object kept = getAndRemoveSQLObject(existing, r[1]);
					// Reused only if still of the same class, so an index that changed to or from
					// bitmap gets a new object.
					if (kept != null && kept.getClass() == index.getClass()) {
						index = (OracleIndex) kept;
						// The members are rebuilt below; clearing them first keeps a reload from
						// doubling them.
						index.getMembers().clear();
					}
					index.setName(r[1]);
					index.setUnique("UNIQUE".equals(r[3])); //$NON-NLS-1$
					// Members are looked up by the index's own owner, which may differ from the
					// table's owner.
					for (String[] m : DictionaryQuery.rows(con, "SELECT COLUMN_NAME, DESCEND FROM ALL_IND_COLUMNS" //$NON-NLS-1$
							+ " WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION", r[0], r[1])) { //$NON-NLS-1$
						// Columns are found by name among the table's loaded columns.
						Column column = table.getColumn(m[0]);
						if (column == null)
							continue; // an expression, not a column of the table
						IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
						member.setColumn(column);
						member.setIncrementType("DESC".equals(m[1]) ? IncrementType.DESC_LITERAL : IncrementType.ASC_LITERAL); //$NON-NLS-1$
						index.getMembers().add(member);
					}
					indexes.add(index);
				}
			}
		};
	}
}
