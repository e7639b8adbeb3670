/*
 * Specialises the privilege dialog for revoking grants. During construction it reads from
 * ALL_TAB_PRIVS the privileges that the object's owner has granted on the object, grouped by
 * grantee. The grantees fill the user combo, and picking one loads that grantee's privileges into
 * the available list. Its validate sets an error status when the read failed, or a warning when
 * the combo is empty, and then applies the base rules.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RevokePrivilegeDialog extends PrivilegeDialog {

    /**
     * Parameter 1 is the grantor, bound to the object's owner; parameter 2 is the table name,
     * bound to the object's name.
     */
    private static final String objectGrantsQuery = 
        "SELECT privilege, grantee FROM ALL_TAB_PRIVS where grantor = ? and table_name = ? ";
    
    private DatabaseObject dbObj;
    /**
     * Maps each grantee name to its privileges in row order; it is filled once, in the
     * constructor.
     */
    private HashMap<String, List<String>> objGrantMap = new HashMap<String, List<String>>();
    /** Why the grants could not be read, or null. */
    private SQLException grantFailure;
    
    public RevokePrivilegeDialog(String dlgTitle,
                                 IPrivilegeObject privilegeObj,
                                 DatabaseObject dbObject) {
        super(dlgTitle, privilegeObj);
        this.dbObj = dbObject;
        // Runs before the dialog opens, so the combo can be filled in initializeData; on SQL
        // failure the map stays empty and the dialog shows the failure.
        retrieveGrantInfo();
    }
    
    @Override
    protected void initializeData() {
        super.initializeData();
        
        // HashMap iteration order is unspecified, so neither the combo order nor which user is
        // selected first is fixed.
        Set<String> keys = objGrantMap.keySet();
        if (keys != null) {
            Iterator<String> it = keys.iterator();
            while(it.hasNext()) {
                String user = it.next();
                usrNameCombo.add(user);
            }
            if (usrNameCombo.getItemCount() > 0)
                usrNameCombo.select(0);
        }
    }
    
    @Override
    protected void handleUserSelection() {
        super.handleUserSelection();
        // Loads the privileges recorded for the chosen grantee into the available list, highlights
        // the first one and then re-runs validate.
        List<String> privs = objGrantMap.get(selectedUser);
        availableList.removeAll();
        availableList.setItems(privs.toArray(new String[privs.size()]));
        availableList.select(0);
        validate();
    }
    
    private void retrieveGrantInfo() {
        
        PreparedStatement objectGrantsStmt = null;
        ResultSet grantResult = null;
        
        try {
            Connection connection = dbObj.getConnection();
            // prepareCall returns a CallableStatement, which is a PreparedStatement, so the
            // parameters bind in the same way.
            objectGrantsStmt = connection.prepareCall(objectGrantsQuery);
            objectGrantsStmt.setString(1, dbObj.getOwner());
            objectGrantsStmt.setString(2, dbObj.getName());
            grantResult = objectGrantsStmt.executeQuery();
            // Groups rows by grantee; for example, the rows (SELECT, A), (INSERT, A) and (SELECT,
            // B) give A=[SELECT, INSERT] and B=[SELECT].
            while(grantResult.next()) {
                String privilege = grantResult.getString(1);
                String grantee = grantResult.getString(2);
                if (objGrantMap.containsKey(grantee)) {
                    List<String> privList = objGrantMap.get(grantee);
                    privList.add(privilege);
                } else {
                    List<String> privList = new ArrayList<String>();
                    privList.add(privilege);
                    objGrantMap.put(grantee, privList);
                }
            }
            
        } catch (SQLException e) {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
            grantFailure = e;
        } finally {
            // Only the result set and the statement are closed here; the connection comes from
            // dbObj.
            try {
                if (grantResult != null)
                    grantResult.close();
                if (objectGrantsStmt != null)
                    objectGrantsStmt.close();
            } catch (SQLException e) {
                LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
            }
        }        
    }
    
    @Override
    protected void validate() {
        // The read-failure error takes precedence over the no-grants warning, and super.validate
        // still runs in every case to set the control states.
        if (grantFailure != null) {
            // The grants could not be read, which is not the same as none granted.
            setStatus(new Status(IStatus.ERROR, OracleDBUIPlugin.PLUGIN_ID, grantFailure.getLocalizedMessage()));
        } else if (this.usrNameCombo.getItemCount() == 0) {
            IStatus status = makeWarningStatus(DBToolsUiMessages.noPrivilegeGrantedMsg );
            setStatus(status);
        } 
        super.validate();
    }
}
