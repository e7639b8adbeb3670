// Stand-in for DTP's INewConnectionProfileWizard (connectivity.ui, not served): a connectionProfile
// newWizard that is told which profile type (provider id) it creates.
package org.eclipse.datatools.connectivity.ui.wizards;

import org.eclipse.jface.wizard.IWizard;

public interface INewConnectionProfileWizard extends IWizard {

	void setProfileProviderID(String providerID);
}
