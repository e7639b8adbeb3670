/*
 * Grant dialog that fills the user combo with every schema name of the object's database and fills
 * the privilege list with what the object supports, preselecting the first entry of each.
 */
package oracle.eclipse.tools.database.ui.editors;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

public class GrantPrivilegeDialog extends PrivilegeDialog {

	public GrantPrivilegeDialog(String dlgTitle, IPrivilegeObject privilegeObj) {
		super(dlgTitle, privilegeObj);
	}

	@Override
	protected 
	void initializeData() {
		super.initializeData();

		// The privilege object must also be a catalog object in an Oracle database; the cast and
		// the assert rely on it.
		ICatalogObject co = (ICatalogObject)privilegeObj;
		Database db = co.getCatalogDatabase();
		assert(db instanceof OracleDatabase);

		// populate users from all schemas of the database
		Object[] users = ((OracleDatabase)db).getAllSchemas().toArray();
		for (int i = 0; i<users.length; i++) {
			String schema = ((Schema)users[i]).getName();
			usrNameCombo.add(schema);
		}		
		usrNameCombo.select(0);
		// The chosen user is kept in selectedUser as well as in the combo.
		selectedUser = usrNameCombo.getItem(usrNameCombo.getSelectionIndex()); 
									
		availableList.setItems(privilegeObj.getSupportedPrivileges());
		availableList.select(0);
	}

}
