// Stand-in for DTP's SQL tools facade (sqltools.core, not served): the SQL tools configuration of a
// connection profile.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

public class SQLToolsFacade {

	/** The configuration of the named profile, or null when there is no such profile. */
	public static SQLDevToolsConfiguration getConfigurationByProfileName(String profileName) {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		return profile == null ? null : new SQLDevToolsConfiguration(profile);
	}
}
