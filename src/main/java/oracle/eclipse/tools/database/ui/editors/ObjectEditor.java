/*
 * Editor part that opens one Oracle database object, taken from a SourceInput, and shows it as a
 * tab folder built by a type-specific composite. init must run before createPartControl, which
 * reads the object's type to pick the composite and title icon and registers that composite as the
 * single part edit. Tab selections, save and dispose are forwarded to that part. The composites
 * reach the editor, a shared DDL builder, the object and the class-wide view properties through an
 * edit context created here.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.connectivity.editors.ViewProperties;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.table.TableComposite;
import oracle.eclipse.tools.database.ui.editors.table.ViewComposite;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class ObjectEditor extends EditorPart {

	/**
	 * Set only when the input is a SourceInput; createPartControl reads its name and type.
	 */
	private DatabaseObject dbo = null;

	// The properties class associated with this editor
	private static ViewProperties viewProperties;

	/**
	 * Reported by isDirty; only setDirty changes it, and setDirty then notifies listeners of the
	 * dirty property.
	 */
	private boolean dirty;

	/**
	 * One builder per editor, handed to the composite through the edit context.
	 */
	private final OracleDdlBuilder ddlbuilder = new OracleDdlBuilder();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.setSite(site);
		super.setInput(input);

		if (input instanceof SourceInput) {
			SourceInput si = (SourceInput)input;
			this.dbo = si.getDatabaseObject();
		}
	}

	/**
	 * Gets one entry when createPartControl matches a type and stays empty when no branch matches.
	 */
	private final List<IPartEdit> partEditors = new ArrayList<IPartEdit>();

	/**
	 * What the editor needs from each part: forwarded save and disposal.
	 */
	public interface IPartEdit {
		void doSave(IProgressMonitor monitor);
		void dispose();
	}

	@Override
	public void createPartControl(Composite parent) {

		// package bodies get a formatted tab label instead of the plain object name
		String partName = dbo.getName();
		// Only package bodies get the name passed through a format message, so their tab label
		// differs from the package's own.
		if (dbo.getType().equals("PACKAGE BODY")) {
			partName = String.format(DBToolsUiMessages.PACKAGES_BODY_WITH_SPACE, partName);
		}

		super.setPartName(partName);
		this.parent = parent;

		final TabFolder tabFolder = new TabFolder(parent, SWT.TOP);
		// The context is shared with the composite, and each getter returns this editor's fields
		// rather than copies taken at this point.
		IPartEditContext context = new IPartEditContext() {
			public EditorPart getEditor() { return ObjectEditor.this; }	
			@Override
			public OracleDdlBuilder getDDLStatementBuilder() { return ddlbuilder; }
			@Override
			public ViewProperties getViewProperties() { return viewProperties; }
			@Override
			public DatabaseObject getDatabaseObject() { return dbo; }
		};

		SQLObjectComposite sqlComposite = null;
		Image image = null;
		// Types are compared as exact strings; an unmatched type leaves no composite and no icon,
		// so the tab folder stays empty.
		if (dbo.getType().equals("TABLE")) {

			image = OracleDBUIPlugin.getInstance().getImage("icons/table.png");
			sqlComposite = new TableComposite(context, tabFolder, 0);

		} else if (dbo.getType().equals("VIEW") || 
				dbo.getType().equals("MATERIALIZED VIEW")) {

			image = OracleDBUIPlugin.getInstance().getImage("icons/view.png");
			sqlComposite = new ViewComposite(context, tabFolder, 0);

		} else if (dbo.getType().equals("PUBLIC SYNONYM")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/public-synonym.png");
			sqlComposite = new SynonymComposite(context, tabFolder, 0);

		} else if (dbo.getType().equals("SYNONYM")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/synonym.png");
			sqlComposite = new SynonymComposite(context, tabFolder, 0);

		} else if (dbo.getType().equals("PACKAGE")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/package.png");
			// Packages, bodies, procedures, functions and types share the generic composite with a
			// grants tab; sequences get it without grants.
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, true);

		} else if (dbo.getType().equals("PACKAGE BODY")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/package.png");
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, true);

		} else if (dbo.getType().equals("PROCEDURE")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/procedure.png");
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, true);

		} else if (dbo.getType().equals("FUNCTION")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/function.png");
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, true);

		} else if (dbo.getType().equals("TYPE")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/type.png");
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, true);

		} else if (dbo.getType().equals("SEQUENCE")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/sequence.png");
			sqlComposite = new GenericObjectComposite(context, tabFolder, 0, false);

		} else if (dbo.getType().equals("DIRECTORY")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/directory.png");
			sqlComposite = new DirectoryComposite(context, tabFolder, 0);

		} else if (dbo.getType().equals("DATABASE LINK")) {
			image = OracleDBUIPlugin.getInstance().getImage("icons/link.png");
			sqlComposite = new DatabaseLinkComposite(context, tabFolder, 0);
		}

		if (image != null) {
			setTitleImage(image);
		}

		// Tab changes reach selectTabItem only after a composite has been registered.
		if (sqlComposite != null) {
			partEditors.add(sqlComposite);

			tabFolder.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					selectTabItem((TabItem)e.item);
				}
			});
		}

	}

	protected void selectTabItem(TabItem tabItem) {

		// Shouldn't need to loop, should only ever be 1 part to this editor?
		SQLObjectComposite sqlComposite = (SQLObjectComposite)partEditors.get(0);

		if (sqlComposite!=null) {
			sqlComposite.selectTabItem(tabItem);
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Parts are saved in registration order; the dirty flag is not reset here.
		for (int i=0; i<partEditors.size();i++) {
			IPartEdit part = partEditors.get(i);
			part.doSave(monitor);
		}
	}

	@Override
	public void dispose() {
		// Parts are disposed before the editor part itself.
		for (int i=0; i<partEditors.size();i++) {
			IPartEdit part = partEditors.get(i);
			part.dispose();
		}
		super.dispose();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSaveAs() {}

	@Override
	public void setFocus() {}

	/**
	 * Empty until setId is called.
	 */
	private String id = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Static block, loads the associated properties file.
	 */
	static {
		viewProperties = null;
		// Loaded once per class from a resource beside this class; on failure the error is logged
		// and viewProperties stays null for every editor.
		try {
			viewProperties = new ViewProperties(ObjectEditor.class.getResourceAsStream("ObjectEditor.properties"));
		} catch (Exception e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	/**
	 * Set in createPartControl and null before that.
	 */
	private Composite parent = null;

	public Composite getParent() {
		return parent;
	}	

}
