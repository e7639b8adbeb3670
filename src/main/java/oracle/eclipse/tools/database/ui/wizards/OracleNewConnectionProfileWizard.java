package oracle.eclipse.tools.database.ui.wizards;

import java.util.Properties;

import oracle.eclipse.tools.database.connectivity.db.ConnectionUtil;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.ui.wizards.ExtensibleNewConnectionProfileWizard;
import org.eclipse.datatools.enablement.oracle.internal.ui.OracleDBProfileDetailsWizardPage;

/**
 * Set the schema objects filter to profile user name. When open data source
 * explore, only show the schema objects of user name.
 */
public class OracleNewConnectionProfileWizard extends ExtensibleNewConnectionProfileWizard {

    public OracleNewConnectionProfileWizard() {
        super(new OracleDBProfileDetailsWizardPage("org.eclipse.datatools.enablement.oracle.internal.ui.OracleDBProfileDetailsWizardPage"));
    }

    @Override
    public boolean performFinish() {
        boolean ret = super.performFinish();
        // The filter is applied only after the profile was created, since it is looked up by name
        // from the profile manager.
        if (ret) {
            // set the schema object filter
            IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(getProfileName());
            setInitialSchemaFilter(profile);
        }
        return ret;
    }

    private void setInitialSchemaFilter(IConnectionProfile profile) {
        Properties props = profile.getBaseProperties();
        // Users logging in as SYSDBA or SYSOPER get no filter and see every schema.
        if (!(ConnectionUtil.loginAsSYSDBA(props) || ConnectionUtil.loginAsSYSOPER(props))) {
            // only filter non-SYS user
            String uid = props.getProperty("org.eclipse.datatools.connectivity.db.username");
            Properties filterProps = profile.getProperties("org.eclipse.datatools.connectivity.sqm.filterSettings");
            // The existing filter settings are copied so other filters survive and only the schema
            // predicate is replaced.
            Properties prop = new Properties();
            prop.putAll(filterProps);
            // include schema same as user name
            prop.setProperty("DatatoolsSchemaFilterPredicate", "LIKE '" + uid.toUpperCase() + "'");
            profile.setProperties("org.eclipse.datatools.connectivity.sqm.filterSettings", prop);
        }
    }

}
