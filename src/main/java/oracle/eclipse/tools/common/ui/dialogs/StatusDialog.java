package oracle.eclipse.tools.common.ui.dialogs;

import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog on the active shell with a title and a status line beside its buttons. Subclasses check
 * their input in validate, which runs once the buttons exist; setting a status leaves the buttons
 * as they are.
 */
public class StatusDialog extends Dialog {

	private final String title;
	private IStatus status;
	private CLabel statusLine;

	public StatusDialog(String title) {
		// The dialog is parented on the shell that is active when it is constructed; that is null
		// when no shell is active.
		super(Display.getDefault().getActiveShell());
		this.title = title;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		// validate runs after all the contents, buttons included, exist, so it may enable or
		// disable them.
		validate();
		return control;
	}

	/** The status line on the left, the buttons on the right. */
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = 0;
		bar.setLayout(layout);
		bar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		statusLine = new CLabel(bar, SWT.NONE);
		statusLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The buttons take the bar's second column, to the right of the status line.
		super.createButtonBar(bar);
		// Shows any status that was set before the bar existed.
		showStatus();
		return bar;
	}

	/** Checks the input; called when the contents are made and by subclasses on each change. */
	protected void validate() {
	}

	protected IStatus makeWarningStatus(String message) {
		return new Status(IStatus.WARNING, OracleDBUIPlugin.PLUGIN_ID, message);
	}

	public void setStatus(IStatus status) {
		this.status = status;
		showStatus();
	}

	private void showStatus() {
		// A status set before the line exists, or after it is disposed, is only kept.
		if (statusLine == null || statusLine.isDisposed())
			return;
		// A null or OK status clears the line. An error or a warning gets its own image, and any
		// other severity gets the info image.
		boolean shown = status != null && !status.isOK();
		statusLine.setText(shown ? status.getMessage() : ""); //$NON-NLS-1$
		statusLine.setImage(!shown ? null : getImage(status.getSeverity() == IStatus.ERROR ? DLG_IMG_MESSAGE_ERROR
				: status.getSeverity() == IStatus.WARNING ? DLG_IMG_MESSAGE_WARNING : DLG_IMG_MESSAGE_INFO));
	}
}
