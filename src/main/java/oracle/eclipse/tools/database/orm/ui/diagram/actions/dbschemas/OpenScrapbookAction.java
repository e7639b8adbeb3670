/*
 * Creates a workbench action that opens an empty SQL scrapbook editor tied to a database
 * connection. The constructor stores the schema and sets the label and icon. run goes from the
 * schema to its root Database and connection profile, and falls back to the default connection
 * info when that chain breaks. It then picks a scrapbook title that no open editor in the active
 * page uses, and opens the editor under that title.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.actions.dbschemas;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.internal.sqlscrapbook.util.SQLFileUtil;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Action used to open the SQL scrapbook.
 */
public class OpenScrapbookAction extends Action
{
	/**
	 * May be null, in which case run uses the default connection info.
	 */
	private Schema schema;

	/**
	 * Constructor to initialize the open scrapbook action.
	 * 
	 * @param schema
	 */
	public OpenScrapbookAction(Schema schema)
	{
		super();
		this.schema = schema;
		setText(Resources.openSqlScrapbook);
		ImageDescriptor id = OracleDBUIPlugin.getInstance().getImageDescriptor(
				"icons/scrapbook.png"); //$NON-NLS-1$  
		setImageDescriptor(id);
	}

	/**
	 * Opens the scrapbook editor.
	 */
	public void run()
	{
		ISQLEditorConnectionInfo connectionInfo = null;
		if (schema != null)
		{
			// The containment service climbs from the schema to its top-level model element; a
			// profile is looked up only when that element is a Database.
			Object database = ContainmentServiceImpl.INSTANCE
					.getRootElement(schema);
			if (database instanceof Database)
			{
				Database db = (Database) database;
				IConnectionProfile profile = ModelUtil
						.getConnectionProfile(db);
				if (profile != null)
				{
					// The connection is identified by profile name and database name. Without a
					// profile, connectionInfo stays null and the default below applies.
					connectionInfo = new SQLEditorConnectionInfo(null, profile
							.getName(), db.getName());
				}
			}
		}
		if (connectionInfo == null)
		{
			connectionInfo = SQLFileUtil.getDefaultConnectionInfo();
		}
		String scrap = ""; //$NON-NLS-1$  
		SQLEditorStorageEditorInput editorStorageEditorInput = new SQLEditorStorageEditorInput(
				"", scrap); //$NON-NLS-1$  
		editorStorageEditorInput.setConnectionInfo(connectionInfo);

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IEditorReference[] editors = window.getActivePage()
				.getEditorReferences();

		// The suffix starts at 0 and rises until the formatted title is free. For example, with
		// the titles for 0 and 1 already open, the new editor is named with 2. The loop ends
		// because the list of open names is finite.
		int suffix = 0;
		List editorNameList = new ArrayList();
		for (int i = 0; i < editors.length; i++)
		{
			editorNameList.add(editors[i].getName());
		}

		while (true)
		{

			String name = NLS.bind(
					Resources.openScrapbookActionScrapbookTitle, Integer
							.toString(suffix));
			if (!editorNameList.contains(name))
			{
				editorStorageEditorInput.setName(name);
				try
				{
					window
							.getActivePage()
							.openEditor(
									editorStorageEditorInput,
									"org.eclipse.datatools.sqltools.sqlscrapbook.SQLScrapbookEditor"); //$NON-NLS-1$  
				}
				catch (PartInitException e)
				{
					LoggingService.logException(OracleDBUIPlugin.getInstance(),
							e);
				}
				// The loop breaks even when opening failed, so one run opens at most one editor
				// and a failure is only logged.
				break;
			}
			suffix++;
		}
	}

	private static final class Resources extends NLS
	{
		public static String openSqlScrapbook;
		public static String openScrapbookActionScrapbookTitle;

		static
		{
			// The base name is this class's fully qualified name, so the keys come from a
			// properties file named after OpenScrapbookAction in its own package.
			initializeMessages(OpenScrapbookAction.class.getName(),
					Resources.class);
		}
	}
}
