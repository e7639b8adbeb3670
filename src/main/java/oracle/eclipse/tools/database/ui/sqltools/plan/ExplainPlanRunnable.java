package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.sqltools.plan.PlanSupportRunnable;

/**
 * Each override returns null or does nothing, so this class adds no behavior of its own.
 */
public class ExplainPlanRunnable extends PlanSupportRunnable {

	@Override
	protected String explainPlan(Statement stmt) throws SQLException {
		return null;
	}

	@Override
	protected void handleEnd(Connection connection, Statement stmt) {
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		return null;
	}

}
