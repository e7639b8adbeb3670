/*
 * Saves one table from the schema diagram, together with every table its changes pull along. init
 * attaches a listener to the table that re-broadcasts enablement, and isEnabled is true for a new
 * table or one that DBUtils reports as changed. run validates the table and its dependency
 * closure, and shows an error box and stops if any validation fails. Otherwise it refreshes those
 * tables, sorts them into dropped, new, altered and obsolete lists, and passes them to
 * SqlSchemaEditorMethods.saveChangesToDB. A table whose columns were reordered is both dropped by
 * name and recreated as new.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ISchema;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.SqlSchemaEditor;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ModelPath;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireActionSystemPart;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.swt.gef.presentation.DiagramPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ContextSaveActionHandler extends SapphireActionHandler
{

    @Text("Validation Errors")
    private static LocalizableText validationErrorTitle;

    @Text("There are validation errors in the current table or in the tables it depends on:\n{0}")
    private static LocalizableText validationErrorMsg;

    /**
     * The editor table this action is bound to, set in init; isEnabled and run both rely on init
     * having run first.
     */
    private ITable table;

    private Listener tableListener;

    static
    {
        LocalizableText.init(ContextSaveActionHandler.class);
    }

    @Override
    public void init(SapphireAction action, ActionHandlerDef def)
    {
        super.init(action, def);

        // Any property content change anywhere under the table (ModelPath.ALL_DESCENDENTS) fires
        // an enablement event, so the framework asks isEnabled again.
        this.tableListener = new FilteredListener<PropertyContentEvent>()
        {

            @Override
            protected void handleTypedEvent(PropertyContentEvent event)
            {
                broadcast(new SapphireActionSystemPart.EnablementChangedEvent());
            }
        };
        this.table = (ITable) getModelElement();
        this.table.attach(this.tableListener, ModelPath.ALL_DESCENDENTS);
    }

    @Override
    public boolean isEnabled()
    {
        if (isNewTable(this.table))
        {
            return true;
        }
        // For an existing table, any TableChangeEnum value other than TableNotAltered enables the
        // action, ColumnsReordered included.
        TableChangeEnum change = DBUtils.tableChanged(this.table);

        if (change != TableChangeEnum.TableNotAltered)
        {
            return true;
        }
        return false;
    }

    @Override
    protected Object run(Presentation context)
    {
        // The cast assumes the action runs inside a diagram presentation; any other presentation
        // throws ClassCastException here.
        DiagramPresentation diagramPresentation = (DiagramPresentation) context;
        Shell shell = diagramPresentation.shell();

        // Validation results of the table and of every collected dependency are merged into one
        // composite status.
        Status.CompositeStatusFactory factory = Status.factoryForComposite();
        factory.merge(this.table.validation());
        ISchema schemaElement = this.table.nearest(ISchema.class);
        Set<ITable> dependencies = new HashSet<ITable>();
        // getDependencies fills this with names of tables already marked for drop that hold
        // foreign keys to a table whose key changed; as a set, a name found several times is kept
        // once.
        Set<String> droppedTableSet = new HashSet<String>();
        // add itself first
        dependencies.add(this.table);
        // Seeding the set with this table before recursing keeps getDependencies from walking back
        // into it through a foreign key cycle.
        getDependencies(this.table, dependencies, droppedTableSet);

        for (ITable dependent : dependencies)
        {
            factory.merge(dependent.validation());
        }

        // On any validation error, the composite message is shown in an error box and null is
        // returned, so nothing is written to the database.
        Status status = factory.create();
        if (!status.ok())
        {
            MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR);
            msgBox.setText(validationErrorTitle.text());
            msgBox.setMessage(validationErrorMsg.format(status.message()));
            msgBox.open();
            return null;
        }

        List<ITable> allTables = new ArrayList<ITable>();
        allTables.addAll(dependencies);
        // refresh tables from DB
        DBUtils.refreshAllTables(allTables, null);
        // Only ColumnsReordered and TableAltered entries are sorted below; an entry with any other
        // value goes into neither list.
        Map<ITable, TableChangeEnum> changeMap = SqlSchemaEditorMethods.getAlteredTables(allTables);
        List<ITable> alteredTables = new ArrayList<ITable>();
        List<ITable> columnsReorderedTables = new ArrayList<ITable>();
        for (Map.Entry<ITable, TableChangeEnum> entry : changeMap.entrySet())
        {
            ITable tbl = entry.getKey();
            TableChangeEnum changeEnum = entry.getValue();
            if (changeEnum == TableChangeEnum.ColumnsReordered)
            {
                columnsReorderedTables.add(tbl);
            }
            else if (changeEnum == TableChangeEnum.TableAltered)
            {
                alteredTables.add(tbl);
            }
        }
        List<String> droppedTables = new ArrayList<String>();
        droppedTables.addAll(droppedTableSet);
        // A reordered table is saved by dropping it and creating it again; for example, a
        // reordered EMP adds the name "EMP" to droppedTables and the EMP element to newTables.
        for (ITable tbl : columnsReorderedTables)
        {
            droppedTables.add(tbl.getName().content());
        }
        List<ITable> newTables = SqlSchemaEditorMethods.getNewTables(allTables);
        for (ITable tbl : columnsReorderedTables)
        {
            newTables.add(tbl);
        }
        List<ITable> obsoleteTables = SqlSchemaEditorMethods.getObsoleteTables(allTables);
        ProgressMonitor monitor = new ProgressMonitor();
        status = SqlSchemaEditorMethods.saveChangesToDB(shell, monitor, schemaElement, droppedTables, newTables,
                alteredTables, obsoleteTables);
        // The status is returned whether or not the save succeeded; only on success is enablement
        // re-broadcast and the editor's dirty state refreshed against the saved state.
        if (status.ok())
        {
            broadcast(new SapphireActionSystemPart.EnablementChangedEvent());

            SqlSchemaEditor schemaEditor = (SqlSchemaEditor) diagramPresentation.getConfigurationManager()
                    .getDiagramEditor().getEditor();
            schemaEditor.refreshDirtyState();
        }
        return status;
    }

    /**
     * A table counts as new when it has no backing database table object yet.
     */
    private boolean isNewTable(ITable table)
    {
        if (table.getDatabaseTable().content() == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Collects the tables the given table depends on. If any of the following happen to an existing table, the
     * existing tables whose dropped or altered foreign keys reference it will also need to be saved to refresh the
     * dependency, and dropped tables referencing it are collected as well
     * <ul>
     * <li>primary key dropped</li>
     * <li>unique constraint dropped</li>
     * <li>unique key altered (column add or delete)</li>
     * <li>primary key altered (column add or delete)</li>
     * </ul>
     */
    private void getDependencies(ITable table, Set<ITable> dependencies, Set<String> droppedTables)
    {
        // find all other tables that current table depend on
        for (IForeignKeyForEditor fk : table.getForeignKeys())
        {
            ITable referencedTable = fk.getReferencedTable().target();
            // The contains check visits each table at most once along foreign keys, so cycles end;
            // each referenced table's own key changes are examined recursively.
            if (referencedTable != null && (!dependencies.contains(referencedTable)))
            {
                dependencies.add(referencedTable);
                getDependencies(referencedTable, dependencies, droppedTables);
            }
        }
        // new added table does not have other tables dependon on it
        if (isNewTable(table))
        {
            return;
        }
        // find if there are dropped or altered unique or primary key constraints
        List<String> droppedUKs = DBUtils.droppedUniqueConstraints(table);
        if (DBUtils.primaryKeyDropped(table))
        {
            // The dropped primary key's name comes from the database-side table, which is cast to
            // BaseTable, and is treated like a dropped unique constraint.
            droppedUKs.add(((BaseTable) table.getDatabaseTable().content()).getPrimaryKey().getName());
        }
        List<IUniqueConstraintForEditor> alteredUKs = DBUtils.alteredUniqueKeys(table);
        // With no dropped or altered key, no other table's foreign keys can be affected, so
        // nothing more is collected.
        if (droppedUKs.isEmpty() && alteredUKs.isEmpty() && !DBUtils.primaryKeyAltered(table))
        {
            return;
        }

        // UK is dropped return all tables who references to this table will
        // also need to be saved since their reference is now broken.
        ISchema schema = table.nearest(ISchema.class);
        Schema dbSchema = schema.getSchema().content();
        // find all dropped tables referencing current table that will also need to be dropped
        List<String> droppedTableNames = SqlSchemaEditorMethods.getDroppedTables(schema);
        for (String droppedTable : droppedTableNames)
        {
            // Names of pending drops are matched case-insensitively against the database schema; a
            // name with no match is skipped.
            BaseTable dbTable = (BaseTable) getDBTable(dbSchema, droppedTable);
            if (dbTable != null)
            {
                List fks = dbTable.getForeignKeys();
                for (Object fkObj : fks)
                {
                    ForeignKey fk = (ForeignKey) fkObj;
                    // This compares the database objects by identity; several matching foreign
                    // keys add the same name again, which the set ignores.
                    if (fk.getReferencedTable() == table.getDatabaseTable().content())
                    {
                        droppedTables.add(droppedTable);
                    }
                }
            }
        }
        for (ITable other : schema.getTables())
        {
            if (other == table)
            {
                continue;
            }
            // only existing table need to be compared
            if (other.getDatabaseTable().content() == null)
            {
                continue;
            }
            // for all other tables find if any of their dropped FK reference
            // the current table
            List<ForeignKey> droppedFKs = DBUtils.droppedForeignKeys(other);

            for (ForeignKey fk : droppedFKs)
            {
                String referencedTable = fk.getReferencedTable().getName();
                // Dropped foreign keys are matched by referenced table name, case-insensitive;
                // altered ones below are matched by editor element identity. Tables added here are
                // not recursed into.
                if (referencedTable.equalsIgnoreCase(table.getName().content()))
                {
                    dependencies.add(other);
                    break;
                }
            }
            // find if any of their altered FK reference the current table
            List<IForeignKeyForEditor> alteredFK = DBUtils.alteredForeignKeys(other);
            for (IForeignKeyForEditor ifk : alteredFK)
            {
                ITable referedTbl = ifk.getReferencedTable().target();
                if (referedTbl == table)
                {
                    dependencies.add(other);
                    break;
                }
            }

        }
    }

    /**
     * Returns the first table in the database schema whose name matches case-insensitively, or
     * null when none does.
     */
    private Table getDBTable(Schema dbSchema, String name)
    {
        EList tables = dbSchema.getTables();
        for (Object obj : tables)
        {
            Table table = (Table) obj;
            if (table.getName().equalsIgnoreCase(name))
            {
                return table;
            }
        }
        return null;
    }
}
