package oracle.eclipse.tools.database.ui.drivers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Eager singleton. The contributor list is read once from the extension registry when the class
 * loads and is never refreshed afterwards.
 */
public final class DriverOptionalUIContributorRegistry
{

	private static DriverOptionalUIContributorRegistry instance = new DriverOptionalUIContributorRegistry();
	private List<IDriverOptionalUIContributor> driverUIContributorList;
	
	private DriverOptionalUIContributorRegistry()
	{
		initializeDriverCollection();
	}
	
	public static DriverOptionalUIContributorRegistry getInstance()
	{
		return instance;
	}

	
	/**
	 * Returns new contributors on each call, so every pane holds its own widgets and properties.
	 * The array is empty, not null, when no extension contributes.
	 */
	public IDriverOptionalUIContributor[] getDriverOptionalUIContributors()
	{
		IDriverOptionalUIContributor[] ret = new IDriverOptionalUIContributor[driverUIContributorList.size()]; 
		driverUIContributorList.toArray(ret);
		for (int i = 0; i < ret.length; i++)
		{
			try
			{
				ret[i] = ret[i].getClass().getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{ }
		}
		return ret;
	}
	
	private void initializeDriverCollection()
	{	
		// Contributors are kept in extension-registry order, and that order is the order their
		// controls are added to the pane.
		driverUIContributorList = new ArrayList<IDriverOptionalUIContributor>();		

	      // access the plug-in registry.
		IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
	        
	    // get the driverOptionalUIContributor extension point
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("oracle.eclipse.tools.database.ui", "driverOptionalUIContributor");
	
	    // get the extensions for the driverOptionalUIContributor extension point
		IExtension[] extensions = extensionPoint.getExtensions();	
		
	    // for each extension 
	    for (int extensionIndex = 0; extensionIndex < extensions.length; extensionIndex++)
	    {
	    	// get the configuration elements for a given extension
	    	IConfigurationElement[] configElements = extensions[extensionIndex].getConfigurationElements();

	    	// for each configuration element
	    	for (int elementIndex = 0; elementIndex < configElements.length; elementIndex++)
	    	{
	    		// only "driverOptionalUIContributor" elements are of interest to this code
	    		if (configElements[elementIndex].getName().equals("driverOptionalUIContributor"))
	    		{
	    			IConfigurationElement configElement = configElements[elementIndex];
	    			IDriverOptionalUIContributor driverUIContributor = null;	
	    			// create the contributor; failures are skipped
	    			try
	    			{
	    				// An element whose class cannot be created, or that does not implement the
	    				// interface (the cast fails), is dropped silently. One bad contribution
	    				// does not stop the others from loading.
	    				driverUIContributor = (IDriverOptionalUIContributor) configElement.createExecutableExtension("class");
	    			}
	    			catch(Exception e)
	    			{ }
	    			
	    			if (driverUIContributor != null)
	    			{
	    				driverUIContributorList.add(driverUIContributor);
	    			}
	    		}
	    	}
	    }
	}
}
