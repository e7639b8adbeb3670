package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

/**
 * Reads the source of a stored unit from the data dictionary: ALL_SOURCE for PL/SQL units and
 * triggers, ALL_VIEWS for a view. The text starts after the CREATE keyword, as the dictionary
 * keeps it (for example "PROCEDURE P AS ...").
 */
public class SourceUtil {

	/**
	 * Rows are joined in LINE order with no separator added, so each TEXT row must carry its own
	 * line end.
	 */
	private static final String UNIT_SOURCE = "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE"; //$NON-NLS-1$
	/**
	 * ALL_VIEWS keeps only the query, so getSource adds the VIEW head itself.
	 */
	private static final String VIEW_SOURCE = "SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?"; //$NON-NLS-1$

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The source of the input's object, or an empty string when it cannot be read (the failure is
	 * logged). withCreate puts "CREATE OR REPLACE " before it, withSlash ends it with a line holding
	 * "/" as SQL*Plus runs it, and trim drops the blanks and line ends at its end.
	 */
	public String getSource(SourceInput input, boolean withCreate, boolean withSlash, boolean trim) {
		DatabaseObject object = input.getDatabaseObject();
		boolean view = "VIEW".equals(object.getType()); //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		// The connection must be set before this call; any failure here, including a missing
		// connection, is caught below.
		try (PreparedStatement stmt = connection.prepareStatement(view ? VIEW_SOURCE : UNIT_SOURCE)) {
			stmt.setString(1, object.getOwner());
			stmt.setString(2, object.getName());
			if (!view)
				stmt.setString(3, object.getType());
			try (ResultSet rs = stmt.executeQuery()) {
				// Rows with a null TEXT are skipped.
				while (rs.next())
					if (rs.getString(1) != null)
						text.append(rs.getString(1));
			}
		} catch (Exception e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
			// This returns before the CREATE prefix and the slash are added, so a failure gives ""
			// whatever the flags.
			return ""; //$NON-NLS-1$
		}
		if (view)
			text.insert(0, "VIEW \"" + object.getOwner() + "\".\"" + object.getName() + "\" AS "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Trimming comes first, so the slash line follows the last character of the text.
		String source = trim ? text.toString().stripTrailing() : text.toString();
		if (withCreate)
			source = "CREATE OR REPLACE " + source; //$NON-NLS-1$
		if (withSlash)
			source = source + "\n/\n"; //$NON-NLS-1$
		return source;
	}
}
