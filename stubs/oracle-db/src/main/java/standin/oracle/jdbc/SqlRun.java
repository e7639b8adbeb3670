// Stand-in for SQL*Plus, as far as creating objects in the stand-in Oracle database goes: reads statements
// from stdin (PL/SQL units end with a line holding only "/", other statements with ";") and runs them.
package standin.oracle.jdbc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Pattern;

/** Usage: {@code java standin.oracle.jdbc.SqlRun URL USER PASSWORD < script.sql} */
public final class SqlRun {

	private static final Pattern PLSQL = Pattern.compile(
			"\\s*(?:CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?(?:PROCEDURE|FUNCTION|PACKAGE|TYPE|TRIGGER)|DECLARE|BEGIN)\\b",
			Pattern.CASE_INSENSITIVE);

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		p.setProperty("user", args[1]);
		p.setProperty("password", args[2]);
		try (Connection c = new OracleDriver().connect(args[0], p); Statement s = c.createStatement();
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
			StringBuilder b = new StringBuilder();
			for (String line; (line = in.readLine()) != null;) {
				if (b.length() == 0 && (line.isBlank() || line.trim().startsWith("--")))
					continue;
				if (line.trim().equals("/")) {
					run(s, b.toString());
					b.setLength(0);
					continue;
				}
				b.append(line).append('\n');
				String t = b.toString().stripTrailing();
				// SQL*Plus commands such as SET, SHOW ERRORS or @file are not recognised and go to
				// the database as SQL.
				if (!PLSQL.matcher(t).lookingAt() && t.endsWith(";")) {
					run(s, t.substring(0, t.length() - 1));
					b.setLength(0);
				}
			}
			if (!b.toString().isBlank())
				run(s, b.toString());
		}
	}

	private static void run(Statement s, String sql) {
		try {
			if (s.execute(sql))
				try (ResultSet r = s.getResultSet()) {
					int n = r.getMetaData().getColumnCount();
					while (r.next()) {
						StringBuilder row = new StringBuilder();
						for (int i = 1; i <= n; i++)
							row.append(i > 1 ? "\t" : "").append(r.getString(i));
						System.out.println(row);
					}
				}
			else
				System.out.println(s.getWarnings() != null ? "Warning: created with compilation errors." : "OK (" + Math.max(0, s.getUpdateCount()) + ")");
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
	}
}
