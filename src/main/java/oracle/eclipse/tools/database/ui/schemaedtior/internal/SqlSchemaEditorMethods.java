/*
 * Writes the edits made in a schema editor model back to a live database. save validates the model
 * and sorts its tables into dropped names, new tables, altered tables, tables with reordered
 * columns and obsolete tables. Reordered tables go on both the drop list and the create list, so
 * they are rebuilt rather than altered. saveChangesToDB turns these lists into drop, create and
 * alter DDL and stores it on a SqlSchemaEditorOperation. execute then asks the user to confirm and
 * runs the scripts in a fixed order on a connection opened from the schema's connection profile.
 * Afterwards the Oracle catalog and the editor tables are refreshed.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.model.internal.DDLGenerator;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ISchema;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.SqlSchemaEditorOperation;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds only static methods and no state; every call receives the schema model, shell and monitor
 * it works on.
 */
@SuppressWarnings("restriction")
public class SqlSchemaEditorMethods
{
    /**
     * Validation runs first, so an invalid model shows an error box and returns its failing status
     * before any table is classified or any SQL is built.
     */
    public static Status save(ISchema schemaElement, Shell shell,
            ProgressMonitor monitor)
    {
        Status status = schemaElement.validation();

        if (!status.ok())
        {
            MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR);

            msgBox.setText(Resources.validationErrorTitle);
            // The box text is the fixed prefix followed directly by the validation status message,
            // with no separator added here.
            msgBox.setMessage(Resources.validationErrorMsg + status.message());
            msgBox.open();

            return status;
        }

        List<ITable> allTables = schemaElement.getTables();
        // Runs before getAlteredTables and the other classifiers below, which read these same
        // table elements.
        DBUtils.refreshAllTables(allTables, null);

        // Holds only tables whose change is something other than TableNotAltered. Because it is a
        // HashMap, the order of the two lists built from it, and so the order of their DDL, is not
        // fixed.
        Map<ITable, TableChangeEnum> changeMap = getAlteredTables(allTables);

        List<ITable> alteredTables = new ArrayList<ITable>();
        List<ITable> columnsReorderedTables = new ArrayList<ITable>();

        for (Map.Entry<ITable, TableChangeEnum> entry : changeMap.entrySet())
        {
            ITable tbl = entry.getKey();
            TableChangeEnum changeEnum = entry.getValue();
            // A change value other than these two is put into neither list.
            if (changeEnum == TableChangeEnum.ColumnsReordered)
                columnsReorderedTables.add(tbl);
            else if (changeEnum == TableChangeEnum.TableAltered)
                alteredTables.add(tbl);
        }

        // Holds the names of database tables that no editor element links to any more; it is a new
        // list, so the reordered names can be appended to it.
        List<String> droppedTables = getDroppedTables(schemaElement);

        // go through any reordered columns ones and add them to the dropped list
        for (ITable tbl : columnsReorderedTables)
            droppedTables.add(tbl.getName().content());

        // now add all these to the list of new tables
        List<ITable> newTables = getNewTables(allTables);
        // A reordered table now sits in both droppedTables (by name) and newTables. execute tells
        // the two kinds apart by checking which dropped names getDroppedTables still reports.
        for (ITable tbl : columnsReorderedTables)
            newTables.add(tbl);

        // Obsolete tables are linked to a database table, but their current name no longer
        // resolves in the schema. They only leave the editor model and get no DDL.
        List<ITable> obsoleteTables = getObsoleteTables(allTables);

        status = saveChangesToDB(shell, monitor, schemaElement, droppedTables,
                newTables, alteredTables, obsoleteTables);
        return status;
    }

    /**
     * Builds the drop, create and alter scripts and hands them to execute. Returns OK when there
     * is nothing to run, when execution finishes, or after an SQLException has been shown in a
     * message box. Returns a warning when the user cancels and an error when the connection
     * profile is missing.
     */
    public static Status saveChangesToDB(Shell shell,
            ProgressMonitor monitor, ISchema schemaElement,
            List<String> droppedTables, List<ITable> newTables,
            List<ITable> alteredTables, List<ITable> obsoleteTables)
    {
        boolean executed = false;
        boolean executionError = false;

        final SqlSchemaEditorOperation operation = SqlSchemaEditorOperation.TYPE
                .instantiate();

        String droppedTablesSql = null;
        String newTablesSql = null;
        // Alter DDL is built in a fixed order: table alters, then drops of removed FKs, then FKs
        // for new tables, then added FKs. Next come drops of removed UKs and PKs. Altered
        // constraints are dropped as FK, PK, UK and re-added as PK, UK, FK, so a referenced key is
        // never dropped while an FK still points at it.
        StringBuffer alterTablesSql = new StringBuffer();
        String alterTablesSqlStr = null;

        // The drop script is given to the operation, which is the model of the dialog execute
        // opens. execute rebuilds its own drop SQL from the name lists rather than running this
        // string.
        if (!droppedTables.isEmpty())
        {
            droppedTablesSql = generateDroppedTablesSQL(schemaElement,
                    droppedTables);

            operation.setHaveTablesDropped(true);
            operation.setDropDdl(droppedTablesSql);
        }

        if (!newTables.isEmpty())
        {
            // Created tables get their FKs later through the alter script, not inside this create
            // DDL.
            newTablesSql = generateNewTablesSQL(schemaElement, newTables);

            operation.setHaveNewTables(true);
            operation.setCreateDdl(newTablesSql);
        }

        if (!alteredTables.isEmpty())
        {
            for (ITable tbl : alteredTables)
            {
                alterTablesSql.append(SchemaEditorDDLGenerator
                        .generateAlterTableDDL(tbl));
            }
        }

        // drop constraint statements
        for (ITable alteredTable : alteredTables)
        {
            List<ForeignKey> droppedFKs = DBUtils
                    .droppedForeignKeys(alteredTable);
            for (ForeignKey droppedFK : droppedFKs)
            {
                alterTablesSql
                        .append(SchemaEditorDDLGenerator.generateDropConstraint(
                                alteredTable, droppedFK.getName()));
            }
        }

        // add constraint statements for all tables
        for (ITable newTable : newTables)
            for (IForeignKeyForEditor fk : newTable.getForeignKeys())
                alterTablesSql.append(SchemaEditorDDLGenerator.generateAddFK(
                        newTable, fk));

        for (ITable alteredTable : alteredTables)
        {
            List<IForeignKeyForEditor> addedFKs = DBUtils
                    .addedForeignKeys(alteredTable);
            for (IForeignKeyForEditor addedFK : addedFKs)
            {
                alterTablesSql.append(SchemaEditorDDLGenerator.generateAddFK(
                        alteredTable, addedFK));
            }
        }

        // drop UK statements
        for (ITable alteredTable : alteredTables)
        {
            List<String> droppedUKs = DBUtils
                    .droppedUniqueConstraints(alteredTable);
            // A dropped primary key is handled like a dropped unique constraint, using the key
            // name read from the database table; the cast assumes that table is a BaseTable.
            if (DBUtils.primaryKeyDropped(alteredTable))
                droppedUKs.add(((BaseTable) alteredTable.getDatabaseTable()
                        .content()).getPrimaryKey().getName());
            for (String droppedUK : droppedUKs)
            {
                alterTablesSql
                        .append(SchemaEditorDDLGenerator.generateDropConstraint(
                                alteredTable, droppedUK));
            }
        }

        // Constraints that changed are dropped and recreated, not modified. Collecting them across
        // all altered tables first puts every such drop ahead of every re-add.
        List<IForeignKeyForEditor> alteredFKs = new ArrayList<IForeignKeyForEditor>();
        List<IUniqueConstraintForEditor> alteredUKs = new ArrayList<IUniqueConstraintForEditor>();
        List<IPKConstraintForEditor> alteredPKs = new ArrayList<IPKConstraintForEditor>();

        for (ITable table : alteredTables)
        {
            alteredFKs.addAll(DBUtils.alteredForeignKeys(table));
            alteredUKs.addAll(DBUtils.alteredUniqueKeys(table));
            if (DBUtils.primaryKeyAltered(table))
                alteredPKs.add(table.getPrimaryKey()
                        .content());
        }

        // drop FK statements for altered FKs
        for (IForeignKeyForEditor fk : alteredFKs)
        {
            // nearest finds the table element that owns this foreign key, which the DDL needs as
            // its target.
            ITable table = fk.nearest(ITable.class);
            // The drop uses the name from getDBFKName, while the later add builds its DDL from the
            // editor element fk itself.
            String dbfkName = DBUtils.getDBFKName(table, fk);
            alterTablesSql
                    .append(SchemaEditorDDLGenerator.generateDropConstraint(
                            table, dbfkName));
        }

        // drop PK statements for altered PKs
        for (IPKConstraintForEditor pk : alteredPKs)
        {
            ITable table = pk.nearest(ITable.class);
            BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
            // Drops the key by the name stored in the database table, read from the current
            // database model.
            String dbpkName = dbTable.getPrimaryKey().getName();
            alterTablesSql
                    .append(SchemaEditorDDLGenerator.generateDropConstraint(
                            table, dbpkName));
        }

        // drop UK statements for altered UKs
        for (IUniqueConstraintForEditor uk : alteredUKs)
        {
            ITable table = uk.nearest(ITable.class);
            // Unique constraints are dropped by the name of their linked database constraint, so
            // that constraint must be set for every altered UK.
            UniqueConstraint dbuk = uk
                    .getDatabaseUniqueConstraint().content();
            String dbukName = dbuk.getName();
            alterTablesSql
                    .append(SchemaEditorDDLGenerator.generateDropConstraint(
                            table, dbukName));
        }

        // add PK statements for altered PKs
        for (IPKConstraintForEditor pk : alteredPKs)
        {
            ITable table = pk.nearest(ITable.class);
            alterTablesSql.append(SchemaEditorDDLGenerator.generateAddPK(table));
        }

        // add UK statements for altered UKs
        for (IUniqueConstraintForEditor uk : alteredUKs)
        {
            ITable table = uk.nearest(ITable.class);
            alterTablesSql.append(SchemaEditorDDLGenerator
                    .generateUniqueConstraint(table, uk));
        }

        // add FK statements for altered FKs
        for (IForeignKeyForEditor fk : alteredFKs)
        {
            ITable table = fk.nearest(ITable.class);
            alterTablesSql.append(SchemaEditorDDLGenerator.generateAddFK(table,
                    fk));
        }

        // When nothing was appended, alterTablesSqlStr stays null and execute skips the alter
        // step.
        if (alterTablesSql.length() > 0)
        {
            operation.setHaveAlteredTables(true);
            alterTablesSqlStr = alterTablesSql.toString();
            operation.setAlterTableDdl(alterTablesSqlStr);
        }

        // Obsolete elements are removed from the editor's table list only; no SQL is generated for
        // them.
        if (!obsoleteTables.isEmpty())
        {
            for (ITable itable : obsoleteTables)
            {
                schemaElement.getTables().remove(itable);
            }
        }

        try
        {
            // When only obsolete tables exist, no dialog opens and OK is returned.
            if (!droppedTables.isEmpty() || !newTables.isEmpty()
                    || !alteredTables.isEmpty())
            {
                executed = execute(schemaElement, operation, droppedTablesSql,
                        droppedTables, newTablesSql, alterTablesSqlStr, shell,
                        monitor);

                if (executed)
                    return Status.createOkStatus();
                else
                    return Status.createWarningStatus(Resources.canceledMsg);
            }

            return Status.createOkStatus();
        }
        catch (SQLException se)
        {
            // Setting executed lets the finally block still update the catalog, because statements
            // that ran before the failure have already changed the database. executionError makes
            // altered tables resync instead of a plain refresh.
            executed = true;

            executionError = true;

            MessageBox msgBox = new MessageBox(shell, SWT.ICON_ERROR);

            msgBox.setText(Resources.saveErrorTitle);
            msgBox.setMessage(se.getLocalizedMessage());
            msgBox.open();

            return Status.createOkStatus();
        }
        catch (NoSuchProfileException e)
        {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
            return Status.createErrorStatus(e);
        }
        finally
        {
            // The operation is disposed on every path, including cancel and both exceptions.
            operation.dispose();

            // The catalog is updated only after a run that finished or threw SQLException, and
            // only for an OracleSchema; a cancel or a missing profile leaves it unchanged.
            if (executed
                    && schemaElement.getSchema().content() instanceof OracleSchema)
            {
                // Reordered tables are removed here too, because they are in droppedTables, and
                // are then added back by the newTables loop below.
                for (String droppedTable : droppedTables)
                {
                    ((OracleSchema) schemaElement.getSchema().content())
                            .removeTable(droppedTable);
                }

                for (ITable newTable : newTables)
                {
                    ((OracleSchema) schemaElement.getSchema().content())
                            .refreshTable(newTable.getName()
                                    .content(), null);
                }
                for (ITable alteredTable : alteredTables)
                {
                    // The cast assumes every altered table's database table is an OracleTable; it
                    // is passed to refreshTable along with the name.
                    OracleTable oraTable = (OracleTable) alteredTable
                            .getDatabaseTable().content();

                    ((OracleSchema) schemaElement.getSchema().content())
                            .refreshTable(alteredTable.getName()
                                    .content(), oraTable);
                }

                for (ITable newTable : newTables)
                {
                    DBUtils.refreshTable(newTable);
                }

                for (ITable alteredTable : alteredTables)
                {
                    // After a failed run, altered tables go through syncTableWithDB instead of
                    // refreshTable.
                    if (!executionError)
                        DBUtils.refreshTable(alteredTable, true);
                    else
                        DBUtils.syncTableWithDB(alteredTable);
                }
            }
        }
    }

    /**
     * Returns the names of non-view tables in the database schema that no editor element links to.
     * It builds a new list on each call and scans every element for every table.
     */
    public static List<String> getDroppedTables(ISchema schemaElement)
    {
        List<String> droppedTables = new ArrayList<String>();
        Schema dbSchema = schemaElement.getSchema().content();

        for (Object tableObj : dbSchema.getTables())
        {
            Table dbTable = (Table) tableObj;
            if (dbTable instanceof ViewTable)
                continue;

            boolean found = false;

            for (ITable tableEle : schemaElement.getTables())
            {
                // Matching uses the linked database table's name, not the element's name, so a
                // table renamed in the editor still counts as present. New elements with no linked
                // table are skipped.
                if (tableEle.getDatabaseTable().content() != null
                        && tableEle.getDatabaseTable().content()
                                .getName().equals(dbTable.getName()))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
                droppedTables.add(dbTable.getName());
        }

        return droppedTables;
    }

    /**
     * New tables are the elements with no linked database table; the input order is kept.
     */
    public static List<ITable> getNewTables(List<ITable> allTables)
    {
        List<ITable> newTables = new ArrayList<ITable>();

        for (ITable tableElement : allTables)
        {
            if (tableElement.getDatabaseTable().content() == null)
                newTables.add(tableElement);
        }

        return newTables;
    }

    public static List<ITable> getObsoleteTables(List<ITable> allTables)
    {
        List<ITable> obsoleteTables = new ArrayList<ITable>();

        for (ITable tableElement : allTables)
        {
            if (tableElement.getDatabaseTable().content() != null)
            {
                ISchema schemaElement = tableElement
                        .nearest(ISchema.class);
                // The lookup uses the element's current editor name, not the name of its linked
                // database table.
                Table dbTable = schemaElement.resolveTableObject(
                        schemaElement.getSchemaName().content(),
                        tableElement.getName().content());
                if (dbTable == null)
                    obsoleteTables.add(tableElement);
            }
        }

        return obsoleteTables;
    }

    /**
     * Only linked elements whose name still resolves to a database table are checked;
     * DBUtils.tableChanged decides the kind of change.
     */
    public static Map<ITable, TableChangeEnum> getAlteredTables(
            List<ITable> tables)
    {
        Map<ITable, TableChangeEnum> alteredTables = new HashMap<ITable, TableChangeEnum>();

        for (ITable tableElement : tables)
        {
            if (tableElement.getDatabaseTable().content() != null)
            {
                ISchema schemaElement = tableElement
                        .nearest(ISchema.class);
                Table dbTable = schemaElement.resolveTableObject(
                        schemaElement.getSchemaName().content(),
                        tableElement.getName().content());
                if (dbTable != null)
                {
                    TableChangeEnum change = DBUtils.tableChanged(tableElement);
                    if (change != TableChangeEnum.TableNotAltered)
                        alteredTables.put(tableElement, change);
                }
            }
        }

        return alteredTables;
    }

    /**
     * Splits the script with the profile's SQL service and runs each piece in turn on the same
     * Statement. The first SQLException stops the loop, and statements already run stay executed.
     * When dropOrRename is set, one trailing semicolon is stripped; the alter script is also
     * passed with true.
     */
    private static void executeStatements(String sqlStmts, Statement stmt,
            SQLService sqlService, boolean dropOrRename) throws SQLException
    {
        // Splits the generated script into individual statements
        String[] stmts = sqlService.splitSQL(sqlStmts);

        for (String sqlStr : stmts)
        {
            sqlStr = sqlStr.trim();

            // drop and rename table statements need to get the ending semi-colon cut off
            if (dropOrRename && sqlStr.endsWith(";"))
                sqlStr = sqlStr.substring(0, sqlStr.length() - 1);
            stmt.execute(sqlStr);
        }
    }

    /**
     * Returns false if the user cancels either dialog, before any connection is opened, and true
     * once every script has run. SQLException and NoSuchProfileException pass through to the
     * caller.
     */
    private static boolean execute(ISchema schemaElement,
            SqlSchemaEditorOperation operation, String droppedTablesSql,
            List<String> droppedTables, String newTablesSql,
            String alterTablesSql, Shell shell, ProgressMonitor monitor)
            throws SQLException, NoSuchProfileException
    {
        Connection conn = null;
        Statement stmt = null;

        try
        {
            final SapphireDialog dialog = new SapphireDialog(
                    shell,
                    operation,
                    DefinitionLoader
                            .context(SqlSchemaEditorOperation.class)
                            .sdef("SqlSchemaEditorOperation")
                            .dialog("SqlSchemaEditorOperation"));

            if (dialog.open() != SapphireDialog.OK)
                return false;

            // The row check gets the full drop list, reordered tables included, so rebuilding a
            // table that holds data also asks for confirmation.
            if (!droppedTables.isEmpty())
            {
                List<String> tablesWithData = getDroppedTablesWithData(
                        schemaElement, droppedTables);
                if (!tablesWithData.isEmpty())
                {
                    DropTableConfirmationDlg dropConfirmationDlg = new DropTableConfirmationDlg(
                            shell, tablesWithData);
                    if (dropConfirmationDlg.open() != Window.OK)
                        return false;
                }
            }

            String connectionProfile = schemaElement.getConnectionProfile().content().getName();
            DatabaseIdentifier databaseIdentifier = new DatabaseIdentifier(
                    connectionProfile, "");
            SQLDevToolsConfiguration f = SQLToolsFacade
                    .getConfigurationByProfileName(databaseIdentifier
                            .getProfileName());

            conn = f.getConnectionService().createConnection(
                    databaseIdentifier, true);
            SQLService sqlService = f.getSQLService();

            stmt = conn.createStatement();

            // A table whose columns were reordered is in both the drop and the create list: it is
            // dropped before it is created again.
            List<String> onlyDroppedTables = new ArrayList<String>(droppedTables);
            // For example, if droppedTables is [A, B] and B was reordered, B is still linked in
            // the editor. getDroppedTables then returns [A], so onlyDroppedTables is [A] and
            // recreatedTables is [B].
            onlyDroppedTables.retainAll(getDroppedTables(schemaElement));
            List<String> recreatedTables = new ArrayList<String>(droppedTables);
            recreatedTables.removeAll(onlyDroppedTables);
            if (!recreatedTables.isEmpty())
                executeStatements(generateDroppedTablesSQL(schemaElement, recreatedTables), stmt, sqlService, true);

            // Runs after the recreated tables are dropped, so a reordered table's CREATE does not
            // clash with its old copy.
            if (newTablesSql != null)
                executeStatements(newTablesSql, stmt, sqlService, false);

            // Order matters: creates run before alters because alter DDL adds foreign keys on the
            // new tables, and those tables must exist first. The other drops run last, after the
            // FKs on surviving tables have been handled.
            if (alterTablesSql != null)
                executeStatements(alterTablesSql, stmt, sqlService, true);

            // These are tables really removed by the user; they are dropped after the alter
            // script.
            if (!onlyDroppedTables.isEmpty())
                executeStatements(generateDroppedTablesSQL(schemaElement, onlyDroppedTables), stmt, sqlService, true);

            // Commits only when auto-commit is off; with auto-commit on, each statement is already
            // committed as it runs.
            if (!conn.getAutoCommit())
                conn.commit();
        }
        finally
        {
            // Only the Statement is closed here. A failure to close it is logged rather than
            // thrown, so it cannot hide an exception from the try block.
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException se)
            {
                LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
            }
        }

        return true;

    }

    /**
     * Joins one drop statement per name, with DDLGenerator.NEWLINE between them and none at the
     * end; an empty list gives an empty string.
     */
    public static String generateDroppedTablesSQL(ISchema schemaElement,
            List<String> droppedTables)
    {
        StringBuffer temp = new StringBuffer();

        boolean first = true;

        for (String droppedTable : droppedTables)
        {
            if (first)
                first = false;
            else
                temp.append(DDLGenerator.NEWLINE);

            String dropTableSql = SchemaEditorDDLGenerator
                    .generateDropTableStmt(schemaElement, droppedTable);

            temp.append(dropTableSql);
        }

        return temp.toString();
    }

    /**
     * Joins the create DDL of each table with DDLGenerator.NEWLINE between them, qualifying each
     * table with the editor's schema name.
     */
    public static String generateNewTablesSQL(ISchema schemaElement,
            List<ITable> newTables)
    {
        boolean first = true;
        StringBuffer temp = new StringBuffer();

        for (ITable newTable : newTables)
        {
            if (first)
                first = false;
            else
                temp.append(DDLGenerator.NEWLINE);

            String newTableSql = SchemaEditorDDLGenerator
                    .generateNewTableDDL(schemaElement
                            .getSchemaName().content(), newTable);

            temp.append(newTableSql);
        }

        return temp.toString();
    }

    /**
     * Opens its own connection from the schema's profile and returns the names, in list order, of
     * tables whose row count is above zero.
     */
    private static List<String> getDroppedTablesWithData(ISchema schema,
            List<String> droppedTables) throws SQLException,
            NoSuchProfileException
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet r = null;

        List<String> tablesWithData = new ArrayList<String>();

        try
        {
            String connectionProfile = schema.getConnectionProfile().content().getName();
            DatabaseIdentifier databaseIdentifier = new DatabaseIdentifier(connectionProfile, "");
            SQLDevToolsConfiguration f = SQLToolsFacade.getConfigurationByProfileName(databaseIdentifier
                            .getProfileName());

            conn = f.getConnectionService().createConnection(
                    databaseIdentifier, true);
            
            stmt = conn.createStatement();
            
            for (String tbl : droppedTables)
            {
                // The table name is appended as given, with no schema prefix or quoting.
                String sql = new StringBuilder().append("select count(*) from ")
                        .append(tbl).toString();
                // Running a new query on the same Statement closes the previous ResultSet under
                // JDBC, so only the last one is closed in the finally block.
                r = stmt.executeQuery(sql);
                int count = 0;
                // A query with no row leaves count at 0, so that table is treated as empty.
                if (r.next())
                    count = r.getInt(1);

                if (count > 0)
                    tablesWithData.add(tbl);
            }

            return tablesWithData;
        }
        finally
        {
            try
            {
                if (r != null)
                {
                    r.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException se)
            {
                LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
            }
        }
    }

    /**
     * NLS support.
     * 
     */

    private static final class Resources extends NLS
    {
        /**
         * NLS fills these fields in the static block below, from the message bundle named after
         * SqlSchemaEditorMethods, matching each key to a field name.
         */
        public static String canceledMsg;
        public static String saveErrorTitle;
        public static String validationErrorTitle;
        public static String validationErrorMsg;

        static
        {
            initializeMessages(SqlSchemaEditorMethods.class.getName(),
                    Resources.class);
        }
    }
}
