// Stand-in for Oracle's EXPLAIN PLAN and DBMS_XPLAN.DISPLAY: EXPLAIN PLAN FOR <statement> fills PLAN_TABLE
// with the plan H2 computes for the statement (its join order and, per table, the table scan or index lookup
// that H2's EXPLAIN names), cardinality and cost estimated from the tables' row counts; DISPLAY gives the
// last plan of PLAN_TABLE as text lines.
package standin.oracle.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExplainPlan {

	private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	/**
	 * EXPLAIN PLAN with SET STATEMENT_ID or INTO, which Oracle accepts, does not match this
	 * pattern, so explain gives false for such a statement.
	 */
	private static final Pattern EXPLAIN = Pattern.compile("\\s*EXPLAIN\\s+PLAN\\s+FOR\\s+(.*?)[\\s;]*", CI),
			DISPLAY = Pattern.compile("\\s*SELECT\\s+\\*\\s+FROM\\s+TABLE\\s*\\(\\s*DBMS_XPLAN\\s*\\.\\s*DISPLAY\\s*"
					+ "(?:\\(\\s*(?:'([A-Za-z][\\w$#]*)'|NULL)?[^)]*\\))?\\s*\\)[\\s;]*", CI),
			// a table of the top-level statement in H2's plan and the comment that says how H2 reads it
			TABLE = Pattern.compile("^(FROM|INNER JOIN|LEFT OUTER JOIN|RIGHT OUTER JOIN|CROSS JOIN|UPDATE|DELETE FROM) "
					+ "\"((?:[^\"]|\"\")+)\"\\.\"((?:[^\"]|\"\")+)\"(?: \"((?:[^\"]|\"\")+)\")?\\n {4}/\\* [^.\\s]+\\.([^:*\\s]+)(?:: ([^\\n]*?))?(?: \\*/)?$",
					Pattern.MULTILINE),
			INSERT = Pattern.compile("^INSERT INTO \"((?:[^\"]|\"\")+)\"\\.\"((?:[^\"]|\"\")+)\"", Pattern.MULTILINE),
			AGGREGATE = Pattern.compile("\\b(?:COUNT|SUM|MIN|MAX|AVG)\\(");

	private ExplainPlan() {
	}

	/** A plan step, as a PLAN_TABLE row. */
	private static final class Step {
		final String operation, options;
		String owner, object, alias, type, access;
		long rows, cost;
		final List<Step> children = new ArrayList<>();

		Step(String operation, String options, long rows, long cost, Step... children) {
			this.operation = operation;
			this.options = options;
			this.rows = rows;
			this.cost = cost;
			this.children.addAll(List.of(children));
		}
	}

	/** Runs EXPLAIN PLAN FOR; false if the statement is another one. */
	static boolean explain(Connection h2, String sql) throws SQLException {
		Matcher m = EXPLAIN.matcher(sql);
		if (!m.matches())
			return false;
		String plan;
		try (Statement s = h2.createStatement(); ResultSet r = s.executeQuery("EXPLAIN " + m.group(1))) {
			r.next();
			plan = r.getString(1);
		}
		String verb = plan.split("\\s", 2)[0].toUpperCase(Locale.ROOT);
		Step top = null;
		Matcher t = TABLE.matcher(plan);
		while (t.find()) {
			Step access = access(h2, t.group(2), t.group(3), t.group(5), t.group(6));
			access.alias = t.group(4);
			if (top == null)
				top = access;
			else {
				boolean outer = t.group(1).startsWith("LEFT");
				// Each join becomes NESTED LOOPS here, while Oracle's optimizer may also choose a
				// hash join or a merge join.
				top = new Step("NESTED LOOPS", outer ? "OUTER" : null, outer ? Math.max(top.rows, top.rows * access.rows) : top.rows * access.rows,
						top.cost + top.rows * access.cost, top, access);
			}
		}
		String head = plan.split("\\nFROM ", 2)[0];
		if (verb.equals("SELECT")) {
			if (top == null)
				top = new Step("FAST DUAL", null, 1, 2);
			if (plan.contains("\nGROUP BY "))
				top = plan.contains("/* group sorted */") ? new Step("SORT", "GROUP BY NOSORT", top.rows, top.cost, top)
						: new Step("HASH", "GROUP BY", top.rows, top.cost + 1, top);
			else if (AGGREGATE.matcher(head).find())
				top = new Step("SORT", "AGGREGATE", 1, top.cost, top);
			if (head.startsWith("SELECT DISTINCT"))
				top = new Step("HASH", "UNIQUE", top.rows, top.cost + 1, top);
			if (plan.contains("\nORDER BY ") && !plan.contains("/* index sorted */"))
				top = new Step("SORT", "ORDER BY", top.rows, top.cost + 1, top);
		} else if (verb.equals("UPDATE") || verb.equals("DELETE") || verb.equals("INSERT")) {
			Matcher i = INSERT.matcher(plan);
			boolean insert = i.find();
			Step change = insert ? new Step("LOAD TABLE CONVENTIONAL", null, top == null ? 1 : top.rows, top == null ? 1 : top.cost)
					: new Step(verb, null, top.rows, top.cost);
			change.owner = insert ? i.group(1) : top.owner;
			change.object = insert ? i.group(2) : top.object;
			if (top != null)
				change.children.add(top);
			top = change;
		}
		Step root = new Step(verb + " STATEMENT", null, top == null ? 1 : top.rows, top == null ? 1 : top.cost);
		if (top != null)
			root.children.add(top);
		long planId;
		try (Statement s = h2.createStatement(); ResultSet r = s.executeQuery("SELECT COALESCE(MAX(PLAN_ID), 0) + 1 FROM SYS.PLAN_TABLE")) {
			r.next();
			planId = r.getLong(1);
		}
		// Oracle also fills columns such as STATEMENT_ID, BYTES, CPU_COST, TIME and
		// FILTER_PREDICATES; this stub leaves them unset and writes the same value to IO_COST as
		// to COST.
		try (PreparedStatement ps = h2.prepareStatement("INSERT INTO SYS.PLAN_TABLE(PLAN_ID, TIMESTAMP, OPERATION, OPTIONS, OBJECT_OWNER, "
				+ "OBJECT_NAME, OBJECT_ALIAS, OBJECT_TYPE, OPTIMIZER, ID, PARENT_ID, DEPTH, POSITION, COST, CARDINALITY, IO_COST, "
				+ "ACCESS_PREDICATES) VALUES (?, LOCALTIMESTAMP(0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			insert(ps, planId, root, null, 0, root.cost, new int[1]);
			ps.executeBatch();
		}
		return true;
	}

	/** How H2 reads a table: a full scan, or an index (named in H2's plan) with the condition it looks up. */
	private static Step access(Connection h2, String owner, String table, String how, String condition) throws SQLException {
		long rows = number(h2, "SELECT ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, table);
		Step step;
		if (how.equals(table + ".tableScan"))
			step = new Step("TABLE ACCESS", "FULL", rows, rows + 1);
		else {
			String index = how, uniqueness = "NONUNIQUE", column = null;
			// H2's own indexes for foreign keys keep their H2 names
			try (PreparedStatement ps = h2.prepareStatement("SELECT COALESCE(i.INDEX_NAME, c.INDEX_NAME), COALESCE(i.UNIQUENESS, 'NONUNIQUE'), "
					+ "c.COLUMN_NAME, (SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEX_COLUMNS k WHERE k.INDEX_SCHEMA = c.INDEX_SCHEMA "
					+ "AND k.INDEX_NAME = c.INDEX_NAME) FROM INFORMATION_SCHEMA.INDEX_COLUMNS c LEFT JOIN STANDIN$.IDX i "
					+ "ON i.OWNER = c.INDEX_SCHEMA AND i.H2_NAME = c.INDEX_NAME WHERE c.INDEX_SCHEMA = ? AND c.INDEX_NAME = ? AND c.ORDINAL_POSITION = 1")) {
				ps.setString(1, owner);
				ps.setString(2, how);
				try (ResultSet r = ps.executeQuery()) {
					if (r.next()) {
						index = r.getString(1);
						uniqueness = r.getString(2);
						column = r.getString(3);
						// a unique index looked up by equality on all its columns gives one row
						if (uniqueness.equals("UNIQUE") && condition != null && !condition.matches(".*(<|>|\\bIN\\(|\\bLIKE\\b).*")
								&& condition.split(" = ", -1).length - 1 >= r.getInt(4))
							uniqueness = "UNIQUE SCAN";
					}
				}
			}
			long found = condition == null ? rows : uniqueness.equals("UNIQUE SCAN") ? 1
					: (rows + 1) / Math.max(1, number(h2, "SELECT COUNT(DISTINCT " + OracleSql.q(column) + ") FROM " + OracleSql.q(owner) + "."
							+ OracleSql.q(table)));
			Step scan = new Step("INDEX", condition == null ? "FULL SCAN" : uniqueness.equals("UNIQUE SCAN") ? "UNIQUE SCAN" : "RANGE SCAN",
					found, 1 + (found + 99) / 100);
			scan.owner = owner;
			scan.object = index;
			scan.type = uniqueness.equals("NONUNIQUE") ? "INDEX" : "INDEX (UNIQUE)";
			scan.access = condition;
			step = new Step("TABLE ACCESS", "BY INDEX ROWID", found, scan.cost + found, scan);
		}
		step.owner = owner;
		step.object = table;
		step.type = "TABLE";
		return step;
	}

	private static long number(Connection h2, String sql, String... args) throws SQLException {
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setString(i + 1, args[i]);
			try (ResultSet r = ps.executeQuery()) {
				return r.next() ? r.getLong(1) : 0;
			}
		}
	}

	/** Adds the rows of a step and its children, numbered in the order Oracle gives (a parent before its children). */
	private static void insert(PreparedStatement ps, long planId, Step s, Integer parent, int depth, long position, int[] next) throws SQLException {
		int id = next[0]++;
		Object[] values = { planId, s.operation, s.options, s.owner, s.object, s.alias == null ? null : s.alias + "@SEL$1", s.type,
				parent == null ? "ALL_ROWS" : s.type != null && s.type.equals("TABLE") ? "ANALYZED" : null, id, parent, depth, position,
				s.cost, s.rows, s.cost, s.access };
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.addBatch();
		for (int i = 0; i < s.children.size(); i++)
			insert(ps, planId, s.children.get(i), id, depth + 1, i + 1, next);
	}

	/** The rows of SELECT * FROM TABLE(DBMS_XPLAN.DISPLAY(...)), or null if the query is another one. */
	static ResultSet display(Connection h2, String sql) throws SQLException {
		Matcher m = DISPLAY.matcher(sql);
		if (!m.matches())
			return null;
		// Only the table name argument is read; the statement id, format and filter arguments that
		// Oracle's DISPLAY takes are ignored, so the latest plan is always shown in one fixed
		// layout.
		String table = OracleSql.q(m.group(1) == null ? "PLAN_TABLE" : m.group(1).toUpperCase(Locale.ROOT));
		List<String[]> steps = new ArrayList<>();
		try (Statement s = h2.createStatement(); ResultSet r = s.executeQuery("SELECT ID, DEPTH, OPERATION, OPTIONS, OBJECT_NAME, "
				+ "CARDINALITY, COST, ACCESS_PREDICATES FROM " + table + " WHERE PLAN_ID = (SELECT MAX(PLAN_ID) FROM " + table + ") ORDER BY ID")) {
			while (r.next()) {
				String op = " ".repeat(r.getInt(2)) + r.getString(3) + (r.getString(4) == null ? "" : " " + r.getString(4));
				steps.add(new String[] { (r.getString(8) == null ? " " : "*") + String.format("%3d", r.getInt(1)), op, str(r.getString(5)),
						str(r.getString(6)), str(r.getString(7)), r.getString(8) });
			}
		}
		List<String> lines = new ArrayList<>();
		if (steps.isEmpty())
			lines.add("Error: cannot fetch last explain plan from " + table.replace("\"", ""));
		else {
			// Oracle's default DISPLAY output also has a Plan hash value line and Bytes, %CPU and
			// Time columns, which this table leaves out.
			String[] head = { " Id ", "Operation", "Name", "Rows", "Cost" };
			int[] width = new int[head.length];
			for (int i = 0; i < head.length; i++) {
				width[i] = head[i].length();
				for (String[] s : steps)
					width[i] = Math.max(width[i], s[i].length());
			}
			String rule = "-".repeat(1 + head.length * 3 + java.util.Arrays.stream(width).sum());
			lines.add(rule);
			lines.add(line(head, width));
			lines.add(rule);
			for (String[] s : steps)
				lines.add(line(s, width));
			lines.add(rule);
			String title = "Predicate Information (identified by operation id):";
			boolean first = true;
			for (String[] s : steps)
				if (s[5] != null) {
					if (first) {
						lines.addAll(java.util.Arrays.asList(null, title, "-".repeat(title.length()), null));
						first = false;
					}
					// Only access predicates are listed; Oracle also gives filter(...) lines for
					// conditions checked after a row is read.
					lines.add(String.format("%4s - access(%s)", s[0].trim().substring(1), s[5]));
				}
		}
		// a blank line is NULL, as Oracle gives an empty string
		PreparedStatement ps = h2.prepareStatement("SELECT * FROM TABLE(PLAN_TABLE_OUTPUT VARCHAR = ?)");
		ps.setObject(1, lines.toArray());
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/** A table line: text columns left-aligned, numbers right-aligned. */
	private static String line(String[] cells, int[] width) {
		StringBuilder b = new StringBuilder("|");
		for (int i = 0; i < width.length; i++)
			b.append(i == 0 ? "" : " ").append(String.format("%" + (i >= 3 ? "" : "-") + width[i] + "s", cells[i])).append(" |");
		return b.toString();
	}

	/** The empty result of executeQuery on a statement that is no query. */
	static ResultSet noRows(Connection h2) throws SQLException {
		Statement s = h2.createStatement();
		s.closeOnCompletion();
		return s.executeQuery("SELECT * FROM DUAL WHERE 1 = 0");
	}
}
