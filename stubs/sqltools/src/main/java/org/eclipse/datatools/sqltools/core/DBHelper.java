// Stand-in for DTP's SQL tools database helper (sqltools.core, not served): builds the identifiers of
// routines.
package org.eclipse.datatools.sqltools.core;

import java.util.Map;

public class DBHelper {

	/** The routine of the database of the given type (0 procedure, 1 function, 4 package), named by the map. */
	public ProcIdentifier getProcIdentifier(DatabaseIdentifier databaseIdentifier, int type, Map<String, String> map) {
		return new ProcIdentifier(databaseIdentifier, type, map);
	}
}
