package oracle.eclipse.tools.database.connectivity.db;

import java.util.Locale;
import java.util.Properties;

/**
 * Reads how a connection profile logs in from its base properties.
 */
public final class ConnectionUtil {

	private static final String USER = "org.eclipse.datatools.connectivity.db.username"; //$NON-NLS-1$
	// DTP keeps the driver's connection properties as "key=value" pairs separated by commas
	private static final String CONNECTION_PROPERTIES = "org.eclipse.datatools.connectivity.db.connectionProperties"; //$NON-NLS-1$

	private ConnectionUtil() {
	}

	public static boolean loginAsSYSDBA(Properties props) {
		return loginAs(props, "sysdba"); //$NON-NLS-1$
	}

	public static boolean loginAsSYSOPER(Properties props) {
		return loginAs(props, "sysoper"); //$NON-NLS-1$
	}

	/** True when the user name ends with " AS role" or the connection properties set internal_logon=role. */
	private static boolean loginAs(Properties props, String role) {
		// A missing user gives "". Lowercasing with Locale.ROOT makes the match ignore case in
		// every locale.
		String user = props.getProperty(USER, "").trim().toLowerCase(Locale.ROOT); //$NON-NLS-1$
		// For example, "scott as sysdba" matches. "sysdba" alone does not, because whitespace must
		// come before "as". "scott as sysdbax" does not either, because the whole name must match.
		if (user.matches(".*\\sas\\s+" + role)) //$NON-NLS-1$
			return true;
		// For example, "internal_logon=SYSDBA,foo=bar" gives the pairs "internal_logon=SYSDBA" and
		// "foo=bar".
		for (String pair : props.getProperty(CONNECTION_PROPERTIES, "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
			// The limit of 2 keeps a value containing '=' whole. A pair without '=' is skipped.
			String[] kv = pair.split("=", 2); //$NON-NLS-1$
			if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("internal_logon") //$NON-NLS-1$
					&& kv[1].trim().equalsIgnoreCase(role))
				return true;
		}
		return false;
	}
}
