// Stand-in for DTP's SQL tools database identifier (sqltools.core, not served): names a connection
// profile and the database in it.
package org.eclipse.datatools.sqltools.core;

public class DatabaseIdentifier {

	private final String profileName;
	private final String dbName;

	public DatabaseIdentifier(String profileName, String dbName) {
		this.profileName = profileName;
		this.dbName = dbName;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getDBname() {
		return dbName;
	}
}
