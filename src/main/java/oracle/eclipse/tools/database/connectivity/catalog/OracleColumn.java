package oracle.eclipse.tools.database.connectivity.catalog;

import java.util.Collection;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCColumn;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * A column of a table, view or materialized view (ALL_TAB_COLUMNS).
 */
public class OracleColumn extends JDBCColumn {

	/** Loads the columns of a table, view or materialized view from the dictionary. */
	static JDBCTableColumnLoader loader(Table table) {
		return new JDBCTableColumnLoader((ICatalogObject) table) {
			@Override
			public void loadColumns(List columns, Collection existing) {
				for (String[] r : DictionaryQuery.rows(((ICatalogObject) table).getConnection(),
						"SELECT COLUMN_NAME, NULLABLE, DATA_DEFAULT FROM ALL_TAB_COLUMNS" //$NON-NLS-1$
								+ " WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID", //$NON-NLS-1$
						table.getSchema().getName(), table.getName())) {
					OracleColumn c = new OracleColumn();
					c.setName(r[0]);
					c.setNullable(!"N".equals(r[1])); //$NON-NLS-1$
					if (r[2] != null)
						c.setDefaultValue(r[2].trim());
					columns.add(c);
				}
			}
		};
	}
}
