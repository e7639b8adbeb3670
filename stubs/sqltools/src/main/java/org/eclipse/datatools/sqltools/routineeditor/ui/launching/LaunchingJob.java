// Stand-in for DTP's routine launching job (sqltools.routineeditor.ui, not served): calls a package procedure
// or function on the profile's connection, with the values of its IN parameters asked in one dialog, and hands
// the outcome (the call, messages, DBMS_OUTPUT lines, parameters and returned value) to the SQL Results view.
package org.eclipse.datatools.sqltools.routineeditor.ui.launching;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.Parameter;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LaunchingJob extends Job {

	private final ProcIdentifier proc;
	private Connection connection;
	/** The parameters in order: name, IN / OUT / IN/OUT, data type; and the values of the IN ones. */
	private final List<String[]> parameters = new ArrayList<>();
	private String[] values;
	private String returnType;
	private SQLException failure;

	/** The mode ("run") is the launch mode of the routine editor; the stand-in only runs. */
	public LaunchingJob(ProcIdentifier proc, String mode) {
		super("Run " + proc.getDisplayString());
		this.proc = proc;
	}

	/** Reads the parameters and asks the values of the IN ones before the job is scheduled; not scheduled when cancelled. */
	@Override
	public boolean shouldSchedule() {
		List<String> inputs = new ArrayList<>();
		try {
			connection = ProfileUtil.getReusableConnection(proc.getDatabaseIdentifier());
			describe();
		} catch (SQLException e) {
			failure = e;
			return true;
		}
		for (String[] p : parameters)
			if (!p[1].equals("OUT"))
				inputs.add(p[0] + " (" + p[2] + ")");
		String[][] asked = { new String[0] };
		if (!inputs.isEmpty())
			Display.getDefault().syncExec(() -> asked[0] = ask(inputs));
		values = asked[0];
		return values != null;
	}

	/** The subprogram (the n-th of its name in the package, n the overload order) and its arguments, from the dictionary. */
	private void describe() throws SQLException {
		String owner = proc.getProperty("OWNER"), pkg = proc.getProperty("PACKAGE"), name = proc.getProperty("NAME");
		List<String> ids = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT SUBPROGRAM_ID FROM ALL_PROCEDURES WHERE OWNER = ? AND OBJECT_NAME = ? AND PROCEDURE_NAME = ? ORDER BY SUBPROGRAM_ID")) {
			ps.setString(1, owner);
			ps.setString(2, pkg);
			ps.setString(3, name);
			try (ResultSet r = ps.executeQuery()) {
				while (r.next())
					ids.add(r.getString(1));
			}
		}
		int order = Integer.parseInt(proc.getProperty("OVERLOAD ORDER"));
		if (order > ids.size())
			throw new SQLException(owner + "." + pkg + "." + name + " is not declared in the package specification.");
		try (PreparedStatement ps = connection.prepareStatement("SELECT ARGUMENT_NAME, IN_OUT, DATA_TYPE FROM ALL_ARGUMENTS "
				+ "WHERE OWNER = ? AND PACKAGE_NAME = ? AND OBJECT_NAME = ? AND SUBPROGRAM_ID = ? ORDER BY SEQUENCE")) {
			ps.setString(1, owner);
			ps.setString(2, pkg);
			ps.setString(3, name);
			ps.setString(4, ids.get(order - 1));
			try (ResultSet r = ps.executeQuery()) {
				while (r.next())
					if (r.getString(1) == null)
						returnType = r.getString(3);
					else
						parameters.add(new String[] { r.getString(1), r.getString(2), r.getString(3) });
			}
		}
	}

	/** The values of the IN parameters, or null when the user cancels. */
	protected String[] ask(List<String> inputs) {
		Text[] fields = new Text[inputs.size()];
		String[] result = new String[inputs.size()];
		Dialog dialog = new Dialog((Shell) null) {
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText("Parameters of " + proc.getDisplayString());
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				area.setLayout(new GridLayout(2, false));
				for (int i = 0; i < fields.length; i++) {
					new Label(area, SWT.NONE).setText(inputs.get(i));
					fields[i] = new Text(area, SWT.BORDER);
					GridDataFactory.fillDefaults().grab(true, false).hint(200, SWT.DEFAULT).applyTo(fields[i]);
				}
				return area;
			}

			@Override
			protected void okPressed() {
				for (int i = 0; i < fields.length; i++)
					result[i] = fields[i].getText();
				super.okPressed();
			}
		};
		return dialog.open() == Dialog.OK ? result : null;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		DatabaseIdentifier db = proc.getDatabaseIdentifier();
		OperationCommand command = new OperationCommand(OperationCommand.ACTION_EXECUTE, proc.getDisplayString(), "Routine Editor",
				db.getProfileName(), db.getDBname());
		ResultsViewAPI results = ResultsViewAPI.getInstance();
		results.createNewInstance(command, null);
		try {
			if (failure != null)
				throw failure;
			call(results, command);
			results.updateStatus(command, OperationCommand.STATUS_SUCCEEDED);
		} catch (SQLException e) {
			results.appendThrowable(command, e);
			results.updateStatus(command, OperationCommand.STATUS_FAILED);
		}
		return Status.OK_STATUS;
	}

	private void call(ResultsViewAPI results, OperationCommand command) throws SQLException {
		boolean function = returnType != null;
		StringBuilder sql = new StringBuilder(function ? "{? = call " : "{call ");
		sql.append(quote("OWNER")).append('.').append(quote("PACKAGE")).append('.').append(quote("NAME")).append('(');
		for (int i = 0; i < parameters.size(); i++)
			sql.append(i > 0 ? ", ?" : "?");
		sql.append(")}");
		results.appendStatusMessage(command, sql.toString());
		try (CallableStatement enable = connection.prepareCall("BEGIN DBMS_OUTPUT.ENABLE(NULL); END;")) {
			enable.execute();
		}
		List<Parameter> shown = new ArrayList<>();
		try (CallableStatement call = connection.prepareCall(sql.toString())) {
			int first = function ? 2 : 1, in = 0;
			if (function)
				call.registerOutParameter(1, Types.VARCHAR);
			for (int i = 0; i < parameters.size(); i++) {
				if (!parameters.get(i)[1].equals("OUT"))
					call.setString(first + i, values[in++]);
				if (parameters.get(i)[1].contains("OUT"))
					call.registerOutParameter(first + i, Types.VARCHAR);
			}
			call.execute();
			in = 0;
			for (int i = 0; i < parameters.size(); i++) {
				String[] p = parameters.get(i);
				String mode = p[1].equals("IN") ? Parameter.INPUT : p[1].equals("OUT") ? Parameter.OUTPUT : Parameter.IN_OUT;
				shown.add(new Parameter(p[0], mode, p[1].equals("OUT") ? "" : values[in++], p[2],
						p[1].contains("OUT") ? call.getString(first + i) : null));
			}
			if (function) {
				String value = call.getString(1);
				shown.add(new Parameter("(return value)", Parameter.RETURN, "", returnType, value));
				results.appendStatusMessage(command, "Returned value: " + value);
			}
		}
		try (CallableStatement line = connection.prepareCall("{call DBMS_OUTPUT.GET_LINE(?, ?)}")) {
			line.registerOutParameter(1, Types.VARCHAR);
			line.registerOutParameter(2, Types.INTEGER);
			for (line.execute(); line.getInt(2) == 0; line.execute())
				results.appendPlainMessage(command, line.getString(1));
		}
		if (!shown.isEmpty())
			results.showParameters(command, shown);
	}

	private String quote(String key) {
		return '"' + proc.getProperty(key).replace("\"", "\"\"") + '"';
	}
}
