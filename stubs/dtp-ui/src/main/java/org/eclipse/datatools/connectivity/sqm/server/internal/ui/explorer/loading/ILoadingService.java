// Stand-in for DTP's ILoadingService (org.eclipse.datatools.connectivity.sqm.server.ui, not served):
// a content provider whose children are loaded in the background by the explorer.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading;

public interface ILoadingService {

	/** Computes the children of the parent; may be called off the UI thread. */
	Object[] load(Object parent);

	/** Text shown for the loading job and for the placeholder while it runs. */
	String getLoadingDescription();
}
