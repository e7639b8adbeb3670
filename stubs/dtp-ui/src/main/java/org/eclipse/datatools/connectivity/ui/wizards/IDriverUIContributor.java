// Stand-in for DTP's IDriverUIContributor (connectivity.ui, not served): the UI a driver template
// contributes to a connection profile details page (extension point driverUIContributor).
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.List;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;

public interface IDriverUIContributor {

	/** Creates the controls; called before setDriverUIContributorInformation and loadProperties. */
	Composite getContributedDriverUI(Composite parent, boolean isReadOnly);

	void setDriverUIContributorInformation(IDriverUIContributorInformation information);

	/** Shows the information's properties in the controls. */
	void loadProperties();

	/** False, with the reason set as the page's error message, while the input is incomplete. */
	boolean isValid(DialogPage page);

	/** Rows of {label, value} for the wizard's summary. */
	List<String[]> getSummaryData();
}
