// Stand-in bundle for the Oracle database: gives DTP's served Oracle driver templates the jar list of the
// stand-in driver (this bundle's jar and H2's), found through the OSGi framework.
package standin.oracle.db;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.datatools.connectivity.drivers.DefaultDriverValuesProvider;
import org.eclipse.datatools.connectivity.drivers.IDriverMgmtConstants;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class DriverValuesProvider extends DefaultDriverValuesProvider {

	@Override
	public String createDefaultValue(String key) {
		if (VALUE_CREATE_DEFAULT.equals(key))
			return Boolean.TRUE.toString();
		if (!VALUE_JARLIST.equals(key))
			return super.createDefaultValue(key);
		Bundle self = FrameworkUtil.getBundle(getClass());
		StringBuilder jars = new StringBuilder(path(self));
		for (Bundle b : self.getBundleContext().getBundles())
			if ("com.h2database".equals(b.getSymbolicName()))
				jars.append(IDriverMgmtConstants.PATH_DELIMITER).append(path(b));
		return jars.toString();
	}

	private static String path(Bundle bundle) {
		try {
			return FileLocator.getBundleFile(bundle).getAbsolutePath();
		} catch (IOException e) {
			return new File(bundle.getLocation()).getAbsolutePath();
		}
	}
}
