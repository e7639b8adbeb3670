// Stand-in for DTP's IDriverUIContributorInformation (connectivity.ui, not served): what a details
// page hands to a driver UI contributor.
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.Properties;

public interface IDriverUIContributorInformation {

	/** The profile properties being edited; contributors read and write them in place. */
	Properties getProperties();
}
