package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Runs the data dictionary queries of the catalog.
 */
final class DictionaryQuery {

	private DictionaryQuery() {
	}

	/**
	 * The rows of a query as strings, values bound as parameters. A failure is logged and gives the
	 * rows read so far.
	 */
	static List<String[]> rows(Connection con, String sql, String... params) {
		// Never null: no rows give an empty list, and a failure gives the rows read before it.
		List<String[]> rows = new ArrayList<>();
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			// Parameters bind in order to placeholders 1..n, all as strings.
			for (int i = 0; i < params.length; i++)
				stmt.setString(i + 1, params[i]);
			try (ResultSet rs = stmt.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++)
						row[i] = rs.getString(i + 1);
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
		return rows;
	}

	/**
	 * Objects of one ALL_OBJECTS type. The query selects OWNER, NAME and any further columns; each
	 * row comes back as STATUS, OBJECT_ID, OWNER, NAME, further columns, ordered by name.
	 */
	static List<String[]> objects(Connection con, String sql, String objectType, String... params) {
		// Example: params {"SCOTT"} with type "FUNCTION" give {"SCOTT", "FUNCTION"}. The type goes
		// last because its placeholder follows the inner query's.
		String[] all = new String[params.length + 1];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = objectType;
		// The left join keeps rows that ALL_OBJECTS lacks; their status reads VALID and their id
		// is null.
		return rows(con, "SELECT COALESCE(o.STATUS, 'VALID'), o.OBJECT_ID, x.* FROM (" + sql //$NON-NLS-1$
				+ ") x LEFT JOIN ALL_OBJECTS o ON o.OWNER = x.OWNER AND o.OBJECT_NAME = x.NAME" //$NON-NLS-1$
				+ " AND o.OBJECT_TYPE = ? ORDER BY x.NAME", all); //$NON-NLS-1$
	}

	/** Runs a load with the notifier's EMF notifications off, as DTP's loaders do. */
	static void silently(Notifier n, Runnable load) {
		boolean deliver = n.eDeliver();
		n.eSetDeliver(false);
		try {
			load.run();
		} finally {
			// The earlier flag comes back even if the load throws, so a nested silent load leaves
			// delivery off for the outer one.
			n.eSetDeliver(deliver);
		}
	}
}
