// Stand-in for DTP's New Connection Profile action (connectivity.ui, not served): the user picks a
// profile type among the newWizard elements of the served connectionProfile extension point, and
// the wizard registered for it runs in a WizardDialog.
package org.eclipse.datatools.connectivity.ui.dse;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfileProvider;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileManager;
import org.eclipse.datatools.connectivity.ui.wizards.INewConnectionProfileWizard;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewConnectionProfileAction extends Action {

	private static final String CONNECTION_PROFILE_POINT = "org.eclipse.datatools.connectivity.connectionProfile";

	private final Shell shell;

	public NewConnectionProfileAction(Shell shell) {
		super("New Connection Profile", PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		this.shell = shell;
		setToolTipText("New Connection Profile");
	}

	@Override
	public void run() {
		Object[] wizards = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor(CONNECTION_PROFILE_POINT))
				.filter(e -> "newWizard".equals(e.getName())).toArray();
		if (wizards.length == 0) {
			MessageDialog.openInformation(shell, getText(), "No connection profile type has a wizard.");
			return;
		}
		// DTP picks the profile type on the first page of its own wizard, so Back returns to the
		// type list; this stub picks it in a separate dialog, so the chosen wizard opens on its
		// own and the type cannot be changed from inside it.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider() {
			@Override
			public String getText(Object element) {
				IConfigurationElement wizard = (IConfigurationElement) element;
				IConnectionProfileProvider provider = ConnectionProfileManager.getInstance().getProvider(wizard.getAttribute("profile"));
				return provider != null ? provider.getName() : wizard.getAttribute("name");
			}
		});
		dialog.setTitle(getText());
		dialog.setMessage("Connection profile type:");
		dialog.setElements(wizards);
		dialog.setMultipleSelection(false);
		if (dialog.open() != Window.OK || dialog.getFirstResult() == null)
			return;
		IConfigurationElement element = (IConfigurationElement) dialog.getFirstResult();
		try {
			IWizard wizard = (IWizard) element.createExecutableExtension("class");
			if (wizard instanceof INewConnectionProfileWizard profileWizard)
				profileWizard.setProfileProviderID(element.getAttribute("profile"));
			new WizardDialog(shell, wizard).open();
		} catch (CoreException e) {
			ErrorDialog.openError(shell, getText(), "The wizard could not be created.", e.getStatus());
		}
	}
}
