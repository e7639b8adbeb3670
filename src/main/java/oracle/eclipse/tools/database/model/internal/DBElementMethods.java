/*
 * Holds the static helpers DBElement delegates to. resolveTableObject finds a DTP Table by schema
 * and table name: it tries the element's current schema first, searches the database's schemas
 * otherwise, and compares names ignoring case.
 */
package oracle.eclipse.tools.database.model.internal;

import oracle.eclipse.tools.database.model.DBElement;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * The methods DBElement delegates to.
 */
public final class DBElementMethods
{
	private DBElementMethods()
	{
	}

	/**
	 * Returns null when either name is null or nothing matches; for example, "hr" and "emp" find
	 * table EMP in schema HR.
	 */
	public static Table resolveTableObject(DBElement element, String schemaName, String tableName)
	{
		if (schemaName == null || tableName == null)
			return null;
		Schema schema = element.getSchema().content();
		if (schema == null || !schema.getName().equalsIgnoreCase(schemaName))
		{
			schema = null;
			Database db = element.getDatabase().content();
			// The loop does not stop at a match, so when two schemas differ only in case the last
			// one is used.
			if (db != null)
				for (Object s : db.getSchemas())
					if (((Schema) s).getName().equalsIgnoreCase(schemaName))
						schema = (Schema) s;
		}
		if (schema != null)
			for (Object t : schema.getTables())
				if (((Table) t).getName().equalsIgnoreCase(tableName))
					return (Table) t;
		return null;
	}
}
