// Stand-in for DTP's SQL tools model utilities (sqltools.sql, not served): the connection profile
// that a catalog database was loaded from.
package org.eclipse.datatools.sqltools.sql.util;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;

@SuppressWarnings("restriction")
public class ModelUtil {

	public static IConnectionProfile getConnectionProfile(Database database) {
		ConnectionInfo info = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(database);
		return info == null ? null : info.getConnectionProfile();
	}
}
