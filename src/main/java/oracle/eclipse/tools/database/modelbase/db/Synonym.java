package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A synonym: another name for a database object.
 */
public interface Synonym extends SQLObject {

	/** The schema the synonym is listed in. */
	Schema getSchema();
}
