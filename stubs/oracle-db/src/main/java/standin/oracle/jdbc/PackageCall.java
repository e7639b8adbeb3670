// Stand-in for the Oracle database running PL/SQL calls ({call ...}, {? = call ...}, BEGIN [? :=] ...; END;) of a
// package's procedures and functions, and the DBMS_OUTPUT buffer. A body runs for real as far as it holds plain
// statements: SQL with the parameters and variables bound, assignments, RETURN, NULL and DBMS_OUTPUT.PUT_LINE;
// a body holding more fails before it runs, saying so.
package standin.oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

final class PackageCall implements InvocationHandler {

	private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final String ID = "(?:\"[^\"]+\"|[A-Za-z][\\w$#]*)", NAME = ID + "(?:\\s*\\.\\s*" + ID + "){1,2}";
	private static final Pattern CALL = Pattern.compile("\\s*(?:\\{\\s*(\\?\\s*=\\s*)?CALL\\s+(" + NAME + ")\\s*(?:\\((.*)\\))?\\s*\\}"
			+ "|BEGIN\\s+(\\?\\s*:=\\s*)?(" + NAME + ")\\s*(?:\\((.*)\\))?\\s*;\\s*END\\s*;)\\s*", CI),
			IDS = Pattern.compile(ID), WORD = Pattern.compile("(?<![\\w$#])[A-Za-z][\\w$#]*"),
			SUBPROGRAM = Pattern.compile("\\b(PROCEDURE|FUNCTION)\\s+(" + ID + ")", CI),
			HEAD = Pattern.compile("\\s*(?:RETURN\\s+([\\w$#.%]+(?:\\s*\\([\\d\\s,]*\\))?)\\s*)?(IS|AS)\\b", CI),
			FORMAL = Pattern.compile("\\s*(" + ID + ")\\s+(?:(IN\\s+OUT|IN|OUT)\\s+)?(?:NOCOPY\\s+)?(.+?)(?:\\s*(?::=|\\bDEFAULT\\b)\\s*(.*?))?\\s*", CI),
			LOCAL = Pattern.compile("\\s*(?!(?:CURSOR|TYPE|SUBTYPE|PROCEDURE|FUNCTION|PRAGMA)\\b)(" + ID + ")\\s+(?:CONSTANT\\s+)?(?!EXCEPTION\\b)"
					+ "(.+?)(?:\\s+NOT\\s+NULL)?(?:\\s*(?::=|\\bDEFAULT\\b)\\s*(.*?))?\\s*", CI),
			BEGIN = Pattern.compile("\\bBEGIN\\b", CI), END = Pattern.compile("\\s*END(?:\\s+" + ID + ")?\\s*", CI),
			NULL = Pattern.compile("\\s*NULL\\s*", CI), RETURN = Pattern.compile("\\s*RETURN\\b\\s*(.*?)\\s*", CI),
			PUT_LINE = Pattern.compile("\\s*DBMS_OUTPUT\\s*\\.\\s*PUT_LINE\\s*\\((.*)\\)\\s*", CI),
			ASSIGN = Pattern.compile("\\s*(" + ID + ")\\s*:=\\s*(.*?)\\s*", CI),
			SELECT_INTO = Pattern.compile("\\s*(SELECT\\s+.*?)\\s+INTO\\s+(.*?)\\s+(FROM\\b.*?)\\s*", CI),
			SQL = Pattern.compile("\\s*((?:INSERT|UPDATE|DELETE|MERGE|COMMIT|ROLLBACK)\\b.*?)\\s*", CI),
			SELECT_ANY = Pattern.compile("(.*)", Pattern.DOTALL), PLAIN_TYPE = Pattern.compile("[A-Za-z]\\w*(?:\\s*\\(\\s*\\d+\\s*(?:,\\s*\\d+\\s*)?\\))?");
	private static final Pattern[] STATEMENTS = { NULL, RETURN, PUT_LINE, ASSIGN, SELECT_INTO, SQL };
	/** The DBMS_OUTPUT buffer of each session that enabled it. */
	private static final Map<Connection, Deque<String>> OUTPUT = Collections.synchronizedMap(new WeakHashMap<>());

	private final OracleDriver.Session session;
	private final Connection h2;
	private final String sql;
	private final Map<Integer, Object> in = new HashMap<>(), out = new HashMap<>();
	private boolean wasNull;

	PackageCall(OracleDriver.Session session, String sql) {
		this.session = session;
		this.h2 = session.h2;
		this.sql = sql;
	}

	static boolean handles(String sql) {
		return CALL.matcher(sql).matches();
	}

	@Override
	public Object invoke(Object p, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		Class<?> r = m.getReturnType();
		if (n.equals("equals"))
			return p == a[0];
		if (n.equals("hashCode"))
			return System.identityHashCode(p);
		if (n.equals("getConnection"))
			return session.proxy;
		if (n.equals("execute") || n.equals("executeUpdate")) {
			run();
			return r == boolean.class ? (Object) false : (Object) 0;
		}
		if (n.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
			in.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
			return null;
		}
		if (n.startsWith("get") && a != null && a.length == 1 && a[0] instanceof Integer)
			return value(out.get(a[0]), r);
		if (n.equals("wasNull"))
			return wasNull;
		if (n.equals("getUpdateCount"))
			return -1;
		return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : null; // close, registerOutParameter, getWarnings, ...
	}

	private Object value(Object v, Class<?> type) throws SQLException {
		wasNull = v == null;
		if (v == null && type.isPrimitive())
			v = 0;
		if (v == null || type.isInstance(v) || type == Object.class)
			return v;
		if (type == String.class)
			return v.toString();
		BigDecimal d = new BigDecimal(v.toString());
		if (type == int.class || type == Integer.class)
			return d.intValue();
		if (type == long.class || type == Long.class)
			return d.longValue();
		if (type == double.class || type == Double.class)
			return d.doubleValue();
		if (type == BigDecimal.class)
			return d;
		throw new SQLException("ORA-17004: Invalid column type", "99999", 17004);
	}

	/** Runs the call: the arguments are placeholders (bound values) or literals. */
	private void run() throws SQLException {
		out.clear();
		Matcher c = CALL.matcher(sql);
		c.matches();
		int g = c.group(5) != null ? 3 : 0;
		List<String> name = new ArrayList<>();
		for (Matcher id = IDS.matcher(c.group(2 + g)); id.find();)
			name.add(OracleSql.id(id.group()));
		List<Object> values = new ArrayList<>();
		List<Integer> slots = new ArrayList<>();
		int next = c.group(1 + g) != null ? 2 : 1;
		if (c.group(3 + g) != null && !c.group(3 + g).isBlank())
			for (String arg : OracleSql.splitTop(c.group(3 + g))) {
				boolean slot = arg.trim().equals("?");
				slots.add(slot ? next : null);
				// A placeholder that was never set is passed as null, whereas Oracle's driver
				// fails with ORA-17041 (missing IN or OUT parameter). Arguments are taken by
				// position only: named notation (p => 1), which Oracle accepts, is sent to H2 as a
				// plain expression.
				values.add(slot ? in.get(next++) : new Part(arg, blank(arg), SELECT_ANY).eval(1, Map.of()));
			}
		String sub = name.get(name.size() - 1);
		if (name.size() == 2 && name.get(0).equals("DBMS_OUTPUT"))
			output(sub, values, slots);
		else {
			Object result = call(name.size() == 3 ? name.get(0) : h2.getSchema(), name.get(name.size() - 2), sub, values, slots);
			if (c.group(1 + g) != null)
				out.put(1, result);
		}
	}

	/**
	 * Only ENABLE, DISABLE, PUT_LINE and GET_LINE are served; PUT, NEW_LINE and GET_LINES, which
	 * Oracle's DBMS_OUTPUT also has, fail here with PLS-00306. A buffer size given to ENABLE is
	 * ignored and the buffer never fills, whereas Oracle raises ORU-10027 past its limit.
	 */
	private void output(String proc, List<Object> values, List<Integer> slots) throws SQLException {
		Deque<String> lines = OUTPUT.get(h2);
		if (proc.equals("ENABLE") && lines == null)
			OUTPUT.put(h2, new ArrayDeque<>());
		else if (proc.equals("DISABLE"))
			OUTPUT.remove(h2);
		else if (proc.equals("PUT_LINE") && values.size() == 1)
			putLine(values.get(0));
		else if (proc.equals("GET_LINE") && values.size() == 2) {
			String line = lines == null ? null : lines.poll();
			out.put(slots.get(0), line);
			out.put(slots.get(1), line == null ? 1 : 0);
		} else if (!proc.equals("ENABLE"))
			throw OracleSql.ora(6550, "PLS-00306: wrong number or types of arguments in call to '" + proc + "'");
	}

	private void putLine(Object line) {
		Deque<String> lines = OUTPUT.get(h2);
		if (lines != null)
			lines.add(line == null ? "" : line.toString());
	}

	/** Calls a package's procedure or function with the given values; OUT parameters go to their slots. */
	private Object call(String owner, String pkg, String sub, List<Object> values, List<Integer> slots) throws SQLException {
		Map<String, String> status = new HashMap<>();
		for (String[] r : session.sql.rows("SELECT OBJECT_TYPE, STATUS FROM STANDIN$.OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE LIKE 'PACKAGE%'",
				owner, pkg))
			status.put(r[0], r[1]);
		String full = "\"" + owner + "." + pkg + "\"";
		if (!status.containsKey("PACKAGE"))
			throw OracleSql.ora(6550, "PLS-00201: identifier '" + pkg + "." + sub + "' must be declared");
		// An INVALID package fails at once, whereas Oracle first tries to recompile an invalid
		// unit and raises ORA-04063 only when that fails.
		if (status.get("PACKAGE").equals("INVALID"))
			throw OracleSql.ora(4063, "package " + full + " has errors");
		if (session.sql.rows("SELECT 1 FROM STANDIN$.PROCEDURES WHERE OWNER = ? AND OBJECT_NAME = ? AND PROCEDURE_NAME = ?", owner, pkg, sub).isEmpty())
			throw OracleSql.ora(6550, "PLS-00302: component '" + sub + "' must be declared");
		if (!status.containsKey("PACKAGE BODY"))
			throw OracleSql.ora(4067, "not executed, package body " + full + " does not exist");
		if (status.get("PACKAGE BODY").equals("INVALID"))
			throw OracleSql.ora(4063, "package body " + full + " has errors");
		StringBuilder text = new StringBuilder();
		for (String[] r : session.sql.rows("SELECT TEXT FROM STANDIN$.SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = 'PACKAGE BODY' ORDER BY LINE", owner, pkg))
			text.append(r[0]);
		String src = text.toString(), code = blank(src);
		for (Matcher s = SUBPROGRAM.matcher(code); s.find();) {
			if (!OracleSql.id(s.group(2)).equals(sub))
				continue;
			int i = s.end();
			while (i < code.length() && Character.isWhitespace(code.charAt(i)))
				i++;
			List<Part> formals = new ArrayList<>();
			if (i < code.length() && code.charAt(i) == '(') {
				int end = OracleSql.close(code, i);
				formals = parts(src, code, FORMAL, i + 1, end, ",");
				i = end + 1;
			}
			Matcher h = HEAD.matcher(code).region(Math.min(i, code.length()), code.length());
			// Overloads are told apart only by the count of arguments against the parameters
			// without defaults, and the first that fits wins, whereas Oracle also weighs the
			// argument types.
			if (h.lookingAt() && formals.stream().allMatch(f -> f.m != null) && values.size() <= formals.size()
					&& values.size() >= formals.stream().filter(f -> f.m.group(4) == null).count())
				return run(owner + "." + pkg + "." + sub, src, code, h, formals, values, slots);
		}
		throw OracleSql.ora(6550, "PLS-00306: wrong number or types of arguments in call to '" + sub + "'");
	}

	/** Checks that the subprogram holds only what the stand-in runs, then runs it with the owner's schema as the current one. */
	private Object run(String unit, String src, String code, Matcher head, List<Part> formals, List<Object> values, List<Integer> slots)
			throws SQLException {
		Matcher begin = BEGIN.matcher(code).region(head.end(), code.length());
		int decl = begin.find() ? begin.start() : code.length();
		List<Part> locals = parts(src, code, LOCAL, head.end(), decl, ";"), statements = new ArrayList<>();
		for (Part l : locals)
			if (l.m == null)
				throw unsupported(unit, l.src);
		for (Part st : parts(src, code, null, Math.min(decl + 5, code.length()), code.length(), ";")) {
			if (END.matcher(st.code).matches())
				break;
			if (st.m == null)
				throw unsupported(unit, st.src);
			statements.add(st);
		}
		Map<String, Object> vars = new HashMap<>();
		Map<String, String> types = new HashMap<>();
		String schema = h2.getSchema();
		h2.setSchema(unit.substring(0, unit.indexOf('.')));
		try {
			for (int k = 0; k < formals.size(); k++) {
				Part f = formals.get(k);
				String var = OracleSql.id(f.m.group(1)), mode = f.m.group(2) == null ? "IN" : f.m.group(2).toUpperCase(Locale.ROOT);
				types.put(var, f.m.group(3));
				Object v = k < values.size() ? values.get(k) : f.eval(4, vars);
				vars.put(var, mode.equals("OUT") ? null : cast(v, f.m.group(3)));
			}
			for (Part l : locals) {
				String var = OracleSql.id(l.m.group(1));
				types.put(var, l.m.group(2));
				vars.put(var, l.m.group(3) == null ? null : cast(l.eval(3, vars), l.m.group(2)));
			}
			Object result = null;
			boolean returned = false;
			for (Part st : statements) {
				Pattern p = st.m.pattern();
				if (p == RETURN) {
					returned = true;
					if (!st.m.group(1).isEmpty())
						result = cast(st.eval(1, vars), head.group(1));
					break;
				} else if (p == PUT_LINE)
					putLine(st.eval(1, vars));
				else if (p == ASSIGN) {
					String var = OracleSql.id(st.m.group(1));
					if (!vars.containsKey(var))
						throw OracleSql.ora(6550, "PLS-00201: identifier '" + var + "' must be declared");
					vars.put(var, cast(st.eval(2, vars), types.get(var)));
				} else if (p == SELECT_INTO) {
					List<Object> args = new ArrayList<>();
					String q = bind(st.text(1) + " " + st.text(3), st.m.group(1) + " " + st.m.group(3), vars, args);
					List<Object[]> rows = query(q, args);
					if (rows.isEmpty())
						throw OracleSql.ora(1403, "no data found");
					if (rows.size() > 1)
						throw OracleSql.ora(1422, "exact fetch returns more than requested number of rows");
					List<String> into = OracleSql.splitTop(st.m.group(2));
					// INTO targets past the select list, or columns past the targets, are skipped,
					// whereas Oracle rejects a count mismatch.
					for (int k = 0; k < into.size() && k < rows.get(0).length; k++) {
						String var = OracleSql.id(into.get(k).trim());
						vars.put(var, cast(rows.get(0)[k], types.get(var)));
					}
				} else if (p == SQL) {
					List<Object> args = new ArrayList<>();
					try (PreparedStatement ps = h2.prepareStatement(bind(st.text(1), st.m.group(1), vars, args))) {
						OracleSql.set(ps, args.toArray());
						ps.execute();
					}
				}
			}
			if (head.group(1) != null && !returned)
				throw OracleSql.ora(6503, "PL/SQL: Function returned without value");
			for (int k = 0; k < formals.size() && k < slots.size(); k++)
				if (formals.get(k).m.group(2) != null && formals.get(k).m.group(2).toUpperCase(Locale.ROOT).contains("OUT"))
					out.put(slots.get(k), vars.get(OracleSql.id(formals.get(k).m.group(1))));
			return result;
		} finally {
			h2.setSchema(schema);
		}
	}

	/** A piece of the source: its text and a matcher over its blanked text (null when no pattern matches it). */
	private final class Part {
		final String src, code;
		final Matcher m;

		Part(String src, String code, Pattern p) {
			this.src = src;
			this.code = code;
			Matcher m = null;
			for (Pattern q : p != null ? new Pattern[] { p } : STATEMENTS)
				if (m == null && q.matcher(code).matches())
					m = q.matcher(code);
			this.m = m != null && m.matches() ? m : null;
		}

		String text(int group) {
			return src.substring(m.start(group), m.end(group));
		}

		Object eval(int group, Map<String, Object> vars) throws SQLException {
			List<Object> args = new ArrayList<>();
			return query("SELECT " + bind(text(group), m.group(group), vars, args) + " FROM DUAL", args).get(0)[0];
		}
	}

	/** The pieces of src[from, to) separated by the separator outside parentheses, matched with the pattern (or any statement's). */
	private List<Part> parts(String src, String code, Pattern p, int from, int to, String separator) {
		List<Part> parts = new ArrayList<>();
		int depth = 0, start = from;
		for (int i = from; i <= to; i++) {
			char ch = i < to ? code.charAt(i) : separator.charAt(0);
			depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
			if (ch == separator.charAt(0) && depth == 0) {
				if (i < to || !code.substring(start, to).isBlank())
					parts.add(new Part(src.substring(start, i), code.substring(start, i), p));
				start = i + 1;
			}
		}
		return parts;
	}

	/** The source with comments blanked out and string literals filled with 0 (lengths kept). */
	private static String blank(String src) {
		StringBuilder b = new StringBuilder(src);
		Matcher m = Pattern.compile("(--[^\\n]*|/\\*.*?(?:\\*/|$))|'(?:[^']|'')*'?", Pattern.DOTALL).matcher(src);
		while (m.find())
			for (int i = m.start(); i < m.end(); i++)
				if (b.charAt(i) != '\n')
					b.setCharAt(i, m.group(1) != null ? ' ' : '0');
		return b.toString();
	}

	private static SQLException unsupported(String unit, String text) {
		String shown = text.strip().replaceAll("\\s+", " ");
		return OracleSql.ora(6550, "the stand-in database runs only plain statements in a package subprogram (SQL, assignments, RETURN, "
				+ "NULL, DBMS_OUTPUT.PUT_LINE), and " + unit + " holds more: " + (shown.length() > 60 ? shown.substring(0, 60) + "..." : shown));
	}

	/** The text with the variables it names replaced by placeholders, their values added to args. */
	private static String bind(String text, String blanked, Map<String, Object> vars, List<Object> args) {
		StringBuilder r = new StringBuilder();
		int last = 0;
		for (Matcher w = WORD.matcher(blanked); w.find();) {
			String var = w.group().toUpperCase(Locale.ROOT);
			// Any word that names a variable becomes a placeholder, even where it also names a
			// column of the table; Oracle resolves such a name to the column first.
			if (!vars.containsKey(var) || blanked.substring(0, w.start()).stripTrailing().endsWith(".")
					|| blanked.substring(w.end()).stripLeading().startsWith("."))
				continue;
			r.append(text, last, w.start()).append('?');
			args.add(vars.get(var));
			last = w.end();
		}
		return r.append(text.substring(last)).toString();
	}

	/**
	 * The value converted to a plain declared type (NUMBER, VARCHAR2(20), ...); other types keep the value. H2 gives a NUMBER as a
	 * DECFLOAT (4050 as 4.05E+3), which comes back with no negative scale, as Oracle gives it.
	 */
	private Object cast(Object v, String type) throws SQLException {
		if (v == null || type == null || !PLAIN_TYPE.matcher(type.trim()).matches())
			return v;
		try {
			Object r = query("SELECT CAST(? AS " + type.trim() + ") FROM DUAL", List.of(v)).get(0)[0];
			return r instanceof BigDecimal d && d.scale() < 0 ? d.setScale(0) : r;
		} catch (SQLException e) {
			if (e.getErrorCode() == ErrorCode.UNKNOWN_DATA_TYPE_1)
				return v;
			throw OracleSql.ora(6502, "PL/SQL: numeric or value error");
		}
	}

	private List<Object[]> query(String q, List<Object> args) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		try (PreparedStatement ps = h2.prepareStatement(q)) {
			OracleSql.set(ps, args.toArray());
			try (ResultSet r = ps.executeQuery()) {
				int n = r.getMetaData().getColumnCount();
				while (r.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++)
						row[i] = r.getObject(i + 1);
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
