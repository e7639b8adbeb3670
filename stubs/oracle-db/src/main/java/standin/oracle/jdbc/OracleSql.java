// Stand-in for the Oracle database's own statements that H2 does not know: users, PL/SQL units (kept as
// source, with a status from a plain check of that source), synonyms, materialized views, database links,
// directories, bitmap indexes and DROP TABLE into the recycle bin. It also notes when H2 objects change.
package standin.oracle.jdbc;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OracleSql {

	private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	static final String ID = "(?:\"[^\"]+\"|[A-Za-z][\\w$#]*)", QN = "(?:(" + ID + ")\\s*\\.\\s*)?(" + ID + ")",
			LINK = "[A-Za-z][\\w$#.@]*", UNIT = "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TYPE\\s+BODY|TYPE|TRIGGER)";
	/**
	 * Any clauses after the password, such as DEFAULT TABLESPACE or QUOTA, are matched and then
	 * ignored, while Oracle applies those settings.
	 */
	private static final Pattern CREATE_USER = p("CREATE\\s+USER\\s+(" + ID + ")\\s+IDENTIFIED\\s+BY\\s+(\"[^\"]*\"|[^\\s;]+)(?:\\s[^;]*)?"),
			PLSQL = Pattern.compile("CREATE\\s+(OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?" + UNIT + "\\s+" + QN + "(?![\\w$#]).*", CI),
			SYNONYM = p("CREATE\\s+(OR\\s+REPLACE\\s+)?(PUBLIC\\s+)?SYNONYM\\s+" + QN + "\\s+FOR\\s+" + QN + "(?:@(" + LINK + "))?"),
			DROP_SYNONYM = p("DROP\\s+(PUBLIC\\s+)?SYNONYM\\s+" + QN + "(?:\\s+FORCE)?"),
			MVIEW = p("CREATE\\s+MATERIALIZED\\s+VIEW\\s+" + QN + ".*?\\s+AS\\s+((?:SELECT|WITH)\\b.*?|\\(.*?)"),
			DROP_MVIEW = p("DROP\\s+MATERIALIZED\\s+VIEW\\s+" + QN),
			DB_LINK = p("CREATE\\s+(?:SHARED\\s+)?(PUBLIC\\s+)?DATABASE\\s+LINK\\s+(" + LINK + ")\\s+CONNECT\\s+TO\\s+(" + ID
					+ ")\\s+IDENTIFIED\\s+BY\\s+(?:\"[^\"]*\"|\\S+)\\s+USING\\s+'((?:[^']|'')*)'"),
			DROP_DB_LINK = p("DROP\\s+(PUBLIC\\s+)?DATABASE\\s+LINK\\s+(" + LINK + ")"),
			DIRECTORY = p("CREATE\\s+(OR\\s+REPLACE\\s+)?DIRECTORY\\s+(" + ID + ")\\s+AS\\s+'((?:[^']|'')*)'"),
			DROP_DIRECTORY = p("DROP\\s+DIRECTORY\\s+(" + ID + ")"),
			DROP_TABLE = p("DROP\\s+TABLE\\s+" + QN + "(\\s+CASCADE\\s+CONSTRAINTS?)?(\\s+PURGE)?"),
			DROP_UNIT = p("DROP\\s+" + UNIT + "\\s+" + QN + "(?:\\s+FORCE|\\s+VALIDATE)?"),
			BITMAP = Pattern.compile("CREATE\\s+BITMAP\\s+(INDEX\\s+" + QN + "\\s+ON\\b.*)", CI),
			DDL = Pattern.compile("(CREATE|ALTER|DROP)\\s+(OR\\s+REPLACE\\s+)?(?:(?:NO)?FORCE\\s+)?(?:UNIQUE\\s+)?"
					+ "(?:(?:GLOBAL\\s+|LOCAL\\s+)?TEMPORARY\\s+)?(TABLE|VIEW|INDEX|SEQUENCE)\\s+(?:IF\\s+(?:NOT\\s+)?EXISTS\\s+)?" + QN, CI),
			TRIGGER = Pattern.compile("TRIGGER\\s+" + QN + "\\s+(BEFORE|AFTER|INSTEAD\\s+OF)\\s+(.*?)\\s+ON\\s+" + QN
					+ "(.*?)(?:\\bWHEN\\s*\\((.*?)\\)\\s*)?\\b(DECLARE|BEGIN|CALL)\\b", CI),
			SUBPROGRAM = Pattern.compile("\\b(PROCEDURE|FUNCTION)\\s+(" + ID + ")", CI),
			WORD = Pattern.compile("[A-Za-z][\\w$#]*|[()]"),
			LAST_END = Pattern.compile("\\bEND(?:\\s+(" + ID + "))?\\s*;\\s*$", CI);
	private static final Pattern[] HANDLED = { CREATE_USER, PLSQL, SYNONYM, DROP_SYNONYM, MVIEW, DROP_MVIEW, DB_LINK, DROP_DB_LINK, DIRECTORY,
			DROP_DIRECTORY, DROP_TABLE, DROP_UNIT, BITMAP };
	/** Object types that share one name space in a schema. */
	static final Set<String> NAMESPACE = Set.of("TABLE", "VIEW", "SEQUENCE", "SYNONYM", "PROCEDURE", "FUNCTION", "PACKAGE", "TYPE",
			"MATERIALIZED VIEW");
	private static final SecureRandom RANDOM = new SecureRandom();
	static final int CREATE = 1, FRESH = 2;

	final Connection h2;
	final String user;
	/** The warning of the last handled statement (a unit created with compilation errors), or null. */
	SQLWarning warning;

	OracleSql(Connection h2, String user) {
		this.h2 = h2;
		this.user = user;
	}

	static Pattern p(String re) {
		return Pattern.compile(re + "\\s*;?\\s*", CI);
	}

	static SQLException ora(int code, String message) {
		return new SQLException(String.format("ORA-%05d: %s", code, message), "42000", code);
	}

	/** An identifier quoted for H2. */
	static String q(String id) {
		return '"' + id.replace("\"", "\"\"") + '"';
	}

	static String id(String s) {
		return s == null ? null : s.startsWith("\"") ? s.substring(1, s.length() - 1) : s.toUpperCase(Locale.ROOT);
	}

	private static String upper(String s) {
		return s.toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
	}

	String owner(String s) throws SQLException {
		return s == null ? h2.getSchema() : id(s);
	}

	/** The statement without leading blanks and comments. */
	static String head(String sql) {
		return sql.replaceFirst("^(?s)(?:\\s|--[^\\n]*(?:\\n|$)|/\\*.*?\\*/)*", "");
	}

	private static Matcher match(String sql) {
		String h = head(sql);
		for (Pattern p : HANDLED) {
			Matcher m = p.matcher(h);
			if (m.matches())
				return m;
		}
		return null;
	}

	boolean handles(String sql) {
		return match(sql) != null || ObjectActionSql.matches(head(sql));
	}

	/** Runs an Oracle-only statement; false if the statement is H2's. */
	boolean handle(String sql) throws SQLException {
		warning = null;
		Matcher m = match(sql);
		if (m == null)
			return ObjectActionSql.run(this, head(sql));
		Pattern p = m.pattern();
		if (p == CREATE_USER)
			createUser(id(m.group(1)).toUpperCase(Locale.ROOT), m.group(2).replace("\"", ""));
		else if (p == PLSQL)
			unit(m.group(1) != null, upper(m.group(2)), owner(m.group(3)), id(m.group(4)), m.group().substring(m.start(2)).stripTrailing());
		else if (p == SYNONYM)
			synonym(m);
		else if (p == DROP_SYNONYM) {
			String owner = m.group(1) != null ? "PUBLIC" : owner(m.group(2)), name = id(m.group(3));
			if (update("DELETE FROM STANDIN$.SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", owner, name) == 0)
				throw m.group(1) != null ? ora(1432, "public synonym to be dropped does not exist")
						: ora(1434, "private synonym to be dropped does not exist");
			clear(owner, name, "SYNONYM");
		} else if (p == MVIEW) {
			String owner = owner(m.group(1)), name = id(m.group(2));
			free(owner, name, "MATERIALIZED VIEW", false);
			// The materialized view becomes a plain table filled once from its query. Options
			// between the name and AS, such as BUILD or REFRESH clauses, are skipped by the MVIEW
			// pattern and have no effect here, whereas Oracle builds and refreshes the view as
			// they say.
			update("CREATE TABLE " + q(owner) + "." + q(name) + " AS " + m.group(3));
			update("INSERT INTO STANDIN$.MVIEWS VALUES (?, ?, ?)", owner, name, m.group(3));
			touch(owner, name, "TABLE", "VALID", null, FRESH);
			touch(owner, name, "MATERIALIZED VIEW", "VALID", null, FRESH);
		} else if (p == DROP_MVIEW) {
			String owner = owner(m.group(1)), name = id(m.group(2));
			if (update("DELETE FROM STANDIN$.MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", owner, name) == 0)
				throw ora(12003, "materialized view \"" + owner + "\".\"" + name + "\" does not exist");
			purge(q(owner) + "." + q(name));
			clear(owner, name, "MATERIALIZED VIEW");
			clear(owner, name, "TABLE");
		} else if (p == DB_LINK) {
			String owner = m.group(1) != null ? "PUBLIC" : user, name = m.group(2).toUpperCase(Locale.ROOT);
			if (exists("SELECT 1 FROM STANDIN$.DB_LINKS WHERE OWNER = ? AND DB_LINK = ?", owner, name))
				throw ora(2011, "duplicate database link name");
			update("INSERT INTO STANDIN$.DB_LINKS VALUES (?, ?, ?, ?, LOCALTIMESTAMP(0))", owner, name, id(m.group(3)),
					m.group(4).replace("''", "'"));
			touch(owner, name, "DATABASE LINK", "VALID", null, FRESH);
		} else if (p == DROP_DB_LINK) {
			String owner = m.group(1) != null ? "PUBLIC" : user, name = m.group(2).toUpperCase(Locale.ROOT);
			if (update("DELETE FROM STANDIN$.DB_LINKS WHERE OWNER = ? AND DB_LINK = ?", owner, name) == 0)
				throw ora(2024, "database link not found");
			clear(owner, name, "DATABASE LINK");
		} else if (p == DIRECTORY) {
			String name = id(m.group(2));
			if (m.group(1) == null && exists("SELECT 1 FROM STANDIN$.DIRECTORIES WHERE DIRECTORY_NAME = ?", name))
				throw ora(955, "name is already used by an existing object");
			update("DELETE FROM STANDIN$.DIRECTORIES WHERE DIRECTORY_NAME = ?", name);
			update("INSERT INTO STANDIN$.DIRECTORIES VALUES ('SYS', ?, ?)", name, m.group(3).replace("''", "'"));
			touch("SYS", name, "DIRECTORY", "VALID", null, CREATE);
		} else if (p == DROP_DIRECTORY) {
			String name = id(m.group(1));
			if (update("DELETE FROM STANDIN$.DIRECTORIES WHERE DIRECTORY_NAME = ?", name) == 0)
				throw ora(4043, "object " + name + " does not exist");
			clear("SYS", name, "DIRECTORY");
		} else if (p == DROP_TABLE)
			dropTable(owner(m.group(1)), id(m.group(2)), m.group(3) != null, m.group(4) != null);
		else if (p == DROP_UNIT) {
			String type = upper(m.group(1)), owner = owner(m.group(2)), name = id(m.group(3));
			if (!exists("SELECT 1 FROM STANDIN$.OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", owner, name, type))
				throw type.equals("TRIGGER") ? ora(4080, "trigger '" + name + "' does not exist") : ora(4043, "object " + name + " does not exist");
			clear(owner, name, type);
			if (type.equals("PACKAGE") || type.equals("TYPE"))
				clear(owner, name, type + " BODY");
		} else {
			update("CREATE " + m.group(1));
			touch(owner(m.group(2)), id(m.group(3)), "INDEX", "VALID", "BITMAP", FRESH);
		}
		// Only a statement that succeeds commits, and only after it has run. Oracle also commits
		// pending work before DDL, so there earlier changes are committed even when the DDL then
		// fails.
		if (!h2.getAutoCommit())
			h2.commit(); // DDL commits, as in Oracle
		return true;
	}

	/** Notes the time of DDL that H2 ran on a table, view, index or sequence. */
	void track(String sql) throws SQLException {
		Matcher m = DDL.matcher(head(sql));
		if (!m.lookingAt())
			return;
		String verb = m.group(1).toUpperCase(Locale.ROOT), type = m.group(3).toUpperCase(Locale.ROOT);
		if (verb.equals("DROP"))
			clear(owner(m.group(4)), id(m.group(5)), type);
		else
			touch(owner(m.group(4)), id(m.group(5)), type, "VALID", null, verb.equals("ALTER") ? 0 : m.group(2) != null ? CREATE : FRESH);
	}

	private void createUser(String name, String password) throws SQLException {
		if (!user.equals("SYS"))
			throw ora(1031, "insufficient privileges");
		if (exists("SELECT 1 FROM STANDIN$.USERS WHERE USERNAME = ?", name))
			throw ora(1920, "user name '" + name + "' conflicts with another user or role name");
		// The H2 user gets ADMIN rights and its own schema straight away, so it can log on and
		// create objects at once. A user created this way in Oracle has no privileges, not even
		// CREATE SESSION, until they are granted. The name also arrives upper-cased even if it was
		// quoted, unlike Oracle.
		update("CREATE USER " + q(name) + " PASSWORD ? ADMIN", password);
		update("CREATE SCHEMA IF NOT EXISTS " + q(name) + " AUTHORIZATION " + q(name));
		update("INSERT INTO STANDIN$.USERS(USERNAME, CREATED) VALUES (?, LOCALTIMESTAMP(0))", name);
	}

	private void synonym(Matcher m) throws SQLException {
		String owner = m.group(2) != null ? "PUBLIC" : owner(m.group(3)), name = id(m.group(4));
		free(owner, name, "SYNONYM", m.group(1) != null);
		update("DELETE FROM STANDIN$.SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?", owner, name);
		update("INSERT INTO STANDIN$.SYNONYMS VALUES (?, ?, ?, ?, ?)", owner, name, owner(m.group(5)), id(m.group(6)),
				m.group(7) == null ? null : m.group(7).toUpperCase(Locale.ROOT));
		touch(owner, name, "SYNONYM", "VALID", null, CREATE);
	}

	private void dropTable(String owner, String name, boolean cascade, boolean purge) throws SQLException {
		if (name.startsWith("BIN$"))
			throw ora(38301, "can not perform DDL/DML over objects in Recycle Bin");
		if (!exists("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND TABLE_TYPE <> 'VIEW'", owner, name))
			throw ora(942, "table or view does not exist");
		if (exists("SELECT 1 FROM STANDIN$.MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", owner, name))
			throw ora(12083, "must use DROP MATERIALIZED VIEW to drop \"" + owner + "\".\"" + name + "\"");
		List<String[]> fks = rows("SELECT f.TABLE_SCHEMA, f.TABLE_NAME, f.CONSTRAINT_NAME FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r "
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS f ON f.CONSTRAINT_SCHEMA = r.CONSTRAINT_SCHEMA AND f.CONSTRAINT_NAME = r.CONSTRAINT_NAME "
				+ "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS u ON u.CONSTRAINT_SCHEMA = r.UNIQUE_CONSTRAINT_SCHEMA "
				+ "AND u.CONSTRAINT_NAME = r.UNIQUE_CONSTRAINT_NAME WHERE u.TABLE_SCHEMA = ? AND u.TABLE_NAME = ? "
				+ "AND NOT (f.TABLE_SCHEMA = u.TABLE_SCHEMA AND f.TABLE_NAME = u.TABLE_NAME)", owner, name);
		if (!fks.isEmpty() && !cascade)
			throw ora(2449, "unique/primary keys in table referenced by foreign keys");
		for (String[] f : fks)
			update("ALTER TABLE " + q(f[0]) + "." + q(f[1]) + " DROP CONSTRAINT " + q(f[2]));
		String table = q(owner) + "." + q(name);
		if (purge) {
			purge(table);
			for (String[] t : rows("SELECT OWNER, TRIGGER_NAME FROM STANDIN$.TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", owner, name))
				clear(t[0], t[1], "TRIGGER");
		} else {
			byte[] random = new byte[16];
			RANDOM.nextBytes(random);
			String bin = "BIN$" + Base64.getEncoder().encodeToString(random) + "$0";
			update("ALTER TABLE " + table + " RENAME TO " + q(bin));
			update("INSERT INTO STANDIN$.RECYCLEBIN SELECT ?, ?, ?, 'DROP', 'TABLE', (SELECT CREATED FROM STANDIN$.OBJECTS "
					+ "WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'), LOCALTIMESTAMP(0) FROM DUAL", owner, bin, name, owner, name);
			update("UPDATE STANDIN$.TRIGGERS SET TABLE_NAME = ? WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", bin, owner, name);
		}
		clear(owner, name, "TABLE");
	}

	/** Drops an H2 table; views on it stay, invalid, as in Oracle (H2 drops them, so they are created again with FORCE). */
	void purge(String table) throws SQLException {
		String views = "SELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS v JOIN STANDIN$.USERS u ON u.USERNAME = v.TABLE_SCHEMA";
		List<String[]> before = rows(views);
		update("DROP TABLE " + table + " CASCADE");
		List<String> after = new ArrayList<>();
		for (String[] v : rows(views))
			after.add(v[0] + '.' + v[1]);
		for (String[] v : before)
			if (!after.contains(v[0] + '.' + v[1]))
				update("CREATE FORCE VIEW " + q(v[0]) + "." + q(v[1]) + " AS " + v[2]);
	}

	/** Fails like Oracle when the name is taken (by another kind of object, or by the same kind without OR REPLACE). */
	private void free(String owner, String name, String type, boolean replace) throws SQLException {
		for (String t : strings("SELECT OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?", owner, name))
			if (t.equals(type) ? !replace : NAMESPACE.contains(t) && NAMESPACE.contains(type))
				throw ora(955, "name is already used by an existing object");
	}

	/** Records DDL on an object: how is 0 (altered), CREATE (keeps the creation time) or FRESH (new creation time). */
	void touch(String owner, String name, String type, String status, String info, int how) throws SQLException {
		if (how == FRESH)
			clear(owner, name, type);
		if (update("UPDATE STANDIN$.OBJECTS SET LAST_DDL_TIME = LOCALTIMESTAMP(0), STATUS = ?, INFO = COALESCE(?, INFO) "
				+ "WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", status, info, owner, name, type) == 0)
			update("INSERT INTO STANDIN$.OBJECTS(OWNER, OBJECT_NAME, OBJECT_TYPE, CREATED, LAST_DDL_TIME, STATUS, INFO) VALUES (?, ?, ?, "
					+ (how == 0 ? "NULL" : "LOCALTIMESTAMP(0)") + ", LOCALTIMESTAMP(0), ?, ?)", owner, name, type, status, info);
	}

	/** Removes what the stand-in keeps about an object. */
	void clear(String owner, String name, String type) throws SQLException {
		update("DELETE FROM STANDIN$.OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", owner, name, type);
		if (NAMESPACE.contains(type) || type.equals("DIRECTORY"))
			update("DELETE FROM STANDIN$.TAB_PRIVS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, name);
		update("DELETE FROM STANDIN$.SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type);
		update("DELETE FROM STANDIN$.ERRORS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type);
		if (type.equals("PROCEDURE") || type.equals("FUNCTION") || type.equals("PACKAGE")) {
			update("DELETE FROM STANDIN$.PROCEDURES WHERE OWNER = ? AND OBJECT_NAME = ?", owner, name);
			update("DELETE FROM STANDIN$.ARGUMENTS WHERE OWNER = ? AND COALESCE(PACKAGE_NAME, OBJECT_NAME) = ?", owner, name);
		} else if (type.equals("TYPE"))
			update("DELETE FROM STANDIN$.TYPES WHERE OWNER = ? AND TYPE_NAME = ?", owner, name);
		else if (type.equals("TRIGGER"))
			update("DELETE FROM STANDIN$.TRIGGERS WHERE OWNER = ? AND TRIGGER_NAME = ?", owner, name);
	}

	// ---- PL/SQL units

	void unit(boolean replace, String type, String owner, String name, String src) throws SQLException {
		String code = blank(src);
		free(owner, name, type, replace);
		Object[] trigger = type.equals("TRIGGER") ? trigger(owner, name, src, code) : null;
		List<Object[]> errors = check(type, owner, name, code);
		update("DELETE FROM STANDIN$.SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type);
		update("DELETE FROM STANDIN$.ERRORS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type);
		String[] lines = src.split("\n", -1);
		try (PreparedStatement ps = h2.prepareStatement("INSERT INTO STANDIN$.SOURCE VALUES (?, ?, ?, ?, ?)")) {
			for (int i = 0; i < lines.length; i++) {
				set(ps, owner, name, type, i + 1, lines[i] + (i < lines.length - 1 ? "\n" : ""));
				ps.addBatch();
			}
			ps.executeBatch();
		}
		for (int i = 0; i < errors.size(); i++) {
			Object[] e = errors.get(i);
			update("INSERT INTO STANDIN$.ERRORS VALUES (?, ?, ?, ?, ?, ?, ?, 'ERROR', ?)", owner, name, type, i + 1, e[0], e[1], e[2],
					Integer.valueOf(((String) e[2]).substring(4, 9)));
		}
		touch(owner, name, type, errors.isEmpty() ? "VALID" : "INVALID", null, CREATE);
		if (type.equals("TRIGGER")) {
			update("DELETE FROM STANDIN$.TRIGGERS WHERE OWNER = ? AND TRIGGER_NAME = ?", owner, name);
			// The status is always ENABLED, even when the trigger is created with a DISABLE
			// clause, which Oracle honours by creating it disabled.
			update("INSERT INTO STANDIN$.TRIGGERS VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'ENABLED', ?)", trigger);
		} else if (type.equals("TYPE")) {
			update("DELETE FROM STANDIN$.TYPES WHERE OWNER = ? AND TYPE_NAME = ?", owner, name);
			update("INSERT INTO STANDIN$.TYPES VALUES (?, ?, ?, ?)", owner, name, typeCode(code), attributes(code));
		} else if (!type.endsWith("BODY"))
			subprograms(owner, name, type, code);
		if (!errors.isEmpty())
			warning = new SQLWarning("Warning: execution completed with warning", "99999", 17110);
	}

	/** The source with comments and string literals blanked out (line breaks kept). */
	private static String blank(String src) {
		StringBuilder b = new StringBuilder(src);
		Matcher m = Pattern.compile("--[^\\n]*|/\\*.*?(?:\\*/|$)|'(?:[^']|'')*'?", Pattern.DOTALL).matcher(src);
		while (m.find())
			for (int i = m.start(); i < m.end(); i++)
				if (b.charAt(i) != '\n')
					b.setCharAt(i, ' ');
		return b.toString();
	}

	/**
	 * The plain check that gives a unit its status: parentheses and blocks (BEGIN, IF, LOOP, CASE ... END) balance,
	 * the unit ends with {@code END [name];}, and a body has a valid specification.
	 */
	private List<Object[]> check(String type, String owner, String name, String code) throws SQLException {
		// A unit that passes only these structural checks counts as VALID. Undeclared names, type
		// mismatches and calls to missing objects, which Oracle's compiler reports as errors,
		// leave it VALID here.
		List<Object[]> errors = new ArrayList<>();
		if (type.endsWith(" BODY")) {
			List<String> spec = strings("SELECT STATUS FROM STANDIN$.OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", owner,
					name, type.substring(0, type.length() - 5));
			if (spec.isEmpty())
				errors.add(error(code, 0, "PLS-00304: cannot compile body of '" + name + "' without its specification"));
			else if (spec.get(0).equals("INVALID"))
				errors.add(error(code, 0, "PLS-00905: object " + owner + "." + name + " is invalid"));
		}
		Deque<String> blocks = new ArrayDeque<>();
		if (type.startsWith("PACKAGE") || type.equals("TYPE BODY"))
			blocks.push("AS");
		int depth = 0, end = -1;
		boolean plsql = !type.equals("TYPE");
		Matcher t = WORD.matcher(code);
		while (t.find()) {
			String w = t.group().toUpperCase(Locale.ROOT);
			if (end >= 0) { // the word after END says what it closes
				boolean named = w.equals("IF") || w.equals("LOOP") || w.equals("CASE");
				String open = blocks.isEmpty() ? null : blocks.pop();
				if (open == null || (named ? !open.equals(w) : open.equals("IF") || open.equals("LOOP")))
					errors.add(error(code, named ? t.start() : end, "PLS-00103: Encountered the symbol \"" + (named ? w : "END") + "\""));
				end = -1;
				if (named)
					continue;
			}
			if (w.equals("("))
				depth++;
			else if (w.equals(")") && --depth < 0) {
				errors.add(error(code, t.start(), "PLS-00103: Encountered the symbol \")\""));
				depth = 0;
			} else if (plsql && w.equals("END"))
				end = t.start();
			else if (plsql && (w.equals("BEGIN") || w.equals("IF") || w.equals("LOOP") || w.equals("CASE")))
				blocks.push(w);
		}
		if (end >= 0 && (blocks.isEmpty() || blocks.pop().matches("IF|LOOP")))
			errors.add(error(code, end, "PLS-00103: Encountered the symbol \"END\""));
		int eof = code.stripTrailing().length();
		if (depth > 0)
			errors.add(error(code, eof, "PLS-00103: Encountered the symbol \"end-of-file\" when expecting one of the following: )"));
		if (plsql && !blocks.isEmpty())
			errors.add(error(code, eof, "PLS-00103: Encountered the symbol \"end-of-file\" when expecting one of the following: end"
					+ (blocks.peek().matches("IF|LOOP|CASE") ? " " + blocks.peek().toLowerCase(Locale.ROOT) : "")));
		else if (plsql) {
			Matcher last = LAST_END.matcher(code);
			if (!last.find())
				errors.add(error(code, eof, "PLS-00103: Encountered the symbol \"end-of-file\" when expecting one of the following: ;"));
			else if (last.group(1) != null && !type.equals("TRIGGER") && !id(last.group(1)).equals(name))
				errors.add(error(code, last.start(1), "PLS-00113: END identifier '" + id(last.group(1)) + "' must match '" + name + "'"));
		}
		boolean syntax = false; // like Oracle's parser, report the first syntax error only
		for (Iterator<Object[]> i = errors.iterator(); i.hasNext();)
			if (((String) i.next()[2]).startsWith("PLS-00103")) {
				if (syntax)
					i.remove();
				syntax = true;
			}
		return errors;
	}

	/** An error row: line, position (1-based) and text. */
	private static Object[] error(String code, int offset, String text) {
		int nl = code.lastIndexOf('\n', offset - 1);
		return new Object[] { (int) code.substring(0, offset).chars().filter(c -> c == '\n').count() + 1, offset - nl, text };
	}

	/** The ALL_TRIGGERS row of a trigger, or ORA-04079 / ORA-00942 for a bad specification or table. */
	private Object[] trigger(String owner, String name, String src, String code) throws SQLException {
		Matcher m = TRIGGER.matcher(code);
		if (!m.lookingAt())
			throw ora(4079, "invalid trigger specification");
		String timing = upper(m.group(3)), base = m.group(5) == null ? id(m.group(6)) : null;
		String tableOwner = base != null && base.matches("SCHEMA|DATABASE") ? null : owner(m.group(5)), table = tableOwner == null ? null : id(m.group(6));
		if (tableOwner != null) {
			List<String> kind = strings("SELECT TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", tableOwner, table);
			if (kind.isEmpty())
				throw ora(942, "table or view does not exist");
			base = kind.get(0).equals("VIEW") ? "VIEW" : "TABLE";
		}
		List<String> events = new ArrayList<>();
		Matcher e = Pattern.compile("\\b(INSERT|UPDATE|DELETE|CREATE|ALTER|DROP|LOGON|LOGOFF)\\b", CI).matcher(m.group(4));
		while (e.find())
			events.add(e.group(1).toUpperCase(Locale.ROOT));
		String type = timing.startsWith("INSTEAD") ? "INSTEAD OF"
				: timing + (Pattern.compile("\\bFOR\\s+EACH\\s+ROW\\b", CI).matcher(m.group(7)).find() ? " EACH ROW" : " STATEMENT");
		return new Object[] { owner, name, type, String.join(" OR ", events), tableOwner, base, table,
				m.group(8) == null ? null : src.substring(m.start(8), m.end(8)).trim(), src.substring(m.start(9)) };
	}

	private static String typeCode(String code) {
		return Pattern.compile("\\b(?:AS|IS)\\s+(?:TABLE\\s+OF|VARRAY|VARYING\\s+ARRAY)\\b", CI).matcher(code).find() ? "COLLECTION" : "OBJECT";
	}

	private static int attributes(String code) {
		int open = code.indexOf('(');
		if (typeCode(code).equals("COLLECTION") || open < 0)
			return 0;
		int n = 0;
		for (String a : splitTop(code.substring(open + 1, close(code, open))))
			if (!a.isBlank() && !a.trim().matches("(?is)(MEMBER|STATIC|CONSTRUCTOR|MAP|ORDER|FINAL|NOT|OVERRIDING)\\b.*"))
				n++;
		return n;
	}

	/** ALL_PROCEDURES and ALL_ARGUMENTS rows of a standalone procedure or function, or of a package's subprograms. */
	private void subprograms(String owner, String name, String type, String code) throws SQLException {
		boolean pkg = type.equals("PACKAGE");
		update("DELETE FROM STANDIN$.PROCEDURES WHERE OWNER = ? AND OBJECT_NAME = ?", owner, name);
		update("DELETE FROM STANDIN$.ARGUMENTS WHERE OWNER = ? AND COALESCE(PACKAGE_NAME, OBJECT_NAME) = ?", owner, name);
		if (pkg)
			update("INSERT INTO STANDIN$.PROCEDURES VALUES (?, ?, NULL, 'PACKAGE', 0)", owner, name);
		Matcher s = SUBPROGRAM.matcher(code);
		for (int id = 1; s.find() && (pkg || id == 1); id++) {
			String sub = id(s.group(2));
			update("INSERT INTO STANDIN$.PROCEDURES VALUES (?, ?, ?, ?, ?)", owner, name, pkg ? sub : null, type, id);
			arguments(owner, pkg ? sub : name, pkg ? name : null, id, code, s.end(), s.group(1).equalsIgnoreCase("FUNCTION"));
		}
	}

	private void arguments(String owner, String object, String pkg, int id, String code, int from, boolean function) throws SQLException {
		List<Object[]> args = new ArrayList<>();
		int i = from;
		while (i < code.length() && Character.isWhitespace(code.charAt(i)))
			i++;
		if (i < code.length() && code.charAt(i) == '(') {
			int end = close(code, i);
			for (String a : splitTop(code.substring(i + 1, end))) {
				String[] w = a.trim().split("\\s+", 2);
				if (w.length < 2)
					continue;
				Matcher m = Pattern.compile("(?is)(IN\\s+OUT\\b|IN\\b|OUT\\b)?\\s*(?:NOCOPY\\b)?\\s*([^\\s(:]+)").matcher(w[1]);
				if (!m.lookingAt())
					continue;
				String mode = m.group(1) == null ? "IN" : upper(m.group(1)).replace(" ", "/");
				// DATA_TYPE is the type text as written, upper-cased and cut at the first
				// parenthesis or colon. So VARCHAR2(10) gives VARCHAR2, and an anchored T.C%TYPE
				// stays as that text, where Oracle's ALL_ARGUMENTS shows the resolved type.
				args.add(new Object[] { id(w[0]), mode, m.group(2).toUpperCase(Locale.ROOT) });
			}
			i = end + 1;
		}
		int seq = 1;
		if (function) {
			Matcher r = Pattern.compile("(?is)\\s*RETURN\\s+([\\w$#.%]+)").matcher(code.substring(Math.min(i, code.length())));
			if (r.lookingAt())
				update("INSERT INTO STANDIN$.ARGUMENTS VALUES (?, ?, ?, NULL, 0, ?, ?, 'OUT', ?)", owner, object, pkg, seq++,
						r.group(1).toUpperCase(Locale.ROOT), id);
		}
		for (int p = 0; p < args.size(); p++)
			update("INSERT INTO STANDIN$.ARGUMENTS VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", owner, object, pkg, args.get(p)[0], p + 1, seq++,
					args.get(p)[2], args.get(p)[1], id);
	}

	/** The index of the parenthesis closing the one at {@code open}, or the end of the text. */
	static int close(String s, int open) {
		int depth = 0;
		for (int i = open; i < s.length(); i++)
			if (s.charAt(i) == '(')
				depth++;
			else if (s.charAt(i) == ')' && --depth == 0)
				return i;
		return s.length();
	}

	static List<String> splitTop(String s) {
		List<String> parts = new ArrayList<>();
		int depth = 0, start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (c == ',' && depth == 0) {
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(s.substring(start));
		return parts;
	}

	// ---- JDBC helpers

	static void set(PreparedStatement ps, Object... args) throws SQLException {
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
	}

	int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			set(ps, args);
			return ps.executeUpdate();
		}
	}

	List<String[]> rows(String sql, Object... args) throws SQLException {
		List<String[]> rows = new ArrayList<>();
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			set(ps, args);
			try (ResultSet r = ps.executeQuery()) {
				int n = r.getMetaData().getColumnCount();
				while (r.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++)
						row[i] = r.getString(i + 1);
					rows.add(row);
				}
			}
		}
		return rows;
	}

	List<String> strings(String sql, Object... args) throws SQLException {
		List<String> values = new ArrayList<>();
		for (String[] row : rows(sql, args))
			values.add(row[0]);
		return values;
	}

	boolean exists(String sql, Object... args) throws SQLException {
		return !rows(sql, args).isEmpty();
	}
}
