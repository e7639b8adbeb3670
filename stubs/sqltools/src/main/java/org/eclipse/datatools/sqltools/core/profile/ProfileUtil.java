// Stand-in for DTP's SQL tools profile utilities (sqltools.core, not served): the connection of a connected
// profile that the SQL tools share.
package org.eclipse.datatools.sqltools.core.profile;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

public class ProfileUtil {

	public static Connection getReusableConnection(DatabaseIdentifier databaseIdentifier) throws SQLException {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(databaseIdentifier.getProfileName());
		IManagedConnection managed = profile == null ? null : profile.getManagedConnection("java.sql.Connection");
		if (managed == null || !managed.isConnected())
			throw new SQLException("The connection profile " + databaseIdentifier.getProfileName() + " is not connected.");
		return (Connection) managed.getConnection().getRawConnection();
	}
}
