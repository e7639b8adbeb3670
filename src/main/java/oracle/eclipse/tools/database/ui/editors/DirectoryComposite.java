/*
 * Shows an Oracle directory object as one details tab listing its owner, name and path, with
 * localized row labels. It saves nothing and fetches no part data.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.Pair;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class DirectoryComposite extends SQLObjectComposite {


	public DirectoryComposite(IPartEditContext context, Composite parent, int style) {
		super(context, parent, style);

		OracleObject oo = context.getDatabaseObject().getOracleObject();
		// Objects of another type get no tab, so the composite stays empty.
		if (oo instanceof OracleDirectory) {
			OracleDirectory od = (OracleDirectory) oo;
			List<Pair<String, String>> props = new ArrayList<Pair<String, String>>();
			props.add(new Pair<String, String>(DBToolsUiMessages.SqlObjectComposite_owner, od.getOwner()));
			props.add(new Pair<String, String>(DBToolsUiMessages.DirectoryComposite_dirName, od.getName()));	
			// The path is shown exactly as the catalog object holds it.
			props.add(new Pair<String, String>(DBToolsUiMessages.DirectoryComposite_dirPath, od.getPath()));
	
			addPropertiesTab("Directory Details", DBToolsUiMessages.Composite_detailTab, props);
		}
	}

	@Override
	public
	void doSave(IProgressMonitor monitor) {
		// nothing to do
	}

	@Override
	protected ResultSet getPartData(String partName) throws SQLException {
		// Null for every part name, since all shown data comes from the catalog object.
		return null;
	}

}
