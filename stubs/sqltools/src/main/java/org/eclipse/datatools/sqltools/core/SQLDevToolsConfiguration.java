// Stand-in for DTP's SQL tools configuration (sqltools.core, not served): the services of the SQL
// tools for one connection profile.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.sqltools.core.services.ConnectionService;
import org.eclipse.datatools.sqltools.core.services.SQLService;

public class SQLDevToolsConfiguration {

	private final IConnectionProfile profile;

	SQLDevToolsConfiguration(IConnectionProfile profile) {
		this.profile = profile;
	}

	public DBHelper getDBHelper() {
		return new DBHelper();
	}

	public ConnectionService getConnectionService() {
		return new ConnectionService();
	}

	public SQLService getSQLService() {
		return new SQLService();
	}
}
