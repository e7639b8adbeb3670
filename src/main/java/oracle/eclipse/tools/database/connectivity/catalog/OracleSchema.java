package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCSchema;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCRoutineLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCUserDefinedTypeLoader;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A schema (database user) read from the data dictionary. DTP's lists (tables and views,
 * procedures and functions, user-defined types, sequences) are loaded by dictionary queries; the
 * Oracle lists are kept by kind, each loaded when first asked for and again after a refresh of
 * its kind.
 */
public class OracleSchema extends JDBCSchema implements OraSchema {

	// name and status of the objects of one ALL_OBJECTS type
	private static final String OBJECTS = "SELECT OWNER, OBJECT_NAME NAME FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = ?"; //$NON-NLS-1$

	// loaded lists by refresh type; a kind not in the map is loaded when next asked for
	private final Map<String, EList> lists = new HashMap<>();

	/** The database of the schema's catalog. */
	@Override
	public Database getDatabase() {
		Catalog catalog = getCatalog();
		// A schema not yet in a catalog falls back to DTP's own lookup of its database.
		return catalog != null ? catalog.getDatabase() : super.getDatabase();
	}

	@Override
	protected JDBCTableLoader createTableLoader() {
		// Tables and views are read from the dictionary. A loaded object that still matches is
		// reused through keep, not replaced.
		return new JDBCTableLoader(this, null) {
			@Override
			public void loadTables(List tables, Collection existing) {
				// Tables in the recycle bin (DROPPED = 'YES') are left out. So is a table named as
				// a materialized view of the same owner, since getMaterializedViews lists those.
				for (String[] r : objects("SELECT OWNER, TABLE_NAME NAME FROM ALL_TABLES t WHERE OWNER = ? AND DROPPED = 'NO'" //$NON-NLS-1$
						+ " AND NOT EXISTS (SELECT 1 FROM ALL_MVIEWS m WHERE m.OWNER = t.OWNER AND m.MVIEW_NAME = t.TABLE_NAME)", //$NON-NLS-1$
						"TABLE", getName())) //$NON-NLS-1$
					tables.add(keep(existing, new OracleTable(r)));
				for (String[] r : objects("SELECT OWNER, VIEW_NAME NAME FROM ALL_VIEWS WHERE OWNER = ?", "VIEW", getName())) //$NON-NLS-1$ //$NON-NLS-2$
					tables.add(keep(existing, new OracleView(r)));
			}
		};
	}

	@Override
	protected JDBCRoutineLoader createRoutineLoader() {
		return new JDBCRoutineLoader(this, null) {
			@Override
			public void loadRoutines(List routines, Collection existing) {
				// The type is passed twice: first as the kind for DictionaryQuery.objects, then
				// bound to OBJECT_TYPE in OBJECTS after the owner.
				for (String[] r : objects(OBJECTS, "PROCEDURE", getName(), "PROCEDURE")) //$NON-NLS-1$ //$NON-NLS-2$
					routines.add(keep(existing, new OracleProcedure(r)));
				for (String[] r : objects(OBJECTS, "FUNCTION", getName(), "FUNCTION")) //$NON-NLS-1$ //$NON-NLS-2$
					routines.add(keep(existing, new OracleFunction(r)));
			}
		};
	}

	/**
	 * The loaded object of the new one's class, name, status and id, refreshed as DTP's loaders do
	 * with what they reuse, so that what a folder shows stays in the schema when DTP reloads its
	 * lists for a refresh of another kind; else the new one.
	 */
	private static Object keep(Collection existing, OracleObject made) {
		// Runs once for each new row, so a reload of n rows against m loaded objects takes up to n
		// times m comparisons.
		for (Iterator i = existing.iterator(); i.hasNext();) {
			Object o = i.next();
			// Reuse needs the same class, name, status and id. A change in status or id gives a
			// new object.
			if (o.getClass() == made.getClass() && o instanceof OracleObject old && old.getName().equals(made.getName())
					&& Objects.equals(old.getStatus(), made.getStatus()) && Objects.equals(old.getId(), made.getId())) {
				// Taken out of existing so that one loaded object is matched at most once.
				i.remove();
				((ICatalogObject) old).refresh();
				return old;
			}
		}
		// Nothing matched, so the new object goes into the list.
		return made;
	}

	/** Types are loaded by {@link #getUserDefinedTypes()}. */
	@Override
	protected JDBCUserDefinedTypeLoader createUDTLoader() {
		return new JDBCUserDefinedTypeLoader(this, null) {
			// Left empty so that DTP's load never fills the types list. getUserDefinedTypes fills
			// it from ALL_TYPES.
			@Override
			public void loadUDTs(List types, Collection existing) {
			}
		};
	}

	/** Kept with the Oracle lists: DTP's schema loads its types only while its routines are not loaded. */
	@Override
	public EList getUserDefinedTypes() {
		// Cached under "TYPE", so refresh("TYPE") reloads it on the next call.
		return list("TYPE", () -> { //$NON-NLS-1$
			// The list DTP's schema holds is refilled in place, not replaced.
			EList types = super.getUserDefinedTypes();
			DictionaryQuery.silently(this, () -> {
				types.clear();
				for (String[] r : objects("SELECT OWNER, TYPE_NAME NAME FROM ALL_TYPES WHERE OWNER = ?", "TYPE", getName())) //$NON-NLS-1$ //$NON-NLS-2$
					types.add(new OracleComposedType(r));
			});
			return types;
		});
	}

	@Override
	public EList getSequences() {
		// Cached under "SEQUENCE". Like the types, it is DTP's own list, refilled in place.
		return list("SEQUENCE", () -> { //$NON-NLS-1$
			EList sequences = super.getSequences();
			DictionaryQuery.silently(this, () -> {
				sequences.clear();
				for (String[] r : objects("SELECT SEQUENCE_OWNER OWNER, SEQUENCE_NAME NAME FROM ALL_SEQUENCES" //$NON-NLS-1$
						+ " WHERE SEQUENCE_OWNER = ?", "SEQUENCE", getName())) //$NON-NLS-1$ //$NON-NLS-2$
					sequences.add(new OracleSequence(r));
			});
			return sequences;
		});
	}

	public EList getPackages() {
		// Bodies are read together with their packages, so refresh("PACKAGE BODY") drops this
		// entry too.
		return list("PACKAGE", () -> { //$NON-NLS-1$
			Map<String, String[]> bodies = new HashMap<>();
			// Bodies are keyed by NAME (row[3], after STATUS, OBJECT_ID and OWNER).
			for (String[] r : objects(OBJECTS, "PACKAGE BODY", getName(), "PACKAGE BODY")) //$NON-NLS-1$ //$NON-NLS-2$
				bodies.put(r[3], r);
			EList packages = new BasicEList();
			for (String[] r : objects(OBJECTS, "PACKAGE", getName(), "PACKAGE")) //$NON-NLS-1$ //$NON-NLS-2$
				packages.add(new OraclePackage(this, r, bodies.get(r[3])));
			return packages;
		});
	}

	public EList getSynonyms() {
		return list("SYNONYM", () -> synonyms(getName())); //$NON-NLS-1$
	}

	public EList getPublicSynonyms() {
		return list("PUBLIC SYNONYM", () -> synonyms("PUBLIC")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public EList getMaterializedViews() {
		return list("MATERIALIZED VIEW", () -> { //$NON-NLS-1$
			EList views = new BasicEList();
			for (String[] r : objects("SELECT OWNER, MVIEW_NAME NAME FROM ALL_MVIEWS WHERE OWNER = ?", "MATERIALIZED VIEW", getName())) //$NON-NLS-1$ //$NON-NLS-2$
				views.add(new OracleMaterializedView(this, r));
			return views;
		});
	}

	public EList getDatabaseLinks() {
		return list("DATABASE LINK", () -> { //$NON-NLS-1$
			EList links = new BasicEList();
			for (String[] r : objects("SELECT OWNER, DB_LINK NAME, USERNAME, HOST, CREATED FROM ALL_DB_LINKS WHERE OWNER = ?", //$NON-NLS-1$
					"DATABASE LINK", getName())) //$NON-NLS-1$
				links.add(new OracleDatabaseLink(this, r));
			return links;
		});
	}

	/** The directories of the database; they are owned by SYS and usable by every schema. */
	public EList getDirectories() {
		return list("DIRECTORY", () -> { //$NON-NLS-1$
			EList directories = new BasicEList();
			// No owner is bound, so every schema gets the same list of visible directories.
			for (String[] r : objects("SELECT OWNER, DIRECTORY_NAME NAME, DIRECTORY_PATH FROM ALL_DIRECTORIES", "DIRECTORY")) //$NON-NLS-1$ //$NON-NLS-2$
				directories.add(new OracleDirectory(this, r));
			return directories;
		});
	}

	/** The recycle bin; only the schema of the connected user can read its own. */
	public EList getRecycleBin() {
		return list("RECYCLE BIN", () -> { //$NON-NLS-1$
			EList bin = new BasicEList();
			// USER_RECYCLEBIN shows only the session user's bin, so any other schema gets an empty
			// list. A null session user also gives an empty list. These rows come in the
			// constructor's order: OBJECT_NAME, ORIGINAL_NAME, TYPE.
			if (getName().equals(sessionUser()))
				for (String[] r : DictionaryQuery.rows(getConnection(),
						"SELECT OBJECT_NAME, ORIGINAL_NAME, TYPE FROM USER_RECYCLEBIN ORDER BY ORIGINAL_NAME")) //$NON-NLS-1$
					bin.add(new OracleRecycleBinObject(this, r));
			return bin;
		});
	}

	/** Every other user of the database, each with the children of a schema. */
	public EList getOtherUsers() {
		return list("OTHER USERS", () -> { //$NON-NLS-1$
			EList users = new BasicEList();
			// The schema itself is left out through USERNAME <> ?.
			for (String[] r : DictionaryQuery.rows(getConnection(),
					"SELECT USERNAME FROM ALL_USERS WHERE USERNAME <> ? ORDER BY USERNAME", getName())) //$NON-NLS-1$
				users.add(new OracleOtherUser(r[0], getCatalog()));
			return users;
		});
	}

	/** Reloads every list when next asked for. */
	@Override
	public void refresh() {
		synchronized (this) {
			// Cleared under the same lock as list(), so no load in progress puts back a list from
			// before the refresh.
			lists.clear();
		}
		super.refresh();
	}

	/**
	 * Reloads the objects of one kind, named as in ALL_OBJECTS ("TABLE", "PACKAGE BODY", ...) or
	 * "PUBLIC SYNONYM", "RECYCLE BIN", when next asked for.
	 */
	public void refresh(String type) {
		switch (type) {
		// These four kinds are DTP's lists and are reloaded together by super.refresh.
		case "TABLE", "VIEW", "PROCEDURE", "FUNCTION" -> { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			synchronized (this) {
				lists.remove("RECYCLE BIN"); // a dropped table goes there //$NON-NLS-1$
			}
			// keep reuses every unchanged object, so a folder of one of the other three kinds
			// keeps its items.
			super.refresh();
		}
		default -> {
			synchronized (this) {
				// A kind that has no cached list removes nothing. "PACKAGE BODY" maps to "PACKAGE"
				// because bodies are loaded with their packages.
				lists.remove("PACKAGE BODY".equals(type) ? "PACKAGE" : type); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		}
	}

	public void refreshSynonyms(boolean publicSynonyms) {
		refresh(publicSynonyms ? "PUBLIC SYNONYM" : "SYNONYM"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Loads while holding the schema's lock, so one kind is never loaded twice at once. A load
	 * that returns null is tried again on the next call.
	 */
	private synchronized EList list(String kind, Supplier<EList> load) {
		EList list = lists.get(kind);
		if (list == null)
			lists.put(kind, list = load.get());
		return list;
	}

	private EList synonyms(String owner) {
		EList synonyms = new BasicEList();
		for (String[] r : objects("SELECT OWNER, SYNONYM_NAME NAME FROM ALL_SYNONYMS WHERE OWNER = ?", "SYNONYM", owner)) //$NON-NLS-1$ //$NON-NLS-2$
			synonyms.add("PUBLIC".equals(owner) ? new OraclePublicSynonym(this, r) : new OracleSynonym(this, r)); //$NON-NLS-1$
		return synonyms;
	}

	/**
	 * params are bound in order to the ? marks of sql.
	 */
	private List<String[]> objects(String sql, String type, String... params) {
		return DictionaryQuery.objects(getConnection(), sql, type, params);
	}

	private String sessionUser() {
		try {
			try {
				return getConnection().getSchema();
			} catch (AbstractMethodError e) { // a driver older than JDBC 4.1
				return getConnection().getMetaData().getUserName();
			}
		} catch (SQLException e) {
			// With no known session user, no schema name matches, so the recycle bin stays empty.
			return null;
		}
	}

	/** Takes the table out of the schema's list, as after DROP TABLE. */
	public void removeTable(String name) {
		synchronized (this) {
			lists.remove("RECYCLE BIN"); // a dropped table goes there //$NON-NLS-1$
		}
		// Names are matched ignoring case.
		getTables().removeIf(t -> ((Table) t).getName().equalsIgnoreCase(name));
	}

	/**
	 * Reads the named table afresh from the dictionary into the schema's list, in place of the
	 * given one (after CREATE, ALTER or RENAME TABLE).
	 */
	public void refreshTable(String name, OracleTable table) {
		EList tables = getTables();
		// Removed by identity first, because after a RENAME the given table no longer has the
		// given name.
		if (table != null)
			tables.remove(table);
		tables.removeIf(t -> ((Table) t).getName().equalsIgnoreCase(name));
		// No row comes back when the table was dropped or is not in this schema, so the table is
		// only removed.
		for (String[] r : objects("SELECT OWNER, TABLE_NAME NAME FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ? AND DROPPED = 'NO'", //$NON-NLS-1$
				"TABLE", getName(), name)) //$NON-NLS-1$
			tables.add(new OracleTable(r));
	}
}
