/*
 * Sapphire editor that shows a database schema as a diagram and tracks whether the diagram differs
 * from the database. createEditorPages fills the ISchema model from the SchemaEditorInput in a
 * forked progress dialog, builds the diagram page from the "DiagramPage" definition and adds it on
 * the UI thread. Dirtiness comes from a model listener, the diagram's own state or
 * refreshDirtyState, and doSave clears it only when the model save succeeds. A listener on the
 * connection profile prompts to save before the connection closes and closes the editor once it
 * has.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.DBUtils;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.SqlSchemaEditorMethods;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectListener;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.modeling.ModelPath;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.sapphire.ui.SapphireEditor;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.diagram.editor.DiagramNodePart;
import org.eclipse.sapphire.ui.swt.gef.SapphireDiagramEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class SqlSchemaEditor extends SapphireEditor
{
    public static final String ID = "SqlSchemaEditor";

    /**
     * Model created by createModel and filled by initModel; the save, dirty-state and
     * connection-listener code all read it.
     */
    private ISchema schemaModel;
    private Listener modelListener;
    private SapphireDiagramEditor diagramEditor;
    /**
     * Set by any model property change and by refreshDirtyState, cleared after a successful save;
     * isDirty also consults the diagram editor.
     */
    private boolean isDirty = false;
    /**
     * Created in addConnectionListener but registered only when connectionProfile is non-null;
     * dispose removes it under the same check.
     */
    private IConnectListener connectionListener;
    private IConnectionProfile connectionProfile;

    public SqlSchemaEditor()
    {
    }

    @Override
    protected Element createModel()
    {
        schemaModel = ISchema.TYPE.instantiate();
        return schemaModel;
    }

    @Override
    protected void createEditorPages() throws PartInitException
    {
        IRunnableWithProgress op = new IRunnableWithProgress()
        {

            public void run(IProgressMonitor monitor)
            {
                getModelElement();
                // 100 units in all: initModel reports under this task, then 80 more are added once
                // it returns, whether or not it succeeded.
                monitor.beginTask(Resources.createDiagramTaskName, 100);
                // Any failure, including the InterruptedException thrown on cancel, is only
                // logged; the diagram is still built over whatever tables were loaded.
                try
                {
                    initModel(monitor);
                }
                catch(Exception e)
                {
                    LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
                }
                monitor.worked(80);

                diagramEditor =
                        new SapphireDiagramEditor(SqlSchemaEditor.this, schemaModel, 
                                    DefinitionLoader.sdef(SqlSchemaEditor.this.getClass())
                                       .page("DiagramPage"));

                monitor.done();

                // SWT widgets may only be created on the UI thread, so the page is added there,
                // then the Properties view is shown and the diagram takes focus.
                Display.getDefault().syncExec(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            addEditorPage(0, diagramEditor);
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
                             showView("org.eclipse.ui.views.PropertySheet");
                            diagramEditor.setFocus();
                        }
                        catch(PartInitException pe)
                        {
                            LoggingService.logException(OracleDBUIPlugin.getInstance(), pe);
                        }
                    }
                });
            }
        };
        try
        {
            // fork=true keeps model loading off the UI thread; a cancel or a failure inside the
            // runnable is logged and the editor opens with whatever pages were added.
            new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
        }
        catch (InterruptedException e)
        {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
        catch (InvocationTargetException e)
        {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
    }

    public void doSave(IProgressMonitor monitor) 
    {
        // The model save runs first; only if it reports ok are the flag cleared and the diagram
        // and base editor saved, so a failed save leaves the editor dirty.
        Status status = schemaModel.save(getEditorSite().getShell(), ProgressMonitorBridge.create(monitor));
        if(status.ok())
        {
            isDirty = false;
            diagramEditor.doSave(monitor);
            super.doSave(monitor);
        }
    }

    public boolean isDirty() 
    {
        // Dirty if either the diagram editor or the model flag says so.
        if(diagramEditor.isDirty())
            return true;
        return isDirty;
    }

    public void refreshDirtyState()
    {
        // Recomputes the flag from the model itself: dirty when there are dropped, new or altered
        // tables, checked in that order and stopping at the first non-empty list.
        // editorDirtyStateChanged is called even when the value stays the same.
        boolean dirty = false;
            
        if (!SqlSchemaEditorMethods.getDroppedTables(schemaModel).isEmpty())
            dirty = true;
        else if (!SqlSchemaEditorMethods.getNewTables(schemaModel.getTables()).isEmpty())
            dirty = true;
        else if (!SqlSchemaEditorMethods.getAlteredTables(schemaModel.getTables()).isEmpty())
            dirty = true;    
        isDirty = dirty;
        editorDirtyStateChanged();
    }
    
    public void dispose()
    {
        // Removes the listener added by addConnectionListener, so a closed editor gets no more
        // connection callbacks.
        if(connectionProfile != null && connectionListener != null)
            connectionProfile.removeConnectListener(connectionListener);
        super.dispose();
    }
    
    /**
     * Selects the first diagram node whose database table equals dbTable by equals(); nothing
     * happens if none matches.
     */
    public void setInitialSelection(Table dbTable)
    {
        for(DiagramNodePart nodePart : diagramEditor.getPart().getNodes())
        {
            ITable itable = (ITable)nodePart.getLocalModelElement();
            if (itable.getDatabaseTable().content().equals(dbTable))
            {
                diagramEditor.selectParts(Collections.singletonList(nodePart));
                break;
            }
        }
    }
    
    /**
     * Same as setInitialSelection, but matches the model table by identity.
     */
    public void selectTable(ITable iTable)
    {
        for(DiagramNodePart nodePart : diagramEditor.getPart().getNodes())
        {
            ITable itable = (ITable)nodePart.getLocalModelElement();
            if (iTable == itable)
            {
                diagramEditor.selectParts(Collections.singletonList(nodePart));
                break;
            }
        }
    }
    
    private void initModel(IProgressMonitor monitor) throws InterruptedException
    {
        // Populate the model
        final SchemaEditorInput input = (SchemaEditorInput)getEditorInput();
        schemaModel.setSchemaName(input.getName());
        Schema dbSchema = input.getSchema();
        schemaModel.setSchema(dbSchema);
        
        // Set the database model object
        Database database = dbSchema.getDatabase();
        // Same lookup as SchemaEditorInput: the schema's database, or else its catalog's database.
        if(database == null)
            database = dbSchema.getCatalog().getDatabase();
        schemaModel.setDatabase(database);
        
        // Set the connection profile
        connectionProfile = input.getConnectionProfile();
        schemaModel.setConnectionProfile(connectionProfile);
        
        // Set the database definition
        DatabaseDefinition dbDef = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().
                getDefinition(database);
        // Definition looked up for this database in the DTP definition registry.
        schemaModel.setDatabaseDefinition(dbDef);
        
        List<Table> tables = (List<Table>) dbSchema.getTables();
        // Two units per table, one in each pass, so 5 tables give 10 units. A cancel seen before
        // any table throws InterruptedException and leaves the model partly built.
        SubMonitor sub = SubMonitor.convert(monitor, tables.size() * 2);
        sub.setTaskName(Resources.createDiagramTaskName);
        for(Table dbTable : tables)
        {
            if(sub.isCanceled())
                throw new InterruptedException();
            DBUtils.addDbTableToSchema(schemaModel, dbTable);
            sub.worked(1);
        }
        // Constraints are loaded in a separate pass, after every catalog table is in the model.
        for(ITable itable : schemaModel.getTables())
        {
            if(sub.isCanceled())
                throw new InterruptedException();
            DBUtils.loadDBConstraints(itable);
            sub.worked(1);
        }
        // Any property change anywhere under the model marks it dirty; the notification is posted
        // with asyncExec so the thread that changed the model does not wait for the UI.
        modelListener = new FilteredListener<PropertyContentEvent>()
        {
            protected void handleTypedEvent(PropertyContentEvent event)
            {
                isDirty = true;
                Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        editorDirtyStateChanged();
                    }
                });
            }
        };
        // Attached only after loading, so filling the model above does not mark the editor dirty.
        schemaModel.attach(modelListener, ModelPath.ALL_DESCENDENTS );     
        addConnectionListener();
    }

    private void addConnectionListener()
    {
        connectionListener = new IConnectListener()
        {

            // Runs on the UI thread and shuts this editor without saving when the event is for
            // this editor's profile.
            public void closeConnection(final ConnectEvent event) throws CoreException
            {
                Display.getDefault().syncExec(new Runnable()
                {

                    public void run()
                    {
                        connectionClosed(event.getConnectionProfile());
                    }
                    
                });
            }

            // A clean editor never blocks the close. Otherwise the user is asked to save: No
            // allows the close and drops the edits, and Yes saves, allowing the close on success.
            public boolean okToClose(ConnectEvent event)
            {
                if(!isDirty())
                    return true;

                // One-element array so the anonymous Runnable can hand its answer back through
                // syncExec.
                final boolean[] okToClose = new boolean[1];
                Display.getDefault().syncExec(new Runnable()
                {

                    public void run()
                    {
                        
                        MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(),
                                                            SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.SYSTEM_MODAL);
                        msgBox.setText(Resources.unsavedChanges);
                        msgBox.setMessage(Resources.saveChangeMsg);
                        int rtn = msgBox.open();
                        if(rtn == SWT.YES)
                        {
                            Status status = schemaModel.save(Display.getCurrent().getActiveShell(), null);
                            if(status.ok())
                                okToClose[0] = true;
                            else
                            {
                                new MessageBox(Display.getCurrent().getActiveShell(),
                                                            SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.SYSTEM_MODAL);
                                // After a failed save the same dialog asks whether to close
                                // anyway: Yes allows the close, No vetoes it.
                                msgBox.setText(Resources.unsavedChanges);
                                msgBox.setMessage(Resources.closeConnectionMsg);
                                rtn = msgBox.open();
                                if(rtn == SWT.YES)
                                    okToClose[0] = true;
                                else
                                    okToClose[0] = false;
                            }
                        }
                        else
                            okToClose[0] = true;
                    }
                    
                });

                return okToClose[0];
            }

            public void openConnection(ConnectEvent event) throws CoreException
            {
            }
            
        };
        // Without a profile the listener is created but never registered.
        if(connectionProfile != null)
            connectionProfile.addConnectListener(connectionListener);
    }

    private void connectionClosed(IConnectionProfile cp)
    {
        // Compared by identity with the profile this editor was opened for, so events for other
        // profiles are ignored; closeEditor with save=false closes without a save prompt.
        if(cp == connectionProfile)
        {
            IWorkbenchWindow workbenchWindow =
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage page = null;
            if(workbenchWindow != null)
            {
                page = workbenchWindow.getActivePage();
                if(page != null)
                    page.closeEditor(this, false);
            }
            
        }
    }
    
    /**
     * NLS fills these static fields from the bundle named after SqlSchemaEditor, matching each key
     * to a field name.
     */
    private static final class Resources extends NLS
    {
        public static String unsavedChanges;
        public static String saveChangeMsg;
        public static String closeConnectionMsg;
        public static String createDiagramTaskName;

        static
        {
            initializeMessages(SqlSchemaEditor.class.getName(), Resources.class);
        }
    }
}
