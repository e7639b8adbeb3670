// Stand-in for DTP's plan service (sqltools.plan, not served): finds the plan support that a database vendor
// registers (extension point standin.sqltools.planSupport: an IPlanOption, an IPlanParser and a
// PlanSupportRunnable) and runs it for a statement on a connection profile.
package org.eclipse.datatools.sqltools.plan;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

public class PlanSupport {

	private static final String VENDOR = "org.eclipse.datatools.connectivity.db.vendor"; //$NON-NLS-1$

	/** The plan support registered for the vendor of the profile's database, or null. */
	private static IConfigurationElement find(String profileName) throws CoreException {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		String vendor = profile == null ? null : profile.getBaseProperties().getProperty(VENDOR);
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("standin.sqltools.planSupport")) //$NON-NLS-1$
			if (((IPlanOption) e.createExecutableExtension("option")).getVendorName().equals(vendor)) //$NON-NLS-1$
				return e;
		return null;
	}

	/** The plan types of the profile's vendor, or null when the vendor has no plan support. */
	public static IPlanOption getPlanOption(String profileName) throws CoreException {
		IConfigurationElement e = find(profileName);
		return e == null ? null : (IPlanOption) e.createExecutableExtension("option"); //$NON-NLS-1$
	}

	/** Explains the statement on the profile in the plan type and shows the plan in the plan view. */
	public static void explain(String profileName, String sql, int planType) throws CoreException {
		IConfigurationElement e = find(profileName);
		if (e == null)
			throw new CoreException(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, "standin.sqltools", //$NON-NLS-1$
					"No plan support for connection profile " + profileName)); //$NON-NLS-1$
		PlanSupportRunnable job = (PlanSupportRunnable) e.createExecutableExtension("runnable"); //$NON-NLS-1$
		job.option = (IPlanOption) e.createExecutableExtension("option"); //$NON-NLS-1$
		job.parser = (IPlanParser) e.createExecutableExtension("parser"); //$NON-NLS-1$
		job.profileName = profileName;
		job.sql = sql;
		job.planType = planType;
		job.schedule();
	}
}
