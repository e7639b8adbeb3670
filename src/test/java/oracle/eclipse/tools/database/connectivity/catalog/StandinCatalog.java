package oracle.eclipse.tools.database.connectivity.catalog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionImpl;
import org.eclipse.datatools.modelbase.dbdefinition.DatabaseDefinitionPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.ENamedElement;

/**
 * Test helper: a fresh stand-in database in a directory, with users HR and SCOTT, and the Oracle
 * catalog over a connection to it.
 */
public final class StandinCatalog {

	public static final String URL = "jdbc:oracle:thin:@localhost:1521:TEST";

	private StandinCatalog() {
	}

	/** Creates the database in dir with the users HR (password hr) and SCOTT (tiger). */
	public static void create(String dir) throws SQLException {
		System.setProperty("standin.oracle.dir", dir);
		run(DriverManager.getConnection(URL, "SYS", "sys"), "CREATE USER HR IDENTIFIED BY hr",
				"CREATE USER SCOTT IDENTIFIED BY tiger");
	}

	/**
	 * The database on the connection, registered as the workbench registers a connected profile's,
	 * with the given connection filters (filter key to predicate).
	 */
	public static OracleDatabase database(Connection con, Map<String, String> filters) throws Exception {
		OracleDatabase db = new OracleDatabase(con);
		// getFilter answers from the map, every boolean method answers true, and every other
		// method answers null.
		ConnectionInfo info = (ConnectionInfo) Proxy.newProxyInstance(StandinCatalog.class.getClassLoader(),
				new Class<?>[] { ConnectionInfo.class }, (proxy, m, args) -> {
					if (m.getName().equals("getFilter"))
						return filters.containsKey(args[0]) ? new ConnectionFilterImpl(filters.get(args[0])) : null;
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		// registerConnectionForDatabase is not public. Registering lets the catalog find this
		// ConnectionInfo, and so its filters, for db.
		Method register = DatabaseConnectionRegistry.class.getDeclaredMethod("registerConnectionForDatabase",
				ConnectionInfo.class, Database.class);
		register.setAccessible(true);
		register.invoke(DatabaseConnectionRegistry.getInstance(), info, db);
		return db;
	}

	/** DTP's Oracle 11 database definition, read from its served bundle. */
	public static DatabaseDefinition oracle11Definition() throws Exception {
		// Touching eINSTANCE initialises the package and registers its namespace, so the .xmi
		// below can be read.
		DatabaseDefinitionPackage.eINSTANCE.getName(); // registers its namespace, as the workbench does
		Constructor<DatabaseDefinitionImpl> c = DatabaseDefinitionImpl.class.getDeclaredConstructor(String.class, String.class,
				String.class, String.class, String.class, java.net.URL.class);
		c.setAccessible(true);
		return c.newInstance("Oracle", "11", "", "Oracle", "11",
				DatabaseDefinition.class.getClassLoader().getResource("runtime/vendors/Oracle_11/Oracle_11.xmi"));
	}

	/** Makes the default extension registry hold DTP sqm.core's extensions (containment, database definitions). */
	public static void registerSqmCore() throws Exception {
		// Contributions are accepted only with the token the registry was created with, so the
		// same object is passed to addContribution.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		// plugin.xml is read from the jar that holds ContainmentServiceImpl, which is sqm.core's
		// own jar.
		try (InputStream in = new java.net.URL("jar:" + ContainmentServiceImpl.class.getProtectionDomain().getCodeSource().getLocation()
				+ "!/plugin.xml").openStream()) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("org.eclipse.datatools.connectivity.sqm.core"), false,
					"plugin.xml", null, token);
		}
		// Later RegistryFactory.getRegistry() calls return this registry. A default provider can
		// be set only once in a JVM.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	public static void run(Connection con, String... sqls) throws SQLException {
		// One statement runs all the SQL and stops at the first that fails. The connection is left
		// open.
		try (Statement stmt = con.createStatement()) {
			for (String sql : sqls)
				stmt.execute(sql);
		}
	}

	public static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<>();
		for (Object o : objects)
			names.add(((ENamedElement) o).getName());
		return names;
	}
}
