// Stand-in for DTP's IVirtualNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// a folder node of the Data Source Explorer tree that groups catalog objects under a parent.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual;

public interface IVirtualNode {

	/** The element this folder belongs to (a schema, table, package, database or another folder). */
	Object getParent();

	/** Text shown in the tree. */
	String getDisplayName();

	/** Identifying name given at construction. */
	String getName();

	/** Group the folder belongs to; explorers order folders by it. */
	String getGroupID();
}
