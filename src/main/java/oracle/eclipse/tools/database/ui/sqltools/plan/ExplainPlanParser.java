/*
 * Turns the rows left in ExplainPlanExec.result by a graphic-mode run into one tree document. Each
 * row becomes a node showing operation, cost and scaled I/O and CPU cost. The node is stored at
 * the array slot of its ID and attached to the node at its PARENT_ID, and the node at ID 0 is the
 * root. A node's detail view is an HTML table of the row's fields.
 */
package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.sqltools.SqlToolsUiMessages;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.IPlanParser;
import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComposite;

public class ExplainPlanParser implements IPlanParser {
	
	
	public IExecutionPlanDocument[] parsePlan(String rawPlan) {
		TreePlanNodeComponent[] nodes = new TreePlanNodeComponent[ExplainPlanExec.result.size()];
		for (int i = 0; i < ExplainPlanExec.result.size(); i++) {
			ExplainPlanRow row = (ExplainPlanRow) ExplainPlanExec.result.get(i);
			final TreePlanNodeComposite node;
			String total = (row.COST != null) ? row.COST.toString() : "";
			// The costs are taken as BigDecimal and shifted two places, so 12345 shows as 123.45.
			String cpu = (row.CPU_COST != null) ? ((BigDecimal)row.CPU_COST).movePointLeft(2).toEngineeringString() : ""; //$NON-NLS-1$
			String io = (row.IO_COST != null) ? ((BigDecimal)row.IO_COST).movePointLeft(2).toEngineeringString() : ""; //$NON-NLS-1$
			// The label joins operation and options, e.g. "TABLE ACCESS(FULL)"; with no options it
			// reads "SELECT STATEMENT()", since OPTIONS defaults to empty.
			node = new TreePlanNodeComposite(row.OPERATION, row.OPERATION + "(" + row.OPTIONS + ")", row.getXML(), row, //$NON-NLS-1$ //$NON-NLS-2$
					SqlToolsUiMessages.ExplainPlanParser_cost + total,
					false, SqlToolsUiMessages.ExplainPlanParser_io + io + " " + SqlToolsUiMessages.ExplainPlanParser_cpu + cpu, false, null) {

				// One table row per ExplainPlanRow field, its value escaped as HTML text; a null field
				// gets only its name cell.
				public String getDetail()
				{
					StringBuilder html = new StringBuilder();
					html.append("<TABLE>"); //$NON-NLS-1$
					ExplainPlanRow row = (ExplainPlanRow)getData();
					Field[] fields = ExplainPlanRow.class.getDeclaredFields();
					for (int j = 0; j < fields.length; j++) {
						try {
							html.append("<TR><TD bgcolor=\"#ccccff\" align=\"right\" valign=\"top\">")
							.append(fields[j].getName()).append("</TD>"); //$NON-NLS-1$
							Object value = fields[j].get(row);
							if (value != null)
								html.append("<TD align=\"left\" valign=\"top\">").append(ExplainPlanRow.escape(value)).append("</TD></TR>"); //$NON-NLS-1$ //$NON-NLS-2$
						} catch (Exception e) {
							LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
						}
					}
					html.append("</TABLE>"); //$NON-NLS-1$
					return html.toString();
				}
			};
			// IDs must run from 0 to the row count minus one, and a parent must be stored before
			// its child, which the id ordering of the rows gives when a parent's id is lower.
			nodes[row.ID.intValue()] = node;
			if (row.PARENT_ID != null){
				TreePlanNodeComposite parent = (TreePlanNodeComposite) nodes[row.PARENT_ID.intValue()];
				parent.addChild(node);
			}
		}
		TreeExecutionPlanDocument doc = new TreeExecutionPlanDocument((TreePlanNodeComposite)nodes[0], "Explain Plan", ExplainPlanExec.result); //$NON-NLS-1$
		return new TreeExecutionPlanDocument[] { doc };
	}
}
