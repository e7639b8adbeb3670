// Stand-in for the Oracle database and its thin JDBC driver (oracle.jdbc.OracleDriver): opens the H2
// file database <standin.oracle.dir>/<SID> in Oracle mode; Oracle users are H2 users and schemas.
package standin.oracle.jdbc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

/**
 * Accepts {@code jdbc:oracle:thin:@HOST:PORT:SID} and {@code jdbc:oracle:thin:@//HOST:PORT/SERVICE}; host and
 * port are ignored. The first connection to a new database must be as SYS and sets SYS's password.
 */
public class OracleDriver implements Driver {

	/**
	 * Only the HOST:PORT:SID and //HOST:PORT/SERVICE forms match, so a TNS alias or a
	 * (DESCRIPTION=...) descriptor, which the Oracle thin driver also accepts, makes connect
	 * return null and acceptsURL false here. The host and port are matched but not captured, so no
	 * network connection is made to them, unlike the real driver.
	 */
	private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@(?://)?[^:/]*(?::\\d+)?[:/]([\\w$#.-]+)");
	private static final Pattern AS = Pattern.compile("(?i)\\s*(\\S+)\\s+as\\s+(sysdba|sysoper)\\s*");

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = URL.matcher(url == null ? "" : url);
		if (!m.matches())
			return null;
		String user = info.getProperty("user", ""), password = info.getProperty("password", "");
		boolean sysdba = "sysdba".equalsIgnoreCase(info.getProperty("internal_logon"));
		Matcher as = AS.matcher(user);
		if (as.matches()) {
			user = as.group(1);
			sysdba = true;
		}
		// A quoted user name loses its quotes and is upper-cased, so "scott" and SCOTT log on as
		// the same user, whereas Oracle keeps the case of a quoted name.
		user = user.replace("\"", "").trim().toUpperCase(Locale.ROOT); // H2 user names are upper case
		if (sysdba && !user.equals("SYS"))
			throw OracleSql.ora(1031, "insufficient privileges");
		File dir = new File(System.getProperty("standin.oracle.dir", System.getProperty("user.home") + "/.standin-oracle"));
		dir.mkdirs();
		boolean exists = new File(dir, m.group(1) + ".mv.db").exists();
		if (!exists && !user.equals("SYS"))
			throw logonDenied();
		Properties p = new Properties();
		p.setProperty("user", user);
		p.setProperty("password", password);
		String h2url = "jdbc:h2:file:" + new File(dir, m.group(1)).getAbsolutePath() + ";MODE=Oracle;AUTO_SERVER=TRUE"
				+ (exists ? ";IFEXISTS=TRUE" : "");
		Connection c;
		try {
			c = new org.h2.Driver().connect(h2url, p);
		} catch (SQLException e) {
			if (e.getErrorCode() == ErrorCode.WRONG_USER_OR_PASSWORD || e.getErrorCode() == ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1)
				throw logonDenied();
			throw e;
		}
		try (Statement s = c.createStatement()) {
			Dictionary.ensure(s);
			s.execute("SET SCHEMA " + OracleSql.q(user));
			s.execute("SET SCHEMA_SEARCH_PATH " + OracleSql.q(user) + (user.equals("SYS") ? "" : ", SYS"));
		} catch (SQLException e) {
			c.close();
			throw e;
		}
		return new Session(c, user, url).proxy;
	}

	private static SQLException logonDenied() {
		return OracleSql.ora(1017, "invalid username/password; logon denied");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && URL.matcher(url).matches();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// Fixed at 11.2 together with getMinorVersion, while the Oracle driver reports its own
		// release here.
		return 11;
	}

	@Override
	public int getMinorVersion() {
		return 2;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	static Object call(Method m, Object target, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	static <T> T proxy(Class<T> type, InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, h));
	}

	/** The connection handed out: H2's, with Oracle-only statements going to {@link OracleSql}. */
	static final class Session implements InvocationHandler {
		final Connection h2, proxy;
		final String user, url;
		final OracleSql sql;

		Session(Connection h2, String user, String url) {
			this.h2 = h2;
			this.user = user;
			this.url = url;
			this.sql = new OracleSql(h2, user);
			this.proxy = proxy(Connection.class, this);
		}

		@Override
		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			switch (m.getName()) {
			case "equals":
				return p == a[0];
			case "hashCode":
				return System.identityHashCode(p);
			case "createStatement":
				return proxy(Statement.class, new Stmt((Statement) call(m, h2, a), null));
			case "prepareCall":
				if (PackageCall.handles((String) a[0]))
					return proxy(java.sql.CallableStatement.class, new PackageCall(this, (String) a[0]));
			case "prepareStatement":
				Statement st = sql.handles((String) a[0]) ? h2.createStatement() : (Statement) call(m, h2, a);
				return proxy(m.getReturnType(), new Stmt(st, (String) a[0]));
			case "getMetaData":
				DatabaseMetaData md = h2.getMetaData();
				return proxy(DatabaseMetaData.class, (x, mm, aa) -> meta(md, mm, aa));
			default:
				return call(m, h2, a);
			}
		}

		private Object meta(DatabaseMetaData md, Method m, Object[] a) throws Throwable {
			switch (m.getName()) {
			case "getConnection":
				return proxy;
			case "getURL":
				return url;
			case "getUserName":
				return user;
			case "getDatabaseProductName":
				return "Oracle";
			case "getDatabaseProductVersion":
				return "Oracle Database 11g stand-in over H2 " + md.getDatabaseProductVersion();
			case "getDatabaseMajorVersion":
				return 11;
			case "getDatabaseMinorVersion":
				return 2;
			case "getDriverName":
				return "Oracle JDBC driver stand-in";
			case "getColumns":
			case "getTablePrivileges":
				return Metadata.query(h2, m.getName(), a);
			default:
				return call(m, md, a);
			}
		}

		/** A statement; {@code prepared} is the SQL of a prepared one. */
		final class Stmt implements InvocationHandler {
			final Statement st;
			final String prepared;
			SQLWarning warning;
			int count = -1;
			boolean handled;

			Stmt(Statement st, String prepared) {
				this.st = st;
				this.prepared = prepared;
			}

			@Override
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				String n = m.getName();
				switch (n) {
				case "equals":
					return p == a[0];
				case "hashCode":
					return System.identityHashCode(p);
				case "getConnection":
					return proxy;
				case "getWarnings":
					return warning != null ? warning : st.getWarnings();
				case "clearWarnings":
					warning = null;
					st.clearWarnings();
					return null;
				case "getUpdateCount":
					if (handled) {
						int c = count;
						count = -1;
						return c;
					}
					break;
				case "getMoreResults":
				case "getResultSet":
					if (handled) {
						count = -1;
						return n.equals("getMoreResults") ? false : null;
					}
					break;
				case "execute":
				case "executeUpdate":
				case "executeLargeUpdate":
				case "executeQuery":
					String q = a != null && a.length > 0 ? (String) a[0] : prepared;
					if (q == null)
						break;
					handled = false;
					warning = null;
					java.sql.ResultSet xplan = n.equals("executeQuery") ? ExplainPlan.display(h2, q) : null;
					if (xplan != null)
						return xplan;
					if (sql.handle(q) || ExplainPlan.explain(h2, q)) {
						warning = sql.warning;
						handled = true;
						count = 0;
						if (n.equals("executeQuery")) // Oracle's driver runs any statement and gives no rows
							return ExplainPlan.noRows(h2);
						return n.equals("execute") ? (Object) false : n.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
					}
					Object r;
					try {
						r = call(m, st, a);
					} catch (SQLException e) {
						if (!n.equals("executeQuery") || e.getErrorCode() != ErrorCode.METHOD_ONLY_ALLOWED_FOR_QUERY)
							throw e;
						if (prepared == null)
							st.execute(q);
						else
							((java.sql.PreparedStatement) st).execute();
						r = ExplainPlan.noRows(h2); // as above: run, no rows
					}
					sql.track(q);
					return r;
				default:
				}
				handled = false;
				// Setters such as setString on a prepared Oracle-only statement reach this point,
				// because that statement wraps a plain Statement, and their values are dropped.
				// The statement then runs as its literal text, where Oracle's driver would bind
				// the values.
				if (!m.getDeclaringClass().isInstance(st))
					return null; // parameters of a prepared Oracle-only statement
				return call(m, st, a);
			}
		}
	}
}
