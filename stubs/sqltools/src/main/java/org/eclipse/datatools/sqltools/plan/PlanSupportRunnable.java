// Stand-in for DTP's plan job (sqltools.plan, not served): the base of a vendor's job that explains a
// statement on a connection profile and hands the plan to the plan view.
package org.eclipse.datatools.sqltools.plan;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;

public abstract class PlanSupportRunnable extends Job {

	String sql, profileName;
	int planType;
	IPlanOption option;
	IPlanParser parser;

	public PlanSupportRunnable() {
		super("Explain Plan"); //$NON-NLS-1$
	}

	/** The statement to explain. */
	protected String getSql() {
		return sql;
	}

	/** The plan type chosen, an index of the vendor's IPlanOption.getPlanTypes(). */
	protected int getPlanType() {
		return planType;
	}

	/** The connection of the profile, connecting the profile first if it is not. */
	protected Connection getConnection() throws SQLException {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		if (profile == null)
			throw new SQLException("No connection profile " + profileName); //$NON-NLS-1$
		if (profile.getConnectionState() != IConnectionProfile.CONNECTED_STATE)
			profile.connect();
		IManagedConnection mc = profile.getManagedConnection(Connection.class.getName());
		if (mc == null || mc.getConnection() == null || mc.getConnection().getRawConnection() == null)
			throw new SQLException("Connection profile " + profileName + " is not connected"); //$NON-NLS-1$ //$NON-NLS-2$
		return (Connection) mc.getConnection().getRawConnection();
	}

	/** Explains the statement on a statement of the profile's connection and gives the raw plan. */
	protected abstract String explainPlan(Statement stmt) throws SQLException;

	/** Frees what the job used once the plan is handed on. */
	protected abstract void handleEnd(Connection connection, Statement stmt);

	/** Shows the plan: a graphic type is parsed by the vendor's parser and shown as a tree, any other as text. */
	protected void planGenerated(String rawPlan) {
		PlanView.show(sql, option.isGraphicPlan(planType) ? parser.parsePlan(rawPlan)[0] : rawPlan);
	}

	/** Shows why the plan failed. */
	protected void planFailed(Throwable t) {
		PlanView.show(sql, t.toString());
	}
}
