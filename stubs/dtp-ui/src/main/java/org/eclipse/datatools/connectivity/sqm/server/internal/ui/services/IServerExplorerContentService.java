// Stand-in for DTP's server explorer content service (org.eclipse.datatools.connectivity.sqm.server.ui,
// not served): updates elements shown in the Data Source Explorer.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.services;

public interface IServerExplorerContentService {

	/** Refreshes the element and its subtree in the open Data Source Explorer, if any. */
	void refreshNode(Object element);
}
