// Stand-in for DTP's connection profile actions (connectivity.ui.dse, not served): Connect and
// Disconnect on a profile in the Data Source Explorer, done by the served profile.
package org.eclipse.datatools.connectivity.ui.dse;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.navigator.CommonActionProvider;

public class ProfileActionProvider extends CommonActionProvider {

	private static final String PASSWORD = "org.eclipse.datatools.connectivity.db.password";
	private static final String SAVE_PASSWORD = "org.eclipse.datatools.connectivity.db.savePWD";

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		if (selection.size() != 1 || !(selection.getFirstElement() instanceof IConnectionProfile profile))
			return;
		Shell shell = getActionSite().getViewSite().getShell();
		menu.appendToGroup("group.open", action("Connect", !profile.isConnected(), () -> connect(shell, profile)));
		menu.appendToGroup("group.open", action("Disconnect", profile.isConnected(), () -> profile.disconnect(null)));
	}

	private static Action action(String text, boolean enabled, Runnable run) {
		Action action = new Action(text) {
			@Override
			public void run() {
				run.run();
			}
		};
		action.setEnabled(enabled);
		return action;
	}

	private static void connect(Shell shell, IConnectionProfile profile) {
		Properties properties = profile.getBaseProperties();
		if (properties.getProperty(PASSWORD, "").isEmpty() && !Boolean.parseBoolean(properties.getProperty(SAVE_PASSWORD))) {
			InputDialog dialog = new InputDialog(shell, "Connect", "Password for " + profile.getName() + ":", "", null) {
				@Override
				protected int getInputTextStyle() {
					return super.getInputTextStyle() | SWT.PASSWORD;
				}
			};
			if (dialog.open() != Window.OK)
				return;
			properties.setProperty(PASSWORD, dialog.getValue());
			profile.setBaseProperties(properties);
		}
		profile.connect(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				IStatus status = event.getResult();
				if (status != null && status.matches(IStatus.ERROR) && !shell.isDisposed())
					shell.getDisplay().asyncExec(() -> ErrorDialog.openError(shell, "Connect", "Could not connect to " + profile.getName(), status));
			}
		});
	}
}
