/*
 * Reloads the open schema diagram from the live database catalog when the refresh action runs. run
 * asks before discarding unsaved edits, then hands refresh to a forked, cancelable progress
 * dialog. refresh reloads the catalog and sorts catalog and model tables into new, dropped and
 * kept lists on the worker thread. It then applies every model change and the final diagram
 * selection inside one syncExec on the UI thread. Dialog strings come from the nested NLS class.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.DBUtils;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.TableChangeEnum;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

public class RefreshActionHandler extends SapphireActionHandler
{
    
    @Override
    protected Object run(Presentation context)
    {
        final SapphireEditor editor =
                            context.part().nearest(SapphireEditor.class);
        // A dirty editor would lose its edits when the model is rebuilt, so only an explicit Yes
        // lets the refresh go on; No or closing the box returns null and changes nothing.
        if(editor.isDirty())
        {
            final MessageBox msgBox = new MessageBox(Display.getDefault().getActiveShell(),
                                                     SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            msgBox.setText(Resources.unsavedChanges);
            msgBox.setMessage(Resources.unsavedChangesMsg);
            int returnCode = msgBox.open();
            if (returnCode != SWT.YES)
                return null;
        }
        IRunnableWithProgress op = new IRunnableWithProgress(){

            public void run(IProgressMonitor monitor)
            {
                refresh(monitor, context);
            }
            
        };
       
        try
        {
            // fork=true runs refresh off the UI thread, and cancelable=true lets the dialog's
            // Cancel button set the monitor flag that refresh polls between its steps.
            new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
        }
        catch (InterruptedException e)
        {
        }
        catch (InvocationTargetException e)
        {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
        return null;
    }
    
    private void refresh(IProgressMonitor monitor, Presentation context)
    {
        ISchema schema = context.part().getModelElement().nearest(ISchema.class);
        Schema dbSchema = schema.getSchema().content();
        // The catalog is reloaded first, so what follows compares with the database as it is now.
        ((ICatalogObject) dbSchema).refresh();
        ElementList<ITable> itables = schema.getTables();
        // Work is two units per model table plus four; the four single worked(1) calls below use
        // the fixed part, and each altered table reports one more. With 3 tables the total is 10.
        monitor.beginTask("Refreshing...", (itables.size() * 2) + 4);
        
        DBUtils.refreshAllTables(schema.getTables(), monitor);
        if(monitor.isCanceled())
            return;
        
        // Snapshot of the model's tables, taken before the UI step adds or removes any, so the
        // dropped/kept sort below sees only the tables present at the start of the refresh.
        final List<ITable> allTables = new ArrayList<ITable>();
        allTables.addAll(schema.getTables());
        final List<Table> newTables = new ArrayList<Table>();
        // A catalog table is new when no model table's database table is the same object
        // (identity, not equals); views are skipped, so they never enter the diagram.
        for(Object tblObj : dbSchema.getTables())
        {
            Table dbTable = (Table) tblObj;
            if(dbTable instanceof ViewTable)
                continue;
            boolean found = false;
            for(Iterator<ITable> iter = schema.getTables().iterator(); iter.hasNext(); )
            {
                ITable tbl = iter.next();
                if(tbl.getDatabaseTable().content() == dbTable)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                newTables.add(dbTable);
        }

        if(monitor.isCanceled())
            return;
        monitor.worked(1);

        final List<ITable> droppedTables = new ArrayList<ITable>();
        final List<ITable> originalTables = new ArrayList<ITable>();
        // Model tables with no database table are skipped, so they are neither removed nor checked
        // for changes.
        for (ITable itable : allTables)
        {
            if (itable.getDatabaseTable().content() != null)
            {
                boolean ifound = false;
                // The rest match a catalog table by name, ignoring case, and views are not
                // filtered here; with no match the table counts as dropped.
                for (Object tblObj : dbSchema.getTables())
                {
                    Table dbTable = (Table) tblObj;
                    if(itable.getName().content() != null &&
                       itable.getName().content().equalsIgnoreCase(dbTable.getName()) )
                    {
                        ifound = true;
                        break;
                    }
                }

                if (!ifound)
                    droppedTables.add(itable);
                else
                    originalTables.add(itable);
            }
        }

        if(monitor.isCanceled())
            return;
        monitor.worked(1);

        // Model edits and diagram selection run on the UI thread; syncExec blocks the worker until
        // they finish, so monitor.done() only comes after them.
        Display.getDefault().syncExec(new Runnable()
        {

            public void run()
            {
                ITable selectedTable = null;
                List<ITable> iNewTables = new ArrayList<ITable>();
                for(Table dbTable : newTables)
                {
                    // All new tables are added before any of their constraints are loaded in the
                    // next loop.
                    ITable itable = DBUtils.addDbTableToSchema(schema, dbTable);
                    iNewTables.add(itable);
                    selectedTable = itable;
                }
                for (ITable itable : iNewTables)
                    DBUtils.loadDBConstraints(itable);
                monitor.worked(1);

                for (ITable itable : droppedTables)
                    schema.getTables().remove(itable);
                monitor.worked(1);

                // Only kept tables whose state differs from the database are synced, and each of
                // them reports one work unit.
                for(ITable itable : originalTables)
                {
                    TableChangeEnum changeEnum = DBUtils.tableChanged(itable);
                    if(changeEnum != TableChangeEnum.TableNotAltered)
                    {
                        DBUtils.syncTableWithDB(itable);
                        selectedTable = itable;
                        monitor.worked(1);
                    }
                }

                // The selection favours the last altered table, otherwise the last new table;
                // adding T1 and altering T2 selects T2. Nothing is selected when nothing changed.
                // The cast requires the editor to be a SqlSchemaEditor.
                if(selectedTable != null)
                {
                    // Select this table
                    final SapphireEditor editor =
                            context.part().nearest(SapphireEditor.class);
                    ((SqlSchemaEditor)editor).selectTable(selectedTable);
                }
            }

        });

        monitor.done();

    }
    
    /**
     * NLS fills these static fields from the bundle named after RefreshActionHandler, matching
     * each key to a field name.
     */
    private static final class Resources extends NLS
    {
        public static String unsavedChanges;
        public static String unsavedChangesMsg;

        static
        {
            initializeMessages(RefreshActionHandler.class.getName(), Resources.class);
        }
    }
}
