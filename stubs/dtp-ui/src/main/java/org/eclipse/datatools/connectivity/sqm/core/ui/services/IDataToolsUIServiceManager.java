// Stand-in for DTP's IDataToolsUIServiceManager (org.eclipse.datatools.connectivity.sqm.core.ui,
// not served): entry point to the UI services of the Data Source Explorer.
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.services.DataToolsUIServiceManager;

public interface IDataToolsUIServiceManager {

	IDataToolsUIServiceManager INSTANCE = new DataToolsUIServiceManager();

	/** The label service for the element, from the labelService extension point. */
	ILabelService getLabelService(Object element);
}
