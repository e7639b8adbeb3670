// Stand-in for DTP's SQL tools configuration (sqltools.core, not served): the services of the SQL
// tools for one connection profile.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public class SQLDevToolsConfiguration {

	private final IConnectionProfile profile;

	SQLDevToolsConfiguration(IConnectionProfile profile) {
		this.profile = profile;
	}

	public DBHelper getDBHelper() {
		return new DBHelper();
	}
}
