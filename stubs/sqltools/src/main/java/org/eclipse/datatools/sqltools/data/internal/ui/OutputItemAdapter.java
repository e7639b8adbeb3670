// Stand-in for DTP's OutputItemAdapter (org.eclipse.datatools.sqltools.data.ui): the output of a table
// data save, whose lines go to the operation's messages in the SQL Results view.
package org.eclipse.datatools.sqltools.data.internal.ui;

import org.eclipse.datatools.sqltools.data.internal.core.common.Output;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;

public class OutputItemAdapter implements Output {

	private final OperationCommand command;

	public OutputItemAdapter(OperationCommand command) {
		this.command = command;
	}

	@Override
	public void write(String text) {
		ResultsViewAPI.getInstance().appendStatusMessage(command, text);
	}
}
