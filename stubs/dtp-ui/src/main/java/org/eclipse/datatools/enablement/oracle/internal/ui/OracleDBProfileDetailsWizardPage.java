// Stand-in for DTP's OracleDBProfileDetailsWizardPage (enablement.oracle.ui, not served): the
// details page for the served Oracle driver category and its version sub-categories.
package org.eclipse.datatools.enablement.oracle.internal.ui;

import org.eclipse.datatools.connectivity.ui.wizards.ExtensibleProfileDetailsWizardPage;

public class OracleDBProfileDetailsWizardPage extends ExtensibleProfileDetailsWizardPage {

	public OracleDBProfileDetailsWizardPage(String pageName) {
		super(pageName, "org.eclipse.datatools.enablement.oracle.driverCategory");
	}
}
