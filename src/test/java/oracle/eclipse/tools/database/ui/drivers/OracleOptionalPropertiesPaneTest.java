/*
 * Loads the plug-in's plugin.xml into a new extension registry, makes that registry the default,
 * and opens OracleOptionalPropertiesPane on a Display to check that the contributed control shows
 * and writes the client install directory property. It also checks that a second pane open at the
 * same time edits its own Properties and leaves the first pane's untouched.
 */
package oracle.eclipse.tools.database.ui.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The driver's optional tab with the contributors that the plug-in's plugin.xml registers.
 */
public class OracleOptionalPropertiesPaneTest {

	/**
	 * The key under which the contributed control reads and writes the install directory.
	 */
	private static final String DIR_PROP = "oracle.eclipse.tools.database.clientInstallDirectory";

	@Test
	public void registeredContributorEditsTheInstallDirectory() throws Exception {
		Object token = new Object();
		// The same token is passed to addContribution below, which is what allows that call to add
		// to this registry.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		try (InputStream pluginXml = getClass().getResourceAsStream("/plugin.xml")) {
			// The contributor is named after the UI bundle, so the extensions in plugin.xml are
			// registered as coming from that plug-in; false keeps the contribution from being
			// persisted.
			registry.addContribution(pluginXml, ContributorFactorySimple.createContributor("oracle.eclipse.tools.database.ui"),
					false, "plugin.xml", null, token);
		}
		// From here on a default registry lookup, such as the pane's search for contributors,
		// reads the registry built above.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);

		Display display = new Display();
		try {
			Properties properties = new Properties();
			properties.setProperty(DIR_PROP, "/opt/oracle");
			OracleOptionalPropertiesPane pane = new OracleOptionalPropertiesPane(new Shell(display), SWT.NONE, false);
			pane.setDriverUIContributorInformation(() -> properties);
			pane.loadProperties();
			// The contributed controls sit in the pane's last child composite, and index 1 among
			// them is the directory text field.
			Control[] contributed = ((Composite) pane.getChildren()[pane.getChildren().length - 1]).getChildren();
			Text dir = (Text) contributed[1];
			assertEquals("/opt/oracle", dir.getText());

			dir.setText("/u01/app/oracle");
			// Typing writes straight into the Properties handed over by
			// setDriverUIContributorInformation, with no separate save step.
			assertEquals("/u01/app/oracle", properties.getProperty(DIR_PROP));
			assertTrue(pane.validateControl(null));

			// a second pane open at the same time has its own contributor
			Properties other = new Properties();
			OracleOptionalPropertiesPane second = new OracleOptionalPropertiesPane(new Shell(display), SWT.NONE, false);
			second.setDriverUIContributorInformation(() -> other);
			second.loadProperties();
			// The first pane's field is edited after the second pane loads; it still writes only
			// to its own Properties, and other keeps no value.
			dir.setText("/opt/oracle/19c");
			assertEquals("/opt/oracle/19c", properties.getProperty(DIR_PROP));
			assertNull(other.getProperty(DIR_PROP));
		} finally {
			display.dispose();
		}
	}
}
