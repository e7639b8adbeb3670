package oracle.eclipse.tools.database.connectivity.catalog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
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
		ConnectionInfo info = (ConnectionInfo) Proxy.newProxyInstance(StandinCatalog.class.getClassLoader(),
				new Class<?>[] { ConnectionInfo.class }, (proxy, m, args) -> {
					if (m.getName().equals("getFilter"))
						return filters.containsKey(args[0]) ? new ConnectionFilterImpl(filters.get(args[0])) : null;
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		Method register = DatabaseConnectionRegistry.class.getDeclaredMethod("registerConnectionForDatabase",
				ConnectionInfo.class, Database.class);
		register.setAccessible(true);
		register.invoke(DatabaseConnectionRegistry.getInstance(), info, db);
		return db;
	}

	public static void run(Connection con, String... sqls) throws SQLException {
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
