/*
 * Shows a database link as a single details tab of name/value rows read from the catalog object.
 * Saving does nothing and no part data is queried, so the tab reflects only what the catalog
 * object held when the editor opened.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.Pair;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabaseLink;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class DatabaseLinkComposite extends SQLObjectComposite {


	public DatabaseLinkComposite(IPartEditContext context, Composite parent, int style) {
		super(context, parent, style);

		OracleObject oo = context.getDatabaseObject().getOracleObject();
		// Any other object type gets no tab at all, leaving the composite empty.
		if (oo instanceof OracleDatabaseLink) {
			OracleDatabaseLink ol = (OracleDatabaseLink) oo;
			List<Pair<String, String>> props = new ArrayList<Pair<String, String>>();
			// These row labels are fixed strings rather than localized messages.
			props.add(new Pair<String, String>("OWNER", ol.getOwner()));
			props.add(new Pair<String, String>("DB_LINK", ol.getName()));
			props.add(new Pair<String, String>("USERNAME", ol.getUserName()));	
			props.add(new Pair<String, String>("HOST", ol.getHost()));
			props.add(new Pair<String, String>("CREATED", ol.getCreated()));
	
			addPropertiesTab("Database Link Details", DBToolsUiMessages.Composite_detailTab, props);
		}
	}

	@Override
	public
	void doSave(IProgressMonitor monitor) {
		// nothing to do
	}

	@Override
	protected ResultSet getPartData(String partName) throws SQLException {
		// Returns null for every part name; the details come from the catalog object instead.
		return null;
	}

}
