package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A dropped object in the user's recycle bin (USER_RECYCLEBIN). Its name is the original name;
 * the object name is the recycle bin's BIN$ name.
 */
public class OracleRecycleBinObject extends OracleSchemaObject {

	private final String objectName, type;

	/** From a row of OBJECT_NAME, ORIGINAL_NAME, TYPE. */
	OracleRecycleBinObject(Schema schema, String[] row) {
		// USER_RECYCLEBIN has no owner column, so the owner is the schema's name. Status and id
		// stay null for a recycle bin object.
		super(schema, row[1], schema.getName());
		objectName = row[0];
		type = row[2];
	}

	public String getObjectName() {
		return objectName;
	}

	/** The type of the dropped object, for example "TABLE" or "INDEX". */
	public String getType() {
		return type;
	}
}
