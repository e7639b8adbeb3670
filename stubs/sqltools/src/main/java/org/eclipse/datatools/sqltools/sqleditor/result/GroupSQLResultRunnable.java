// Stand-in for DTP's SQL editor group runnable (sqltools.sqleditor, not served): a Job that runs a
// group of statements on a connection (by default the connected profile's) and reports the group and
// each statement's outcome through the served ResultsViewAPI, as the SQL Results view shows it.
package org.eclipse.datatools.sqltools.sqleditor.result;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;

public class GroupSQLResultRunnable extends Job {

	private static final String CONNECTION_INFO = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo";

	private Connection connection;
	private final String[] statements;
	private final Runnable postRun;
	private final DatabaseIdentifier databaseIdentifier;
	private final boolean closeConnection;
	private final String displayString, consumerName;

	/**
	 * The statements run on con, or on the shared connection of the identified profile when con is
	 * null; postRun, if any, runs after the last one. The configuration and variables are not used.
	 */
	public GroupSQLResultRunnable(Connection con, String[] statements, Runnable postRun, Object configuration,
			DatabaseIdentifier databaseIdentifier, boolean closeConnection, HashMap<String, String> variables,
			String displayString, String consumerName) {
		super(displayString);
		this.connection = con;
		this.statements = statements;
		this.postRun = postRun;
		this.databaseIdentifier = databaseIdentifier;
		this.closeConnection = closeConnection;
		this.displayString = displayString;
		this.consumerName = consumerName;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ResultsViewAPI api = ResultsViewAPI.getInstance();
		String profile = databaseIdentifier.getProfileName(), db = databaseIdentifier.getDBname();
		OperationCommand group = new OperationCommand(OperationCommand.ACTION_EXECUTE, displayString, consumerName, profile, db);
		api.createNewInstance(group, null);
		api.updateStatus(group, OperationCommand.STATUS_RUNNING);
		try {
			if (connection == null)
				connection = sharedConnection(profile);
			monitor.beginTask(displayString, statements.length);
			for (String sql : statements) {
				if (monitor.isCanceled()) {
					api.updateStatus(group, OperationCommand.STATUS_TERMINATED);
					return Status.CANCEL_STATUS;
				}
				OperationCommand one = new OperationCommand(OperationCommand.ACTION_EXECUTE, sql, consumerName, profile, db);
				api.createSubInstance(group, one, null);
				api.updateStatus(one, execute(api, one, sql));
				monitor.worked(1);
			}
			api.updateStatus(group, api.calculateStatus(group));
		} catch (SQLException e) {
			api.appendThrowable(group, e);
			api.updateStatus(group, OperationCommand.STATUS_FAILED);
		} finally {
			monitor.done();
			if (closeConnection && connection != null)
				try {
					connection.close();
				} catch (SQLException e) {
					api.appendThrowable(group, e);
				}
			if (postRun != null)
				postRun.run();
		}
		return Status.OK_STATUS;
	}

	/** Runs one statement and reports its result sets, update counts and warnings; gives its status. */
	private int execute(ResultsViewAPI api, OperationCommand cmd, String sql) {
		try (Statement st = connection.createStatement()) {
			boolean resultSet = st.execute(sql);
			int status = OperationCommand.STATUS_SUCCEEDED;
			for (SQLWarning w = st.getWarnings(); w != null; w = w.getNextWarning()) {
				api.appendPlainMessage(cmd, w.getMessage());
				status = OperationCommand.STATUS_WARNING;
			}
			while (true) {
				if (resultSet)
					api.appendResultSet(cmd, st.getResultSet());
				else if (st.getUpdateCount() >= 0)
					api.appendUpdateCountMessage(cmd, st.getUpdateCount());
				else
					break;
				resultSet = st.getMoreResults();
			}
			return status;
		} catch (SQLException e) {
			api.appendThrowable(cmd, e);
			return OperationCommand.STATUS_FAILED;
		}
	}

	private static Connection sharedConnection(String profileName) throws SQLException {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		IManagedConnection managed = profile == null ? null : profile.getManagedConnection(CONNECTION_INFO);
		if (managed == null || !managed.isConnected() || managed.getConnection() == null)
			throw new SQLException("The connection profile '" + profileName + "' is not connected");
		return ((ConnectionInfo) managed.getConnection().getRawConnection()).getSharedConnection();
	}
}
