package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.Directory;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A directory object (ALL_DIRECTORIES); directories are owned by SYS.
 */
public class OracleDirectory extends OracleSchemaObject implements Directory, OracleObject, IPrivilegeObject {

	private final String path;

	/** From a row of STATUS, OBJECT_ID, OWNER, NAME, DIRECTORY_PATH. */
	OracleDirectory(Schema schema, String[] row) {
		super(schema, row);
		// DIRECTORY_PATH is the fifth column, after the four that lead each row.
		path = row[4];
	}

	public String getOracleType() {
		return "DIRECTORY"; //$NON-NLS-1$
	}

	public String getPath() {
		return path;
	}

	public String[] getSupportedPrivileges() {
		// Directories offer READ and WRITE, unlike the EXECUTE and DEBUG of code objects.
		return new String[] { "READ", "WRITE" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
