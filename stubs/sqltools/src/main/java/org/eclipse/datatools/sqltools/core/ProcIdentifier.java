// Stand-in for DTP's SQL tools routine identifier (sqltools.core, not served): a routine of a database, by
// its type and the keys that name it (NAME, OWNER, PACKAGE, PACKAGE TYPE, OVERLOAD ORDER).
package org.eclipse.datatools.sqltools.core;

import java.util.HashMap;
import java.util.Map;

public class ProcIdentifier {

	private final DatabaseIdentifier databaseIdentifier;
	private final int type;
	private final Map<String, String> keys;

	public ProcIdentifier(DatabaseIdentifier databaseIdentifier, int type, Map<String, String> keys) {
		this.databaseIdentifier = databaseIdentifier;
		this.type = type;
		this.keys = new HashMap<>(keys);
	}

	public DatabaseIdentifier getDatabaseIdentifier() {
		return databaseIdentifier;
	}

	public int getType() {
		return type;
	}

	/** The value of one of the naming keys, or null. */
	public String getProperty(String key) {
		return keys.get(key);
	}

	/** OWNER.PACKAGE, followed by .NAME for a package member. */
	public String getDisplayString() {
		String name = keys.get("OWNER") + "." + keys.get("PACKAGE");
		return keys.containsKey("OVERLOAD ORDER") ? name + "." + keys.get("NAME") : name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProcIdentifier p && p.type == type && p.keys.equals(keys)
				&& p.databaseIdentifier.getProfileName().equals(databaseIdentifier.getProfileName());
	}

	@Override
	public int hashCode() {
		return keys.hashCode();
	}
}
