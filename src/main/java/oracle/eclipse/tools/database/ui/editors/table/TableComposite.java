/*
 * Builds the tabs of a table editor and supplies the result sets behind them. The constructor adds
 * the columns, data, index, constraint, grants, detail and SQL tabs, then selects the first. An
 * exception is logged, and tabs added before it stay. getPartData maps a tab's part name to a JDBC
 * metadata call or a prepared dictionary query. The Data tab is instead backed by an
 * OracleTableDataEditor, which is loaded under a busy indicator when the tab is selected and
 * receives the saves. The two prepared statements are kept in fields so that a new query and
 * dispose can close them.
 */
package oracle.eclipse.tools.database.ui.editors.table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.SQLObjectComposite;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class TableComposite extends SQLObjectComposite {
	private OracleTableDataEditor dataEditor;
	/**
	 * Kept so that dispose can close the statements; a statement prepared again closes the one it
	 * replaces.
	 */
	private PreparedStatement constraintStmt, indexStmt; //For dispose()
	/**
	 * The owner and table name placeholders are bound upper-cased in getPartData.
	 */
	private static final String constraintQuery = "SELECT * FROM all_constraints WHERE " +
    		" OWNER = ? AND TABLE_NAME= ? ";

	public TableComposite(IPartEditContext context, Composite parent, int style) {
		super(context, parent, style);
		try {
	        TabFolder tabFolder = (TabFolder)getParent();
			addColumns(tabFolder);
			addData(tabFolder);
			addIndexes(tabFolder);
			addConstraints(tabFolder);
			addObjectGrantsTab(DBToolsUiMessages.Composite_grantsTab);
			addObjectDetailTab(DBToolsUiMessages.Composite_detailTab);
			addSqlTab();
			selectTabItem(tabFolder.getItem(0)); // select first tab
		} catch (Exception e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	}

	@Override
	protected ResultSet getPartData(String partName) throws SQLException {
		try {
			DatabaseMetaData dbmd = context.getDatabaseObject().getConnection()
					.getMetaData();
			String schemaName = getSchema(dbmd);
			if (partName.equalsIgnoreCase("Row Identifiers")) { //$NON-NLS-1$
				return dbmd.getBestRowIdentifier(null,
						schemaName, context.getDatabaseObject().getName(),
						DatabaseMetaData.bestRowTransaction, true);
			} else if (partName.equalsIgnoreCase("Table Privileges")) { //$NON-NLS-1$
				return dbmd.getTablePrivileges(null, schemaName, context
						.getDatabaseObject().getName());
			} else if (partName.equalsIgnoreCase("Indexes")) {
				OracleObject oo = context.getDatabaseObject().getOracleObject();
				Connection con = context.getDatabaseObject().getConnection();
				// The index query runs only when the object is an OracleTable; any other object
				// yields null.
				if (oo instanceof OracleTable) {
					// Joins the index and index-column views into one row per indexed column,
					// ordered by index name and then column position, so a multi-column index
					// appears as consecutive rows.
					String query= "select i.owner, i.index_name, i.table_name, i.index_type, i.uniqueness, column_name"
							+ " from all_indexes i, all_ind_columns ic"
							+ " where i.index_name=ic.index_name and i.owner=ic.index_owner and i.table_name=ic.table_name"
							+ " and i.owner=? and i.table_name=? order by i.index_name, column_position";
					if (indexStmt != null)
						indexStmt.close();
					indexStmt = con.prepareStatement(query); 
					// Owner and table name are bound upper-cased, which matches how Oracle's data
					// dictionary stores unquoted identifiers.
					indexStmt.setString(1,schemaName.toUpperCase());
					indexStmt.setString(2, context.getDatabaseObject().getName().toUpperCase());
					ResultSet rs = indexStmt.executeQuery();
					return rs;
				} else
					return null;
			} else if (partName.equalsIgnoreCase("Outward References")) { //$NON-NLS-1$
				return dbmd.getImportedKeys(null, getSchema(dbmd), context.getDatabaseObject()
						.getName());
			} else if (partName.equalsIgnoreCase("Inward References")) { //$NON-NLS-1$
				return dbmd.getExportedKeys(null, schemaName, context
						.getDatabaseObject().getName());
			} else if (partName.equalsIgnoreCase("Data")) { //$NON-NLS-1$
        // The Data tab gets its rows from OracleTableDataEditor, so no result set is produced for
        // it.
        return null;
			} else if (partName.equalsIgnoreCase("Constraints")) { //$NON-NLS-1$
			  Connection con = context.getDatabaseObject().getConnection();
			  if (constraintStmt != null)
				  constraintStmt.close();
			  constraintStmt = con.prepareStatement(constraintQuery); 
			  constraintStmt.setString(1,schemaName.toUpperCase());
        constraintStmt.setString(2, context.getDatabaseObject().getName().toUpperCase());
				ResultSet rs = constraintStmt.executeQuery();
				return rs;
			} else if (partName.equalsIgnoreCase("Columns")) { //$NON-NLS-1$
				return dbmd.getColumns(null, schemaName, context
						.getDatabaseObject().getName(), "%"); //$NON-NLS-1$
			} else if (partName.equalsIgnoreCase("Column Privileges")) { //$NON-NLS-1$
				return dbmd.getColumnPrivileges(null, schemaName, context
						.getDatabaseObject().getName(), "%"); //$NON-NLS-1$
			} else
				throw new RuntimeException(DBToolsUiMessages.TableComposite_noData
						+ " " + partName); //$NON-NLS-1$
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
			return null;
		}

	}

	/**
	 * Returns the table's schema name when the database definition supports schemas. It returns
	 * the connection's user name when schemas are not supported or the object is not an
	 * OracleTable.
	 */
	private String getSchema(DatabaseMetaData dbmd) throws SQLException {
		OracleObject obj = context.getDatabaseObject().getOracleObject();
		if (obj instanceof OracleTable) {
			OracleTable sqlTable = (OracleTable) obj;
			Database db = sqlTable.getSchema().getCatalog() != null ? 
					sqlTable.getSchema().getCatalog().getDatabase() : sqlTable.getSchema().getDatabase();
			RDBCorePlugin plugin = RDBCorePlugin.getDefault(); 
			DatabaseDefinition dbDefinition = plugin.getDatabaseDefinitionRegistry().getDefinition(db);
			if (dbDefinition.supportsSchema())
				return sqlTable.getSchema().getName();
		}
		return dbmd.getUserName();
	}

	private void addRowIdentifiers(TabFolder tab) {
		add("Row Identifiers", DBToolsUiMessages.TableComposite_rowIdTab); //$NON-NLS-1$
	}

	@SuppressWarnings("unused")
	private void addPrivileges(TabFolder tab) {
		add("Table Privileges", DBToolsUiMessages.TableComposite_tablePrivilegesTab); //$NON-NLS-1$
	}

	private void addIndexes(TabFolder tab) {
		add("Indexes", DBToolsUiMessages.TableComposite_indexTab); //$NON-NLS-1$
	}

	@SuppressWarnings("unused")
	private void addImportedKeys(TabFolder tab) {
		add("Outward References", DBToolsUiMessages.TableComposite_outwardReferenceTab); //$NON-NLS-1$
	}

	@SuppressWarnings("unused")
	private void addExportedKeys(TabFolder tab) {
		add("Inward References", DBToolsUiMessages.TableComposite_inwardReferenceTab); //$NON-NLS-1$
	}

	/**
	 * Only the TabItem is created here; the grid and its data are built on first selection through
	 * selectTabItem.
	 */
	private void addData(TabFolder tab) throws SQLException {
		this.dataEditor = new OracleTableDataEditor(
				tab, "Data", DBToolsUiMessages.TableComposite_dataTab, context);
		this.dataEditor.create();
	}

	private void addConstraints(TabFolder tab) {
		add("Constraints", DBToolsUiMessages.TableComposite_constraintTab); //$NON-NLS-1$
	}

	private void addColumns(TabFolder tab) {
		add("Columns", DBToolsUiMessages.TableComposite_columnTab); //$NON-NLS-1$
	}

	@SuppressWarnings("unused")
	private void addColumnPrivileges(TabFolder tab) {
		add("Column Privileges", DBToolsUiMessages.TableComposite_columnPrivTab); //$NON-NLS-1$
	}

	/**
	 * Only the data editor's pending row changes are saved.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		this.dataEditor.doSave(monitor);
	}

	/**
	 * Releases the table data first, then closes both prepared statements; a failure to close is
	 * logged, not rethrown.
	 */
	@Override
	public void dispose() {
		this.dataEditor.dispose();
		super.dispose();
    try {
      if (this.constraintStmt != null) {
        this.constraintStmt.close();
      }
      if (this.indexStmt != null) {
        this.indexStmt.close();
      }
    } catch (SQLException se) {
    	LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
    }
	}

	@Override
	protected void selectTabItem(TabItem tabItem) {
		// The Data tab is recognised by the PART_NAME tag set in OracleTableDataEditor.create.
		// loadData runs under a busy cursor on the UI thread and builds the grid only once. The
		// superclass handling is skipped for this tab and used for every other tab.
		String partName = (String) tabItem.getData("PART_NAME");
		if (partName != null && partName.equals("Data")) { //$NON-NLS-1$
			Runnable longJob = new Runnable() {
				public void run() {
					dataEditor.loadData();
				}
			};
			// The method showWhile() will show a visual indication (as cursor)
			// that lengthy processing is in progress on a graphical control
			BusyIndicator.showWhile(getDisplay(), longJob);
		} else
			super.selectTabItem(tabItem);
	}

}
