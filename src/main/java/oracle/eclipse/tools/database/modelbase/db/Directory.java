package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A directory object: a name for a path on the database server.
 */
public interface Directory extends SQLObject {
}
