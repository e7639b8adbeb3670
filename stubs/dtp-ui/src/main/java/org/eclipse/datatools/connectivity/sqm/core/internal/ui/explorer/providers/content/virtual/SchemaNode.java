// Stand-in for DTP's SchemaNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// the Data Source Explorer folder holding the schemas of a database or catalog, filtered by the
// connection's schema filter.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.containment.GroupID;

public class SchemaNode extends VirtualNode implements IFilterNode {

	public SchemaNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}

	@Override
	public String getGroupID() {
		return GroupID.SCHEMA;
	}

	public String getFilterName() {
		return getFilterName(ConnectionFilter.SCHEMA_FILTER);
	}
}
