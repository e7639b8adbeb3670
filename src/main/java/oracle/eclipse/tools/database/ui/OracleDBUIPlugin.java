/*
 * Activates the plug-in and serves its icons. start and stop set and clear the shared instance,
 * the static set lists the icon paths, initializeImageRegistry registers a descriptor for each
 * path under that same path, and getImage and getImageDescriptor answer only for paths in the set.
 * Eclipse calls initializeImageRegistry the first time getImageRegistry is used, so icons load on
 * the first lookup.
 */
package oracle.eclipse.tools.database.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class OracleDBUIPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "oracle.eclipse.tools.database.ui"; //$NON-NLS-1$

	// The shared instance
	private static OracleDBUIPlugin plugin;
	
	public static final String ICON_DIR = "icons/";
	/**
	 * Each icon constant is a path relative to the bundle root, and it is also the icon's key in
	 * the image registry and in imageNameSet.
	 */
	public static final String PLSQL_PROC_ICON_NAME = "icons/procedure.png";
	public static final String PLSQL_FUNC_ICON_NAME = "icons/function.png";
	public static final String ERROR_DECORATOR_ICON_NAME ="icons/error_co.gif";
	public static final String TABLE_ICON_NAME = "icons/table.png";
	public static final String VIEW_ICON_NAME = "icons/view.png";
	public static final String SYNONYM_ICON_NAME = "icons/synonym.png";
	public static final String PUBLIC_SYNONYM_ICON_NAME = "icons/public-synonym.png";
	public static final String PACKAGE_ICON_NAME = "icons/package.png";
	/**
	 * Same path as PLSQL_PROC_ICON_NAME, so both names reach one entry; UDF_ICON_NAME likewise
	 * shares PLSQL_FUNC_ICON_NAME's path.
	 */
	public static final String PROCEDURE_ICON_NAME = "icons/procedure.png";
	public static final String UDF_ICON_NAME = "icons/function.png";
	public static final String TYPE_ICON_NAME = "icons/type.png";
	public static final String SEQUENCE_ICON_NAME = "icons/sequence.png";
	public static final String DIRECTORY_ICON_NAME = "icons/directory.png";
	public static final String DATABASELINK_ICON_NAME = "icons/link.png";
	public static final String COLUMN_ICON_NAME = "icons/column.png";
	public static final String SCRAPBOOK_NAME = "icons/scrapbook.png";
	public static final String SCRAPBOOK_HOVER = "icons/scrapbook-hover.png";
	public static final String KEY_NAME = "icons/key.gif";
	public static final String FOREIGN_KEY_NAME = "icons/fkey.gif";
	
	/**
	 * Set of icon paths the getters accept; any other string makes them return null. Only the
	 * static block below fills it, once, before any instance exists.
	 */
	private static Set<String> imageNameSet;
	
	static {
		// Because this is a HashSet and two pairs of constants share a path, the 19 adds below
		// leave 17 distinct entries.
		imageNameSet = new HashSet<String>();
		
		imageNameSet.add(PLSQL_PROC_ICON_NAME);
		imageNameSet.add(PLSQL_FUNC_ICON_NAME);
		imageNameSet.add(ERROR_DECORATOR_ICON_NAME);
		imageNameSet.add(TABLE_ICON_NAME);
		imageNameSet.add(VIEW_ICON_NAME);
		imageNameSet.add(SYNONYM_ICON_NAME);
		imageNameSet.add(PUBLIC_SYNONYM_ICON_NAME);
		imageNameSet.add(PACKAGE_ICON_NAME);
		imageNameSet.add(PROCEDURE_ICON_NAME);
		imageNameSet.add(UDF_ICON_NAME);
		imageNameSet.add(TYPE_ICON_NAME);
		imageNameSet.add(SEQUENCE_ICON_NAME);
		imageNameSet.add(DIRECTORY_ICON_NAME);
		imageNameSet.add(DATABASELINK_ICON_NAME);
		imageNameSet.add(COLUMN_ICON_NAME);	
		imageNameSet.add(SCRAPBOOK_NAME);	
		imageNameSet.add(SCRAPBOOK_HOVER);	
		imageNameSet.add(KEY_NAME);	
		imageNameSet.add(FOREIGN_KEY_NAME);	
	}
	
	/**
	 * The constructor
	 */
	public OracleDBUIPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The shared instance is published only after the superclass start returns, so getInstance
		// gives null until then.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getInstance gives null during and after
		// shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static OracleDBUIPlugin getInstance() {
		return plugin;
	}

	/**
	 * Each pair of lines asks the bundle for the descriptor at a path and registers it under that
	 * same path, so the registry key is exactly the constant a caller passes to getImage.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		ImageDescriptor desc;
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID, PLSQL_PROC_ICON_NAME);
		reg.put(PLSQL_PROC_ICON_NAME, desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID, PLSQL_FUNC_ICON_NAME);
		reg.put(PLSQL_FUNC_ICON_NAME, desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID, ERROR_DECORATOR_ICON_NAME);
		reg.put(ERROR_DECORATOR_ICON_NAME, desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,TABLE_ICON_NAME);
		reg.put(TABLE_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,VIEW_ICON_NAME);
		reg.put(VIEW_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,SYNONYM_ICON_NAME);
		reg.put(SYNONYM_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,PUBLIC_SYNONYM_ICON_NAME);
		reg.put(PUBLIC_SYNONYM_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,PACKAGE_ICON_NAME);
		reg.put(PACKAGE_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,PROCEDURE_ICON_NAME);
		reg.put(PROCEDURE_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,UDF_ICON_NAME);
		reg.put(UDF_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,TYPE_ICON_NAME);
		reg.put(TYPE_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,SEQUENCE_ICON_NAME);
		reg.put(SEQUENCE_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,DIRECTORY_ICON_NAME);
		reg.put(DIRECTORY_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,DATABASELINK_ICON_NAME);
		reg.put(DATABASELINK_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,COLUMN_ICON_NAME);
		reg.put(COLUMN_ICON_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,SCRAPBOOK_NAME);
		reg.put(SCRAPBOOK_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,SCRAPBOOK_HOVER);
		reg.put(SCRAPBOOK_HOVER,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,KEY_NAME);
		reg.put(KEY_NAME,desc);
		
		desc = imageDescriptorFromPlugin(PLUGIN_ID,FOREIGN_KEY_NAME);
		reg.put(FOREIGN_KEY_NAME,desc);
	}
	
	/**
	 * Reads through the shared instance's registry. A path outside imageNameSet returns null
	 * without touching the registry: "icons/table.png" yields the table image, while
	 * "icons/other.png" yields null.
	 */
	public Image getImage(String iconName) {
		if(imageNameSet.contains(iconName)) {
			return (getInstance().getImageRegistry().get(iconName));
		}
		
		return null;
	}
	
	/**
	 * Uses the same filter as getImage but returns the registered descriptor instead of the image
	 * the registry builds from it.
	 */
	public ImageDescriptor getImageDescriptor(String iconName) {
		if(imageNameSet.contains(iconName)) {
			return (getInstance().getImageRegistry().getDescriptor(iconName));
		}
		
		return null;
	}
}
