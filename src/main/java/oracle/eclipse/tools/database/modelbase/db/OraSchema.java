package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * An Oracle schema (a database user) in the SQL model.
 */
public interface OraSchema extends Schema {
}
