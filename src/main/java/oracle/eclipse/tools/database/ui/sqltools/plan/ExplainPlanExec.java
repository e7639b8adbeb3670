/*
 * Runs Oracle's EXPLAIN PLAN for one SQL statement over a single Statement. It empties PLAN_TABLE,
 * explains the statement into it, then reads the plan back. TEXT_MODE returns the
 * DBMS_XPLAN.DISPLAY output line by line. GRAPHIC_MODE copies each PLAN_TABLE row into an
 * ExplainPlanRow by matching column names to field names through reflection, keeps the rows in the
 * static result list and returns them as rows/operation text. ExplainPlanParser builds its tree
 * from that list, so a graphic run must come before parsing.
 */
package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.lang.reflect.Field;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.sqltools.SqlToolsUiMessages;

public class ExplainPlanExec {

	/**
	 * The values match the positions of TEXT and GRAPHIC in ExplainPlanOption, so a plan type
	 * index can be passed in directly as the mode.
	 */
	public static final int TEXT_MODE = 0;
	public static final int GRAPHIC_MODE = 1;

	private static String XPLAN_TABLE = "PLAN_TABLE"; //$NON-NLS-1$
	private static String XPLAN_CLEAR_STMT = new StringBuilder("DELETE FROM ").append(XPLAN_TABLE).toString(); //$NON-NLS-1$
	private static String XPLAN_EXEC_STMT = "EXPLAIN PLAN FOR "; //$NON-NLS-1$
	private static String XPLAN_TEXT_RESULT_STMT = new StringBuilder("SELECT * FROM table(DBMS_XPLAN.DISPLAY('") //$NON-NLS-1$
			.append(XPLAN_TABLE).append("', null, 'typical'))").toString(); //$NON-NLS-1$

	/**
	 * Each selected column name must equal an ExplainPlanRow field name, hence cardinality aliased
	 * as ROWS; ordering by id hands the parser rows in the order it indexes them.
	 */
	private static String XPLAN_GRAPHIC_RESULT_STMT = new StringBuilder(
			"SELECT statement_id,plan_id,timestamp,remarks,operation,options,object_node,object_owner,object_name,object_alias,object_instance,object_type,optimizer,search_columns,id,parent_id,depth,position,cost,bytes,other_tag,partition_start,partition_stop,partition_id,other,other_xml,distribution,cpu_cost,io_cost,temp_space,access_predicates,filter_predicates,projection,time,qblock_name,cardinality \"ROWS\" FROM ") //$NON-NLS-1$
			.append(XPLAN_TABLE).append(" ORDER BY id").toString(); //$NON-NLS-1$

	/**
	 * Replaced on each graphic run and read afterwards by ExplainPlanParser, so a later run
	 * overwrites the rows of an earlier one.
	 */
	static ArrayList result = null;

	public static String doExplainPlan(Connection con, String sql, int mode) throws SQLException {
		Statement stmt = null;
		ResultSet clearRs = null, resultRs = null, planRs = null;
		try {
			stmt = con.createStatement();
			clearRs = stmt.executeQuery(XPLAN_CLEAR_STMT);
			String _sql = sql.trim();
			// Only one trailing semicolon is dropped: "SELECT * FROM dual;" becomes "SELECT * FROM
			// dual" before EXPLAIN PLAN FOR is put in front.
			_sql = _sql.endsWith(";") ? _sql.substring(0, _sql.length() - 1) : _sql; //$NON-NLS-1$
			planRs = stmt.executeQuery(XPLAN_EXEC_STMT + _sql);
			if (mode == TEXT_MODE) {
				resultRs = stmt.executeQuery(XPLAN_TEXT_RESULT_STMT);
				ResultSetMetaData resultMeta = resultRs.getMetaData();
				String planText = ""; //$NON-NLS-1$
				while (resultRs.next()) {
					// Each column value goes on its own line, row after row; a blank line comes as
					// null.
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						Object value = resultRs.getObject(i);
						planText += (value == null ? "" : value.toString()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return planText;
			} else {
				result = new ArrayList() {
					private String toColumnedText() {
						StringBuilder txt = new StringBuilder();
						txt.append(SqlToolsUiMessages.ExplainPlanExec_rows + '\t' + '\t').append(SqlToolsUiMessages.ExplainPlanExec_operation + '\n');
						txt.append("-------\t" + "\t" + "---------------\n"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$     
						// max is the length of the widest ROWS value; with ROWS 7 and 120 it is 3,
						// and a row at depth 2 then gets 3 + 2 = 5 two-space indents between its
						// ROWS value and its operation.
						int max = 0;
						for (int i = 0; i < size(); i++) {
							ExplainPlanRow row = (ExplainPlanRow) get(i);
							Number num = row.ROWS;
							if (num != null && num.toString().length() > max)
								max = row.ROWS.toString().length();
						}
						for (int i = 0; i < size(); i++) {
							ExplainPlanRow row = (ExplainPlanRow) get(i);

							txt.append(row.ROWS);
							if (row.DEPTH != null) {
								for (int k = 0; k < max + row.DEPTH.intValue(); k++) {
									txt.append("  "); //$NON-NLS-1$     
								}
							}
							txt.append(row.OPERATION + '\n');
						}
						return txt.toString();
					}

					@Override
					public String toString() {
						return toColumnedText();
					}
				};
				resultRs = stmt.executeQuery(XPLAN_GRAPHIC_RESULT_STMT);
				ResultSetMetaData resultMeta = resultRs.getMetaData();
				while (resultRs.next()) {
					ExplainPlanRow row = new ExplainPlanRow();
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						Object value = resultRs.getObject(i);
						String column = resultMeta.getColumnName(i);
						Field field;
						try {
							if (value != null) {
								// A column with no matching field throws, is logged, and the rest
								// of the row still loads; null values are skipped, so the field
								// keeps its default, such as OPTIONS staying empty.
								field = ExplainPlanRow.class.getDeclaredField(column);
								if (value instanceof Clob) {
									Clob clob = (Clob) value;
									// A CLOB such as OTHER_XML is read in full into a String,
									// since the target fields cannot hold a Clob.
									field.set(row, clob.getSubString(1, (int) clob.length()));
								}
									
								else
									field.set(row, value);
							}
						} catch (Exception e) {
							LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
						}
					}
					result.add(row);
				}
				return result.toString();
			}
		}

		finally {
			if (clearRs != null)
				clearRs.close();
			if (resultRs != null)
				resultRs.close();
			if (planRs != null)
				planRs.close();
			if (stmt != null)
				stmt.close();
		}
	}
}
