/*
 * Schema node that overrides only the filter name SchemaNode reports.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;

public class OracleSchemaNode extends SchemaNode{

	public OracleSchemaNode(String url, String name, Object obj){
		super(url, name, obj);
	}
	
	@Override
	public String getFilterName() {
		// This name is returned literally, whereas the sibling nodes pass their key through
		// getFilterName(String).
		return "DatatoolsSchemaFilterPredicate";
	}
}
