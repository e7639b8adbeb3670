/*
 * Holds the localized strings of the explain plan code; the static block has NLS fill each public
 * field from the bundle named after this class's fully qualified name.
 */
package oracle.eclipse.tools.database.ui.sqltools;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the SQL tools support (explain plan).
 */
public class SqlToolsUiMessages extends NLS {

	public static String ExplainPlanExec_rows;
	public static String ExplainPlanExec_operation;
	public static String ExplainPlanParser_cost;
	public static String ExplainPlanParser_io;
	public static String ExplainPlanParser_cpu;

	static {
		initializeMessages(SqlToolsUiMessages.class.getName(), SqlToolsUiMessages.class);
	}
}
