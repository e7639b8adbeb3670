package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A database link to another database.
 */
public interface DatabaseLink extends SQLObject {
}
