package oracle.eclipse.tools.database.connectivity.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fixed value lists of dictionary columns shown in the object editor, keyed "part.COLUMN" as the
 * editor's tabs key their columns. A value found in its column's list is shown as the list holds it.
 */
public final class DBElementStore {

	/**
	 * Filled only in the static block. After that, it is only read.
	 */
	private static final Map<String, List<String>> OPTIONS = new HashMap<String, List<String>>();

	static {
		OPTIONS.put("Indexes.UNIQUENESS", List.of("UNIQUE", "NONUNIQUE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		OPTIONS.put("Constraints.STATUS", List.of("ENABLED", "DISABLED")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		OPTIONS.put("Grants.GRANTABLE", List.of("YES", "NO")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private DBElementStore() {
	}

	/** The values the column can hold, or null when it can hold any. */
	public static List<String> getColumnValueOptions(String columnKey) {
		// Null for any key not listed. The lists come from List.of and cannot be changed.
		return OPTIONS.get(columnKey);
	}
}
