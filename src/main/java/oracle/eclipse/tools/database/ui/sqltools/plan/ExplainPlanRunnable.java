package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.sqltools.plan.PlanSupportRunnable;

/**
 * Runs ExplainPlanExec on the statement in the chosen plan type (TEXT or GRAPHIC, the ExplainPlanExec
 * modes) and hands the plan on to the plan view.
 */
public class ExplainPlanRunnable extends PlanSupportRunnable {

	@Override
	protected String explainPlan(Statement stmt) throws SQLException {
		return ExplainPlanExec.doExplainPlan(stmt.getConnection(), getSql(), getPlanType());
	}

	@Override
	protected void handleEnd(Connection connection, Statement stmt) {
		// The connection is the profile's and stays open.
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		Connection connection = null;
		Statement stmt = null;
		try {
			connection = getConnection();
			stmt = connection.createStatement();
			planGenerated(explainPlan(stmt));
		} catch (SQLException e) {
			planFailed(e);
		} finally {
			handleEnd(connection, stmt);
		}
		return Status.OK_STATUS;
	}

}
