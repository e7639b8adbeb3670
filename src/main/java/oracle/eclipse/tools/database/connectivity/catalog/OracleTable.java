/*
 * Builds a table from a row of dictionary objects and loads its parts from the data dictionary
 * rather than from DatabaseMetaData: columns and indexes through OracleColumn's and OracleIndex's
 * loaders, triggers through OracleTrigger, and the primary key, unique constraints and foreign
 * keys through ConstraintLoader. getConstraints then appends the check constraints to the same
 * list. Triggers and checks are each loaded once, behind a flag guarded by the table's lock, until
 * refresh clears the flags. Keys and checks of the same name and class are reused on a reload, so
 * the same objects come back.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCForeignKey;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCPrimaryKey;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCTable;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCUniqueConstraint;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableConstraintLoader;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableIndexLoader;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsFactory;
import org.eclipse.datatools.modelbase.sql.expressions.SearchConditionDefault;
import org.eclipse.datatools.modelbase.sql.schema.ReferentialActionType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;

/**
 * A table (ALL_TABLES) with its columns, triggers, indexes and constraints (primary key, unique,
 * foreign key and check) from the dictionary.
 */
public class OracleTable extends JDBCTable implements OracleObject, IPrivilegeObject {

	/**
	 * Each row is one column of one constraint; the left joins keep a constraint without columns
	 * as one row with a null COLUMN_NAME, and leave the referenced TABLE_NAME null unless the
	 * constraint references another. Ordering by name and POSITION puts the rows of one constraint
	 * together, with its columns in key order.
	 */
	private static final String CONSTRAINTS = "SELECT c.CONSTRAINT_NAME, cc.COLUMN_NAME, c.SEARCH_CONDITION," //$NON-NLS-1$
			+ " c.R_OWNER, r.TABLE_NAME, c.R_CONSTRAINT_NAME, c.DELETE_RULE FROM ALL_CONSTRAINTS c" //$NON-NLS-1$
			+ " LEFT JOIN ALL_CONS_COLUMNS cc ON cc.OWNER = c.OWNER AND cc.CONSTRAINT_NAME = c.CONSTRAINT_NAME" //$NON-NLS-1$
			+ " LEFT JOIN ALL_CONSTRAINTS r ON r.OWNER = c.R_OWNER AND r.CONSTRAINT_NAME = c.R_CONSTRAINT_NAME" //$NON-NLS-1$
			+ " WHERE c.OWNER = ? AND c.TABLE_NAME = ? AND c.CONSTRAINT_TYPE = ?" //$NON-NLS-1$
			+ " ORDER BY c.CONSTRAINT_NAME, cc.POSITION"; //$NON-NLS-1$

	/**
	 * Fixed at construction; a changed status or id shows only when the schema's list builds a new
	 * table.
	 */
	private final String status, id;
	/**
	 * Both are guarded by the table's lock and cleared by refresh; the trigger flag is also
	 * cleared by refreshTrigger.
	 */
	private boolean triggersLoaded, checksLoaded;

	/** From a row of {@link DictionaryQuery#objects}. */
	OracleTable(String[] row) {
		status = row[0];
		id = row[1];
		setName(row[3]);
	}

	/**
	 * The owner is the name of the schema holding the table, not the row's OWNER value, which the
	 * constructor skips.
	 */
	public String getOwner() {
		return getSchema().getName();
	}

	public String getOracleType() {
		return "TABLE"; //$NON-NLS-1$
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	@Override
	protected JDBCTableColumnLoader createColumnLoader() {
		return OracleColumn.loader(this);
	}

	@Override
	protected JDBCTableIndexLoader createIndexLoader() {
		return OracleIndex.loader(this);
	}

	@Override
	protected JDBCTableConstraintLoader createConstraintLoader() {
		return new ConstraintLoader();
	}

	@Override
	public synchronized EList getTriggers() {
		EList triggers = super.getTriggers();
		// The flag is set before the query, so a load that fails is not tried again until refresh
		// or refreshTrigger clears it.
		if (!triggersLoaded) {
			triggersLoaded = true;
			DictionaryQuery.silently(this, () -> {
				triggers.clear();
				OracleTrigger.load(this, triggers);
			});
		}
		return triggers;
	}

	/** DTP's keys and unique constraints, then the check constraints. */
	@Override
	public EList getConstraints() {
		EList constraints = super.getConstraints();
		synchronized (this) {
			if (!checksLoaded) {
				checksLoaded = true;
				DictionaryQuery.silently(this, () -> {
					// The copy is taken before the checks are removed, so that a check of the same
					// name can still be found and reused; with no match a new CheckConstraint is
					// made.
					List<Object> loaded = new ArrayList<>(constraints);
					constraints.removeIf(c -> c instanceof CheckConstraint);
					// Only the first row of each check is read, for its name and SEARCH_CONDITION;
					// a check on two columns yields two rows with the same condition.
					for (List<String[]> rows : constraints("C").values()) { //$NON-NLS-1$
						// a check loaded again is the same object, as DTP keeps its keys
						CheckConstraint check = (CheckConstraint) loaded.stream().filter(c -> c instanceof CheckConstraint
								&& ((CheckConstraint) c).getName().equals(rows.get(0)[0])).findFirst()
								.orElseGet(SQLConstraintsFactory.eINSTANCE::createCheckConstraint);
						check.setName(rows.get(0)[0]);
						SearchConditionDefault condition = SQLExpressionsFactory.eINSTANCE.createSearchConditionDefault();
						condition.setSQL(rows.get(0)[2]);
						check.setSearchCondition(condition);
						constraints.add(check);
					}
				});
			}
		}
		return constraints;
	}

	@Override
	public void refresh() {
		synchronized (this) {
			// Both flags are cleared before super.refresh(), so the next getTriggers or
			// getConstraints call queries the dictionary again.
			triggersLoaded = checksLoaded = false;
		}
		super.refresh();
	}

	/** Reloads the triggers when next asked for. */
	public synchronized void refreshTrigger() {
		triggersLoaded = false;
	}

	/**
	 * Exact, case-sensitive match against the table's columns; null when none has that name, as
	 * for a null COLUMN_NAME.
	 */
	Column getColumn(String name) {
		for (Object c : getColumns())
			if (((Column) c).getName().equals(name))
				return (Column) c;
		return null;
	}

	/**
	 * The constraints of one type (P, U, R or C), each as its rows of CONSTRAINT_NAME, COLUMN_NAME,
	 * SEARCH_CONDITION, R_OWNER, referenced TABLE_NAME, R_CONSTRAINT_NAME, DELETE_RULE.
	 */
	private Map<String, List<String[]>> constraints(String type) {
		// A LinkedHashMap keeps the constraints in CONSTRAINT_NAME order. Example: primary key
		// PK_EMP on ID then DEPT gives {PK_EMP=[[PK_EMP, ID, ...], [PK_EMP, DEPT, ...]]}.
		Map<String, List<String[]>> map = new LinkedHashMap<>();
		for (String[] r : DictionaryQuery.rows(getConnection(), CONSTRAINTS, getSchema().getName(), getName(), type))
			map.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
		return map;
	}

	/** Names the constraint and adds its columns; a key loaded again is the same object, as DTP's loaders keep it. */
	private <T extends ReferenceConstraint> T key(T key, List<String[]> rows) {
		key.setName(rows.get(0)[0]);
		// Members are cleared first because a reused key still holds the columns of its last load;
		// rows whose column is not found are skipped, so a key can end with fewer members than
		// rows.
		key.getMembers().clear();
		for (String[] r : rows) {
			Column column = getColumn(r[1]);
			if (column != null)
				key.getMembers().add(column);
		}
		return key;
	}

	/** The primary key or unique constraint a foreign key references, when its table is found. */
	private UniqueConstraint referenced(String owner, String tableName, String name) {
		// A table owned by another user is looked up in that owner's schema of the database.
		Schema schema = owner.equals(getSchema().getName()) ? getSchema()
				: ((OracleDatabase) getCatalogDatabase()).findSchema(owner);
		// Only a BaseTable of that exact name is searched; its primary key is matched by name
		// first, then each unique constraint; null when none matches.
		for (Object t : schema.getTables()) {
			if (t instanceof BaseTable && ((BaseTable) t).getName().equals(tableName)) {
				BaseTable table = (BaseTable) t;
				if (table.getPrimaryKey() != null && table.getPrimaryKey().getName().equals(name))
					return table.getPrimaryKey();
				for (Object u : table.getUniqueConstraints())
					if (((UniqueConstraint) u).getName().equals(name))
						return (UniqueConstraint) u;
			}
		}
		return null;
	}

	/** Loads the keys from ALL_CONSTRAINTS instead of DatabaseMetaData. */
	private class ConstraintLoader extends JDBCTableConstraintLoader {

		ConstraintLoader() {
			super(OracleTable.this);
		}

		/** The constraint of that name and kind loaded before, or the one made. */
		@SuppressWarnings("unchecked")
		private <T extends ReferenceConstraint> T kept(Collection existing, List<String[]> rows, T made) {
			// getAndRemoveSQLObject takes the object of that name out of existing; it is returned
			// only when it has the made constraint's class, so a unique constraint never comes
			// back as a foreign key.
			SQLObject kept = getAndRemoveSQLObject(existing, rows.get(0)[0]);
			return made.getClass().isInstance(kept) ? (T) kept : made;
		}

		@Override
		public PrimaryKey loadPrimaryKey(PrimaryKey existing) {
			// The loop returns on its first constraint, so at most one primary key is loaded; the
			// existing one is reused only when its name matches, and null is returned when the
			// table has none.
			for (List<String[]> rows : constraints("P").values()) //$NON-NLS-1$
				return key(existing != null && existing.getName().equals(rows.get(0)[0]) ? existing : new JDBCPrimaryKey(), rows);
			return null;
		}

		@Override
		public void loadUniqueConstraints(PrimaryKey pk, List list, Collection existing) {
			for (List<String[]> rows : constraints("U").values()) //$NON-NLS-1$
				list.add(key(kept(existing, rows, new JDBCUniqueConstraint()), rows));
		}

		@Override
		public void loadForeignKeys(List list, Collection existing) {
			for (List<String[]> rows : constraints("R").values()) { //$NON-NLS-1$
				ForeignKey fk = key(kept(existing, rows, new JDBCForeignKey()), rows);
				String[] r = rows.get(0);
				// Any DELETE_RULE other than CASCADE and SET NULL, a null one included, maps to NO
				// ACTION.
				fk.setOnDelete("CASCADE".equals(r[6]) ? ReferentialActionType.CASCADE_LITERAL //$NON-NLS-1$
						: "SET NULL".equals(r[6]) ? ReferentialActionType.SET_NULL_LITERAL //$NON-NLS-1$
								: ReferentialActionType.NO_ACTION_LITERAL);
				// R_OWNER is null on a row without a reference; the referenced constraint and
				// table are set only when the constraint is found, else the foreign key is added
				// without them.
				UniqueConstraint uc = r[3] == null ? null : referenced(r[3], r[4], r[5]);
				if (uc != null) {
					fk.setUniqueConstraint(uc);
					fk.setReferencedTable(uc.getBaseTable());
				}
				list.add(fk);
			}
		}
	}

	/**
	 * A new array on each call, naming the privileges offered for a table.
	 */
	public String[] getSupportedPrivileges() {
		return new String[] { "ALTER", "DELETE", "INDEX", "INSERT", "REFERENCES", "SELECT", "UPDATE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}
}
