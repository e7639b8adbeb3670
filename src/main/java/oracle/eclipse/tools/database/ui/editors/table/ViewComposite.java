/*
 * Builds the tabbed editor for a database view: during construction it adds the columns, data,
 * grants, detail and SQL tabs, then selects the first tab. Column rows come from JDBC metadata
 * through getPartData. The data tab is backed by an OracleTableDataEditor whose rows load only
 * when that tab is selected.
 */
package oracle.eclipse.tools.database.ui.editors.table;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.SQLObjectComposite;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ViewComposite extends SQLObjectComposite {
    private OracleTableDataEditor dataEditor;


    public ViewComposite(IPartEditContext context, Composite parent, int style) {
        super(context, parent, style);
        // Any failure while adding a tab is logged and skips the remaining tabs and the initial
        // selection, leaving a partly built editor.
        try {
            // The parent must be a TabFolder; otherwise the cast throws and the catch below logs
            // it.
            addColumns((TabFolder) getParent());
            addData((TabFolder) getParent());
            addObjectGrantsTab(DBToolsUiMessages.Composite_grantsTab);
            addObjectDetailTab(DBToolsUiMessages.Composite_detailTab);
            addSqlTab();
            // This goes through the overridden selectTabItem, so it would load rows at once if the
            // first item were the data tab.
            selectTabItem(tabFolder.getItem(0));
        } catch (Exception e) {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
    }

    public void doSave(IProgressMonitor monitor) {
    }

    /**
     * Only the "Columns" part is answered, matched case-insensitively; any other part name gets
     * null. When the edited object is not an OracleView the schema stays null, so getColumns
     * applies no schema filter; the null catalog likewise means no catalog filter, and "%" matches
     * every column.
     */
    protected ResultSet getPartData(String partName) throws SQLException {
        OracleObject obj = context.getDatabaseObject().getOracleObject();
        String schemaName = null;
        if (obj instanceof OracleView) {
            schemaName = ((OracleView) obj).getSchema().getName();
        }
        DatabaseMetaData dbmd = context.getDatabaseObject().getConnection().getMetaData();
        if (partName.equalsIgnoreCase("Columns")) {
            return dbmd.getColumns(null, schemaName, context.getDatabaseObject().getName(), "%");
        }
        return null;
    }

    private void addColumns(TabFolder tab) {
        add("Columns", DBToolsUiMessages.TableComposite_columnTab);
    }

    private void addData(TabFolder tab) throws SQLException {
        // The part name "Data" must match the string selectTabItem checks for.
        dataEditor = new OracleTableDataEditor(tab, "Data", DBToolsUiMessages.TableComposite_dataTab, context);
        dataEditor.create();

    }

    protected void selectTabItem(TabItem tabItem) {
        // The data tab loads its rows lazily, showing a busy cursor meanwhile
        String partName = (String) tabItem.getData("PART_NAME");
        if (partName != null && partName.equals("Data")) {
            Runnable longJob = new Runnable() {
                public void run() {
                    dataEditor.loadData();
                }
            };
            // showWhile runs the job on the calling UI thread with a busy cursor, and it reloads
            // every time the data tab is selected. The data tab never reaches the superclass
            // selection logic.
            BusyIndicator.showWhile(getDisplay(), longJob);
        } else {
            super.selectTabItem(tabItem);
        }
    }

}
