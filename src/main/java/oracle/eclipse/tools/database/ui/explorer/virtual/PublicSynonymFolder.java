/*
 * Folder node for public synonyms. It forwards its constructor arguments to VirtualNode and
 * reports the Oracle public-synonym group and a filter name resolved from its predicate key.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

public class PublicSynonymFolder extends VirtualNode implements IFilterNode {
	
	public PublicSynonymFolder(String url, String name, Object parentObject) {
		super(url, name, parentObject);
	}

	@Override
	public String getGroupID() {
		return OracleGroupID.ORACLE_PUBLIC_SYNONYM;
	}	
	public String getFilterName() {
		return getFilterName("OraclePublicSynonymFilterPredicate");
	}

}
