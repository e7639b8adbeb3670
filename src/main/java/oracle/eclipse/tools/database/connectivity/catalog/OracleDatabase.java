package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCCatalog;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCDatabase;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCCatalogLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCSchemaLoader;
import org.eclipse.datatools.connectivity.sqm.loader.SchemaFilterProvider;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * An Oracle database. As DTP models a database without catalogs, one catalog without a name holds
 * the schemas: the users of ALL_USERS that the connection's schema filter lets through.
 */
public class OracleDatabase extends JDBCDatabase {

	/**
	 * USERNAME is aliased as TABLE_SCHEM, the schema column name of JDBC's getSchemas result,
	 * which DTP's schema loader reads.
	 */
	private static final String USERS = "SELECT USERNAME TABLE_SCHEM FROM ALL_USERS ORDER BY USERNAME"; //$NON-NLS-1$

	public OracleDatabase(Connection connection) {
		super(connection);
	}

	@Override
	protected JDBCCatalogLoader createLoader() {
		return new JDBCCatalogLoader(this) {
			@Override
			public void loadCatalogs(List catalogs, Collection existing) {
				// The one catalog is named "", so a reload finds it again, keeps it and refreshes
				// it instead of replacing it.
				Catalog catalog = (Catalog) getAndRemoveSQLObject(existing, ""); //$NON-NLS-1$
				if (catalog == null) {
					catalog = new SchemaCatalog();
					catalog.setName(""); //$NON-NLS-1$
				} else
					((ICatalogObject) catalog).refresh();
				catalogs.add(catalog);
			}
		};
	}

	/** The schemas the schema filter lets through. */
	@Override
	public EList getSchemas() {
		EList catalogs = getCatalogs();
		// With no catalog, it falls back to the inherited schema list.
		return catalogs.isEmpty() ? super.getSchemas() : ((Catalog) catalogs.get(0)).getSchemas();
	}

	/** Every user: the listed schemas, and the others as other users. */
	public EList getAllSchemas() {
		EList all = new BasicEList();
		for (String[] r : DictionaryQuery.rows(getConnection(), USERS))
			all.add(findSchema(r[0]));
		return all;
	}

	/** The listed schema of that name, else the user as an other user. */
	Schema findSchema(String name) {
		for (Object s : getSchemas())
			if (((Schema) s).getName().equals(name))
				return (Schema) s;
		// Takes the first catalog. The other user points to it, but the catalog's schema list does
		// not get it.
		return new OracleOtherUser(name, (Catalog) getCatalogs().get(0));
	}

	/** Loads its schemas from ALL_USERS through DTP's schema loader and filter. */
	private class SchemaCatalog extends JDBCCatalog {

		@Override
		protected JDBCSchemaLoader createLoader() {
			return new JDBCSchemaLoader(this, new SchemaFilterProvider()) {
				@Override
				protected ResultSet createResultSet() throws SQLException {
					// This statement is closed in closeResultSet, through the result set, and not
					// here.
					return getConnection().prepareStatement(USERS).executeQuery();
				}

				@Override
				protected void closeResultSet(ResultSet rs) {
					try {
						rs.getStatement().close();
					} catch (SQLException e) {
						LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
					}
				}

				@Override
				protected boolean isSchemaInCatalog(ResultSet rs) {
					// Every user belongs to the one catalog.
					return true;
				}

				@Override
				protected Schema createSchema() {
					return new OracleSchema();
				}
			};
		}
	}
}
