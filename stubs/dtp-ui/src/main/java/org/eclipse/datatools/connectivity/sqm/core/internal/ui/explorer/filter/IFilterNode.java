// Stand-in for DTP's IFilterNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// a Data Source Explorer folder whose children can be filtered by a connection filter.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter;

public interface IFilterNode {

	/** Key of this folder's filter in the connection's filters (ConnectionInfo.getFilter). */
	String getFilterName();
}
