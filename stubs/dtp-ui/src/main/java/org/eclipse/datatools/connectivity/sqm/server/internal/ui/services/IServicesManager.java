// Stand-in for DTP's IServicesManager (org.eclipse.datatools.connectivity.sqm.server.ui, not served):
// entry point to the Data Source Explorer's services.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.services;

public interface IServicesManager {

	IServicesManager INSTANCE = new ServicesManager();

	IServerExplorerContentService getServerExplorerContentService();
}
