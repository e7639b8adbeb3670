package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.modelbase.sql.schema.Catalog;

/**
 * Another user of the database, shown under a schema's "other users". It reads the catalog of
 * the database without being one of the catalog's listed schemas.
 */
public class OracleOtherUser extends OracleSchema {

	OracleOtherUser(String name, Catalog catalog) {
		// Only the name and catalog are set; the catalog's schemas never list this user.
		setName(name);
		this.catalog = catalog; // no inverse: the catalog's schema list stays as filtered
	}
}
