// Stand-in for DTP's SQL editor connection info (sqltools.sqleditor, not served).
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;

public class SQLEditorConnectionInfo implements ISQLEditorConnectionInfo {

	private final String profileName;
	private final String databaseName;

	/** The vendor definition is not used here: the profile determines the database. */
	public SQLEditorConnectionInfo(Object databaseVendorDefinitionId, String profileName, String databaseName) {
		this.profileName = profileName;
		this.databaseName = databaseName;
	}

	public String getConnectionProfileName() {
		return profileName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public DatabaseIdentifier getDatabaseIdentifier() {
		return new DatabaseIdentifier(profileName, databaseName);
	}
}
