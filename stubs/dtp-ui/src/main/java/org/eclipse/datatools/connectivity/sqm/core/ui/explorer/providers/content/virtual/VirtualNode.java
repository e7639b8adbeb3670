// Stand-in for DTP's VirtualNode (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// base class of the Data Source Explorer's folder nodes.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

import java.util.Objects;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class VirtualNode implements IVirtualNode {

	private final String name;
	private final String displayName;
	private final Object parent;

	public VirtualNode(String name, String displayName, Object parent) {
		this.name = name;
		this.displayName = displayName;
		this.parent = parent;
	}

	public Object getParent() {
		return parent;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	/** Each folder class is its own group unless a subclass names one. */
	public String getGroupID() {
		return getClass().getName();
	}

	/**
	 * The connection-filter key of this folder for the given predicate, built as the served loader
	 * (SchemaObjectFilterProvider, SchemaFilterProvider) builds it: under a schema
	 * "catalog::schema::predicate" (catalog empty when the schema has none), under a catalog
	 * "catalog::predicate", elsewhere the bare predicate.
	 */
	protected String getFilterName(String predicate) {
		Object owner = parent;
		while (owner instanceof IVirtualNode) {
			owner = ((IVirtualNode) owner).getParent();
		}
		String sep = ConnectionFilter.FILTER_SEPARATOR;
		if (owner instanceof Schema) {
			Schema schema = (Schema) owner;
			Catalog catalog = schema.getCatalog();
			return (catalog == null ? "" : String.valueOf(catalog.getName())) + sep + schema.getName() + sep + predicate;
		}
		if (owner instanceof Catalog) {
			return String.valueOf(((Catalog) owner).getName()) + sep + predicate;
		}
		return predicate;
	}

	/** Folders of the same kind and name under the same parent are the same tree element. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		VirtualNode other = (VirtualNode) obj;
		return Objects.equals(name, other.name) && Objects.equals(parent, other.parent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), name, parent);
	}

	@Override
	public String toString() {
		return displayName;
	}
}
