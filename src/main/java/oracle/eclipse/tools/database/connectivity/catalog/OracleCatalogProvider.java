package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogProvider;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Builds the Oracle catalog of a connection; DTP's catalog extension creates it for the Oracle
 * database definitions, giving the product and version it is registered for.
 */
public class OracleCatalogProvider implements ICatalogProvider, IExecutableExtension {

	/**
	 * "Oracle" lasts only until setInitializationData puts the registered attributes in its place;
	 * version is null until then.
	 */
	private String product = "Oracle", version; //$NON-NLS-1$

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		product = config.getAttribute("product"); //$NON-NLS-1$
		version = config.getAttribute("version"); //$NON-NLS-1$
	}

	public Database getCatalogDatabase(Connection connection) {
		// Each call makes a new database model on the given connection.
		Database database = new OracleDatabase(connection);
		database.setVendor(product);
		database.setVersion(version);
		return database;
	}
}
