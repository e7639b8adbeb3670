// Stand-in for the Oracle statements of the object actions: ALTER ... COMPILE (status and errors
// computed again from the kept source), GRANT and REVOKE of object privileges (kept for ALL_TAB_PRIVS),
// ALTER TABLE ... DROP COLUMN ... CASCADE CONSTRAINTS, PURGE of a recycle bin table and
// FLASHBACK TABLE ... TO BEFORE DROP [RENAME TO ...].
package standin.oracle.jdbc;

import static standin.oracle.jdbc.OracleSql.ID;
import static standin.oracle.jdbc.OracleSql.QN;
import static standin.oracle.jdbc.OracleSql.id;
import static standin.oracle.jdbc.OracleSql.ora;
import static standin.oracle.jdbc.OracleSql.q;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ObjectActionSql {

	private static final Pattern COMPILE = OracleSql.p("ALTER\\s+(PROCEDURE|FUNCTION|PACKAGE|TYPE|TRIGGER|VIEW)\\s+" + QN
			+ "\\s+COMPILE(\\s+BODY|\\s+SPECIFICATION)?(?:\\s+REUSE\\s+SETTINGS)?"),
			GRANT = OracleSql.p("(GRANT|REVOKE)\\s+(.+?)\\s+ON\\s+(DIRECTORY\\s+)?" + QN + "\\s+(?:TO|FROM)\\s+(" + ID + ")(\\s+WITH\\s+GRANT\\s+OPTION)?"),
			DROP_COLUMN = OracleSql.p("ALTER\\s+TABLE\\s+" + QN + "\\s+DROP\\s+COLUMN\\s+(" + ID + ")\\s+CASCADE\\s+CONSTRAINTS"),
			PURGE = OracleSql.p("PURGE\\s+(TABLE|INDEX)\\s+" + QN),
			FLASHBACK = OracleSql.p("FLASHBACK\\s+TABLE\\s+" + QN + "\\s+TO\\s+BEFORE\\s+DROP(?:\\s+RENAME\\s+TO\\s+(" + ID + "))?");
	private static final Pattern[] HANDLED = { COMPILE, GRANT, DROP_COLUMN, PURGE, FLASHBACK };
	/** The object privileges of each kind of object; ALL stands for all of them. */
	private static final Map<String, List<String>> PRIVILEGES = Map.of("TABLE",
			List.of("ALTER", "DELETE", "INDEX", "INSERT", "REFERENCES", "SELECT", "UPDATE", "DEBUG", "FLASHBACK"), "VIEW",
			List.of("DELETE", "INSERT", "REFERENCES", "SELECT", "UPDATE", "DEBUG", "FLASHBACK"), "SEQUENCE", List.of("ALTER", "SELECT"),
			"PROCEDURE", List.of("EXECUTE", "DEBUG"), "FUNCTION", List.of("EXECUTE", "DEBUG"), "PACKAGE", List.of("EXECUTE", "DEBUG"), "TYPE",
			List.of("EXECUTE", "DEBUG", "UNDER"), "DIRECTORY", List.of("READ", "WRITE", "EXECUTE"), "MATERIALIZED VIEW", List.of("SELECT"));

	private ObjectActionSql() {
	}

	private static Matcher match(String sql) {
		for (Pattern p : HANDLED) {
			Matcher m = p.matcher(sql);
			if (m.matches())
				return m;
		}
		return null;
	}

	static boolean matches(String sql) {
		return match(sql) != null;
	}

	/** Runs one of these statements; false if it is none of them. */
	static boolean run(OracleSql db, String sql) throws SQLException {
		Matcher m = match(sql);
		if (m == null)
			return false;
		Pattern p = m.pattern();
		if (p == COMPILE)
			compile(db, m.group(1).toUpperCase(Locale.ROOT), db.owner(m.group(2)), id(m.group(3)), m.group(4) == null ? "" : m.group(4).trim());
		else if (p == GRANT)
			grant(db, m);
		else if (p == DROP_COLUMN)
			dropColumn(db, db.owner(m.group(1)), id(m.group(2)), id(m.group(3)));
		else if (p == PURGE)
			purge(db, m.group(1).toUpperCase(Locale.ROOT), db.owner(m.group(2)), id(m.group(3)));
		else
			flashback(db, db.owner(m.group(1)), id(m.group(2)), m.group(3));
		// Only a statement that succeeds commits here; Oracle commits the open transaction before
		// running DDL, even when the statement then fails.
		if (!db.h2.getAutoCommit())
			db.h2.commit();
		return true;
	}

	/**
	 * Compiles a unit again from its kept source (a package with its body unless SPECIFICATION is said,
	 * BODY only its body), or a view from its query; ORA-24344 when it stays invalid.
	 */
	private static void compile(OracleSql db, String kind, String owner, String name, String part) throws SQLException {
		boolean invalid;
		if (kind.equals("VIEW")) {
			if (!db.exists("SELECT 1 FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, name))
				throw ora(942, "table or view does not exist");
			try {
				db.update("ALTER VIEW " + q(owner) + "." + q(name) + " RECOMPILE");
			} catch (SQLException e) {
				// the view stays as it was, invalid
			}
			invalid = db.exists("SELECT 1 FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND STATUS = 'INVALID'",
					owner, name);
		} else {
			boolean body = part.equalsIgnoreCase("BODY");
			if (!body && !recompile(db, kind, owner, name))
				throw ora(4043, "object " + name + " does not exist");
			if ((body || part.isEmpty() && (kind.equals("PACKAGE") || kind.equals("TYPE"))) && !recompile(db, kind + " BODY", owner, name)
					&& body)
				throw ora(4043, "object " + name + " does not exist");
			String compiled = body ? kind + " BODY" : kind;
			invalid = db.exists("SELECT 1 FROM STANDIN$.OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN (?, ?) AND STATUS = 'INVALID'",
					owner, name, compiled, part.isEmpty() ? kind + " BODY" : compiled);
		}
		db.warning = null;
		if (invalid)
			throw ora(24344, "success with compilation error");
	}

	/** Creates a unit again from its source; false when there is no such unit. */
	private static boolean recompile(OracleSql db, String type, String owner, String name) throws SQLException {
		StringBuilder src = new StringBuilder();
		for (String line : db.strings("SELECT TEXT FROM STANDIN$.SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE", owner, name, type))
			src.append(line);
		if (src.length() == 0)
			return false;
		db.unit(true, type, owner, name, src.toString());
		return true;
	}

	/** GRANT or REVOKE of object privileges; the owner is the grantor, as Oracle records it, but for a directory. */
	private static void grant(OracleSql db, Matcher m) throws SQLException {
		boolean grant = m.group(1).equalsIgnoreCase("GRANT"), directory = m.group(3) != null;
		String owner = directory ? "SYS" : db.owner(m.group(4)), name = id(m.group(5)), grantee = id(m.group(6)).toUpperCase(Locale.ROOT);
		List<String> types = db.strings("SELECT OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN "
				+ "('TABLE', 'VIEW', 'SEQUENCE', 'PROCEDURE', 'FUNCTION', 'PACKAGE', 'TYPE', 'DIRECTORY', 'MATERIALIZED VIEW') "
				+ "ORDER BY OBJECT_TYPE DESC", owner, name);
		if (types.isEmpty() || directory != types.get(0).equals("DIRECTORY"))
			throw directory ? ora(22928, "invalid privilege on directories") : ora(942, "table or view does not exist");
		String type = types.get(0);
		String grantor = directory ? db.user : owner; // a directory's users grant what they were given on it
		// Only the owner or SYS may grant here; in Oracle a grantee holding the privilege WITH
		// GRANT OPTION, or a user with GRANT ANY OBJECT PRIVILEGE, may grant it too.
		if (!directory && !db.user.equals(owner) && !db.user.equals("SYS"))
			throw ora(1031, "insufficient privileges");
		if (grantee.equals(grantor))
			throw ora(1749, "you may not GRANT/REVOKE privileges to/from yourself");
		if (!grantee.equals("PUBLIC") && !db.exists("SELECT 1 FROM STANDIN$.USERS WHERE USERNAME = ?", grantee))
			throw ora(1917, "user or role '" + grantee + "' does not exist");
		Set<String> privileges = new LinkedHashSet<>();
		for (String word : m.group(2).split(",")) {
			// A column list such as UPDATE (NAME) gives ORA-00990 here, though Oracle allows one
			// for INSERT, UPDATE and REFERENCES.
			String privilege = word.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
			if (privilege.matches("ALL(?: PRIVILEGES)?"))
				privileges.addAll(grant ? PRIVILEGES.get(type)
						: db.strings("SELECT PRIVILEGE FROM STANDIN$.TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ?", grantee,
								owner, name));
			else if (PRIVILEGES.get(type).contains(privilege))
				privileges.add(privilege);
			else
				throw ora(990, "missing or invalid privilege");
		}
		// A REVOKE removes only the grantee's own rows; Oracle also revokes what the grantee
		// passed on WITH GRANT OPTION.
		List<String> missing = new ArrayList<>();
		for (String privilege : privileges)
			if (grant) {
				// Granting again without WITH GRANT OPTION drops the option here; Oracle keeps it.
				db.update("DELETE FROM STANDIN$.TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE = ?", grantee,
						owner, name, privilege);
				db.update("INSERT INTO STANDIN$.TAB_PRIVS VALUES (?, ?, ?, ?, ?, ?, ?)", grantor, grantee, owner, name, privilege,
						m.group(7) != null ? "YES" : "NO", type);
			} else if (db.update("DELETE FROM STANDIN$.TAB_PRIVS WHERE GRANTEE = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND PRIVILEGE = ?",
					grantee, owner, name, privilege) == 0)
				missing.add(privilege);
		if (!grant && (privileges.isEmpty() || !missing.isEmpty()))
			throw ora(1927, "cannot REVOKE privileges you did not grant");
	}

	/** Drops a column with the constraints on it and the foreign keys that refer to them. */
	private static void dropColumn(OracleSql db, String owner, String table, String column) throws SQLException {
		String on = "SELECT CONSTRAINT_SCHEMA, CONSTRAINT_NAME FROM INFORMATION_SCHEMA.%s WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?";
		List<String[]> constraints = db.rows(String.format(on, "KEY_COLUMN_USAGE") + " UNION " + String.format(on, "CONSTRAINT_COLUMN_USAGE"),
				owner, table, column, owner, table, column);
		List<String[]> drops = new ArrayList<>();
		for (String[] c : constraints)
			drops.addAll(db.rows("SELECT f.TABLE_SCHEMA, f.TABLE_NAME, f.CONSTRAINT_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r "
					+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS f ON f.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND f.CONSTRAINT_NAME = r.CONSTRAINT_NAME "
					+ "WHERE r.UNIQUE_CONSTRAINT_SCHEMA = ? AND r.UNIQUE_CONSTRAINT_NAME = ?", c[0], c[1]));
		for (String[] c : constraints)
			drops.add(new String[] { owner, table, c[1] });
		for (String[] c : drops)
			db.update("ALTER TABLE " + q(c[0]) + "." + q(c[1]) + " DROP CONSTRAINT IF EXISTS " + q(c[2]));
		db.update("ALTER TABLE " + q(owner) + "." + q(table) + " DROP COLUMN " + q(column));
		db.touch(owner, table, "TABLE", "VALID", null, 0);
	}

	/** The recycle bin row (OBJECT_NAME, ORIGINAL_NAME) of a BIN$ name or of the latest drop of an original name. */
	private static String[] dropped(OracleSql db, String type, String owner, String name, boolean latest) throws SQLException {
		List<String[]> rows = db.rows("SELECT OBJECT_NAME, ORIGINAL_NAME FROM STANDIN$.RECYCLEBIN WHERE OWNER = ? AND TYPE = ? "
				+ "AND ? IN (OBJECT_NAME, ORIGINAL_NAME) ORDER BY DROPPED " + (latest ? "DESC" : "ASC"), owner, type, name);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Removes a dropped table (the oldest drop for an original name) and its triggers for good. */
	private static void purge(OracleSql db, String type, String owner, String name) throws SQLException {
		String[] bin = dropped(db, type, owner, name, false);
		if (bin == null)
			throw ora(38307, "object not in RECYCLE BIN");
		db.purge(q(owner) + "." + q(bin[0]));
		for (String[] t : db.rows("SELECT OWNER, TRIGGER_NAME FROM STANDIN$.TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", owner, bin[0]))
			db.clear(t[0], t[1], "TRIGGER");
		db.update("DELETE FROM STANDIN$.RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME = ?", owner, bin[0]);
	}

	/** Restores a dropped table (the latest drop for an original name) under its own name or a new one. */
	private static void flashback(OracleSql db, String owner, String name, String rename) throws SQLException {
		String[] bin = dropped(db, "TABLE", owner, name, true);
		if (bin == null)
			throw ora(38305, "object not in RECYCLE BIN");
		String target = rename == null ? bin[1] : id(rename);
		for (String t : db.strings("SELECT OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?", owner, target))
			if (OracleSql.NAMESPACE.contains(t))
				throw rename == null ? ora(38312, "original name is used by an existing object") : ora(955, "name is already used by an existing object");
		db.update("ALTER TABLE " + q(owner) + "." + q(bin[0]) + " RENAME TO " + q(target));
		db.update("UPDATE STANDIN$.TRIGGERS SET TABLE_NAME = ? WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", target, owner, bin[0]);
		db.update("DELETE FROM STANDIN$.RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME = ?", owner, bin[0]);
		db.touch(owner, target, "TABLE", "VALID", null, OracleSql.CREATE);
	}
}
