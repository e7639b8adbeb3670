/*
 * Explains a two-table join in text mode and in graphic mode over StandinCatalog's database. The
 * graphic output is parsed into a plan tree, whose shape, one node's cost and its detail are
 * checked. The tree helper renders a node and its children recursively, so the whole shape is
 * compared in one assertion.
 */
package oracle.eclipse.tools.database.ui.sqltools.plan;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Pattern;

import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;

import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComposite;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExplainPlanExecTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void explainsAJoinAsTextAndAsATree() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		run(scott, "CREATE TABLE DEPT(DEPTNO NUMBER(2) CONSTRAINT PK_DEPT PRIMARY KEY, DNAME VARCHAR2(14))",
				"CREATE TABLE EMP(EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), DEPTNO NUMBER(2) REFERENCES DEPT)",
				"INSERT INTO DEPT VALUES (10, 'ACCOUNTING')", "INSERT INTO DEPT VALUES (20, 'RESEARCH')",
				"INSERT INTO EMP VALUES (7369, 'SMITH', 20)", "INSERT INTO EMP VALUES (7782, 'CLARK', 10)",
				"INSERT INTO EMP VALUES (7788, 'SCOTT', 20)");
		String sql = "SELECT e.ename, d.dname FROM EMP e JOIN DEPT d ON d.deptno = e.deptno;";

		String text = ExplainPlanExec.doExplainPlan(scott, sql, ExplainPlanExec.TEXT_MODE);
		// Operation 2 is the full scan of EMP with 3 rows, and operation 4 is the unique scan of
		// PK_DEPT with 1 row, starred as an operation with a predicate.
		assertTrue(text, Pattern.compile("\\| +2 \\| +TABLE ACCESS FULL +\\| EMP +\\| +3 \\|").matcher(text).find());
		assertTrue(text, Pattern.compile("\\|\\* +4 \\| +INDEX UNIQUE SCAN +\\| PK_DEPT +\\| +1 \\|").matcher(text).find());
		assertTrue(text, text.contains("-\n\nPredicate Information (identified by operation id):\n")); // blank lines come as NULL

		// graphic mode: ROWS (the cardinality) and each operation indented by its depth
		String rows = ExplainPlanExec.doExplainPlan(scott, sql, ExplainPlanExec.GRAPHIC_MODE);
		assertTrue(rows, rows.startsWith("Rows\t\tOperation\n"));
		// Both TABLE ACCESS rows are at depth 2, so 1 + 2 = 3 two-space units, six spaces,
		// separate each row count, 3 and then 1, from the operation.
		assertTrue(rows, rows.contains("\n3" + "  ".repeat(1 + 2) + "TABLE ACCESS\n1" + "  ".repeat(1 + 2) + "TABLE ACCESS\n"));

		// parsePlan takes the graphic-mode text; element 0 of its result is the tree document.
		TreePlanNodeComposite root = ((TreeExecutionPlanDocument) new ExplainPlanParser().parsePlan(rows)[0]).getRoot();
		assertEquals("SELECT STATEMENT()[NESTED LOOPS()[TABLE ACCESS(FULL), TABLE ACCESS(BY INDEX ROWID)[INDEX(UNIQUE SCAN)]]]", tree(root));
		// Child 0 of the root is NESTED LOOPS; its child 1 is the access by rowid, whose only
		// child is the INDEX node.
		TreePlanNodeComponent index = ((TreePlanNodeComposite) ((TreePlanNodeComposite) root.getChildren().get(0)).getChildren().get(1))
				.getChildren().get(0);
		assertEquals("Cost: 2", index.getInfo1());
		assertTrue(index.getDetail(), index.getDetail().contains(">OBJECT_NAME</TD><TD align=\"left\" valign=\"top\">PK_DEPT</TD>"));
	}

	/**
	 * Renders a node's text and, when it has children, those children in brackets separated by
	 * commas, e.g. TABLE ACCESS(BY INDEX ROWID)[INDEX(UNIQUE SCAN)].
	 */
	private static String tree(TreePlanNodeComponent node) {
		StringBuilder s = new StringBuilder(node.getText());
		if (!((TreePlanNodeComposite) node).getChildren().isEmpty()) {
			s.append('[');
			for (TreePlanNodeComponent child : ((TreePlanNodeComposite) node).getChildren())
				s.append(s.charAt(s.length() - 1) == '[' ? "" : ", ").append(tree(child));
			s.append(']');
		}
		return s.toString();
	}
}
