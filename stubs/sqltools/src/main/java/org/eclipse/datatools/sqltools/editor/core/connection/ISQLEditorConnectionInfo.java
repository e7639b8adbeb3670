// Stand-in for DTP's SQL editor connection info (sqltools.editor.core, not served): the connection
// profile and database a SQL editor runs its statements on.
package org.eclipse.datatools.sqltools.editor.core.connection;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

public interface ISQLEditorConnectionInfo {

	/** The profile's name, or null when the editor has no connection. */
	String getConnectionProfileName();

	String getDatabaseName();

	DatabaseIdentifier getDatabaseIdentifier();
}
