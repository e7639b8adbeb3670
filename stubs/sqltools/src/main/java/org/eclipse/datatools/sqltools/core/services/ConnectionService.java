// Stand-in for DTP's SQL tools connection service (sqltools.core, not served): JDBC connections of
// a connection profile.
package org.eclipse.datatools.sqltools.core.services;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;

public class ConnectionService {

	private static final String JDBC = "java.sql.Connection"; //$NON-NLS-1$

	/**
	 * The connection of the identified profile: its shared connection (which the profile keeps and
	 * closes) when shared and connected, else a new one.
	 */
	public Connection createConnection(DatabaseIdentifier id, boolean shared) throws NoSuchProfileException {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(id.getProfileName());
		if (profile == null)
			throw new NoSuchProfileException(id.getProfileName());
		IManagedConnection managed = profile.getManagedConnection(JDBC);
		IConnection connection = shared && managed != null && managed.isConnected() ? managed.getConnection()
				: profile.createConnection(JDBC);
		return connection == null ? null : (Connection) connection.getRawConnection();
	}
}
