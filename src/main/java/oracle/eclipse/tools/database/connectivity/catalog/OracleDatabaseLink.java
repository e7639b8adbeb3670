/*
 * Holds one database link read from the dictionary: the leading columns go to OracleSchemaObject,
 * and the link's own user name, host and creation time are kept as the row's strings.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.DatabaseLink;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A database link (ALL_DB_LINKS).
 */
public class OracleDatabaseLink extends OracleSchemaObject implements DatabaseLink, OracleObject {

	private final String userName, host, created;

	/** From a row of STATUS, OBJECT_ID, OWNER, NAME, USERNAME, HOST, CREATED. */
	OracleDatabaseLink(Schema schema, String[] row) {
		super(schema, row);
		// Indexes 4 to 6 follow the four leading columns; CREATED is kept as text, not parsed as a
		// date.
		userName = row[4];
		host = row[5];
		created = row[6];
	}

	public String getOracleType() {
		return "DATABASE LINK"; //$NON-NLS-1$
	}

	public String getUserName() {
		return userName;
	}

	public String getHost() {
		return host;
	}

	public String getCreated() {
		return created;
	}
}
