/*
 * Tests the schema filter that the new-profile wizard writes into a profile's filter property set.
 * finish builds a proxy profile backed by a base Properties and a map of property sets seeded with
 * a table filter. It then calls the wizard's private setInitialSchemaFilter reflectively and
 * returns the map. An ordinary user gets a LIKE predicate on the upper-cased user name while the
 * table filter stays. SYSDBA or SYSOPER logons, named in the user or in the connection properties,
 * get no schema filter.
 */
package oracle.eclipse.tools.database.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The schema filter that finishing the wizard puts on the new profile.
 */
public class OracleNewConnectionProfileWizardTest {

	/**
	 * Name of the property set that holds the filter predicates.
	 */
	private static final String FILTERS = "org.eclipse.datatools.connectivity.sqm.filterSettings";
	private static final String SCHEMA_FILTER = "DatatoolsSchemaFilterPredicate";

	private Display display;

	@Before
	public void createDisplay() {
		display = new Display(); // the wizard's dialog images need one
	}

	@After
	public void dispose() {
		display.dispose();
	}

	@Test
	public void onlyUsersBelowSysdbaAndSysoperSeeTheirOwnSchema() throws Exception {
		Map<String, Properties> sets = finish("scott", null);
		// The user "scott" appears upper-cased and quoted in the predicate.
		assertEquals("LIKE 'SCOTT'", sets.get(FILTERS).getProperty(SCHEMA_FILTER));
		assertEquals("LIKE 'E%'", sets.get(FILTERS).getProperty("DatatoolsTableFilterPredicate"));

		// SYSDBA is named by the user text's "as sysdba" suffix, SYSOPER by internal_logon in the
		// connection properties.
		assertNull(finish("sys as sysdba", null).get(FILTERS).getProperty(SCHEMA_FILTER));
		assertNull(finish("sys", "internal_logon=sysoper").get(FILTERS).getProperty(SCHEMA_FILTER));
	}

	/** The property sets of a profile after the wizard's finish, for the given user and options. */
	private static Map<String, Properties> finish(String user, String connectionProperties) throws Exception {
		Properties base = new Properties();
		base.setProperty("org.eclipse.datatools.connectivity.db.username", user);
		if (connectionProperties != null)
			base.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", connectionProperties);
		Properties filters = new Properties();
		filters.setProperty("DatatoolsTableFilterPredicate", "LIKE 'E%'");
		// A HashMap copy, because setProperties on the proxy puts into it and a Map.of map cannot
		// be changed.
		Map<String, Properties> sets = new HashMap<>(Map.of(FILTERS, filters));
		IConnectionProfile profile = (IConnectionProfile) Proxy.newProxyInstance(
				OracleNewConnectionProfileWizardTest.class.getClassLoader(), new Class<?>[] { IConnectionProfile.class },
				(proxy, m, args) -> switch (m.getName()) {
					case "getBaseProperties" -> base;
					// A set that is not yet known answers a new empty Properties, which is kept
					// only once setProperties is called.
					case "getProperties" -> sets.getOrDefault(args[0], new Properties());
					case "setProperties" -> sets.put((String) args[0], (Properties) args[1]);
					// Every other profile method answers null.
					default -> null;
				});
		// performFinish applies the filter once the profile manager has created the profile
		Method applyFilter = OracleNewConnectionProfileWizard.class.getDeclaredMethod("setInitialSchemaFilter",
				IConnectionProfile.class);
		// The method is private, so it must be made accessible before invoke.
		applyFilter.setAccessible(true);
		applyFilter.invoke(new OracleNewConnectionProfileWizard(), profile);
		return sets;
	}
}
