/*
 * Shows and edits the rows of one database table in a tab that is only filled when first needed.
 * The constructor reads the table from the edit context, and create adds an empty tab item tagged
 * with its part name. The first loadData call builds the virtual grid, content provider, cell
 * cursor and context menu, and later calls do nothing. Row deletes, inserts and cell edits go into
 * the shared ITableData and mark the enclosing ObjectEditor dirty. doSave writes the changes
 * through the Results view and clears the dirty state on success, while doRevert discards them.
 * The askConfirmation flag, set by deletes, makes the next save ask the user first.
 */
package oracle.eclipse.tools.database.ui.editors.table;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.editors.ObjectEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.datatools.sqltools.data.internal.core.editor.IRowData;
import org.eclipse.datatools.sqltools.data.internal.core.editor.ITableData;
import org.eclipse.datatools.sqltools.data.internal.ui.OutputItemAdapter;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;

public class OracleTableDataEditor {
	/**
	 * Upper bound on the item count given to the virtual grid, used by both loadData and doRevert;
	 * a table of 5000 rows shows 1000 items.
	 */
	private static final int INITIALMAXROWS = 1000;
	private TabFolder tabFolder;
	private TabItem tabItem;
	private TableViewer tableViewer;
	private IPartEditContext context = null;
	private DatabaseObject dbObject;
	private Table sqlTable;
	/**
	 * Cell cursor that tracks the selected row and column; it is created in loadData, so the do*
	 * methods and menu actions need loadData to have run first.
	 */
	protected OracleTableDataTableCursor cursor;
	protected ITableData tableData;
	private String partName; // This corresponds to Eclipse part name
	private String partLabel;
	private boolean askConfirmation; // Whether removing rows must be confirmed on save
	/**
	 * Set at the end of loadData even when loading the data failed, so a failed load is not
	 * retried on the next selection.
	 */
	private boolean dataLoaded = false;

	/**
	 * The database object's Oracle object is cast to Table here, so an object of any other kind
	 * throws ClassCastException during construction.
	 */
	public OracleTableDataEditor(TabFolder tabFolder, String partName,
			String partLabel, IPartEditContext context) {
		this.tabFolder = tabFolder;
		this.partName = partName;
		this.partLabel = partLabel;
		this.context = context;
		this.dbObject = context.getDatabaseObject();
		this.sqlTable = (Table) this.dbObject.getOracleObject();
	}

	/**
	 * Adds only the tab and its "PART_NAME" tag; TableComposite.selectTabItem reads that tag to
	 * decide that selecting this tab runs loadData, which attaches the grid control later.
	 */
	public void create() {
		this.tabItem = new TabItem(this.tabFolder, SWT.NONE);
		this.tabItem.setText(this.partLabel);
		this.tabItem.setData("PART_NAME", this.partName);
	}

	public void setVisible() {
		loadData();
	}

	protected void loadData() {
		if (!dataLoaded) {
			// VIRTUAL: the content provider relies on the grid being filled by item count.
			org.eclipse.swt.widgets.Table gtable = new org.eclipse.swt.widgets.Table(
					tabFolder, SWT.VIRTUAL | SWT.HIDE_SELECTION);
			tableViewer = new TableViewer(gtable);
			tableViewer.getTable().setHeaderVisible(true);
			tableViewer.getTable().setLinesVisible(true);
			tableViewer.getTable().setLayoutData(
					new GridData(GridData.FILL_BOTH));
			tableViewer
					.setLabelProvider(new OracleTableDataLabelProvider());
			OracleTableDataContentProvider contentProvider = new OracleTableDataContentProvider();
			tableViewer.setContentProvider(contentProvider);
			contentProvider.setEditor(this);

			tabItem.setControl(gtable);
			try {
				// If this constructor throws, tableData stays null; the cursor and menu are still
				// built below, and isReadonly then reports the editor as read-only.
				tableData = new OracleTableData(sqlTable);
				configureTable();
				
				// Limit the max number of rows to retrieve
				int rowCount = ((OracleTableData)tableData).getSqlRowCount();
				
				if(rowCount > INITIALMAXROWS){
					rowCount = INITIALMAXROWS;
				}
				
				// The item count is set before setInput because the grid is virtual and the
				// content provider fills items by index up to this count.
				tableViewer.getTable().setItemCount(rowCount);
				tableViewer.setInput(tableData);

			} catch (CoreException core) {
				String title = DBToolsUiMessages.TableDataEditor_ErrorInitializingEditor;
				ErrorDialog.openError(tableViewer.getControl().getShell(),
						title, null, core.getStatus());
			} catch (Exception ex) {
				LoggingService.logException(OracleDBUIPlugin.getInstance(), ex);
				MessageDialog.openError(tableViewer.getControl().getShell(),
						DBToolsUiMessages.TableDataEditor_ErrorInitializingEditor, ex.toString());
			}

			cursor = new OracleTableDataTableCursor(tableViewer);
			// An empty table gets no initial cell selection, because there is no row 0 to select.
			if (tableViewer.getTable().getItemCount() > 0)
				cursor.setSelection(0, 0);
			createContextMenu();
			
			dataLoaded = true;
		}
	}

	/**
	 * One TextCellEditor instance is shared by every column. The column properties are the column
	 * names, which the cell modifier receives to tell which column is being edited. pack after
	 * setWidth(100) resizes each column to fit its header.
	 */
	protected void configureTable() {
		TextCellEditor textEditor = new TextCellEditor(tableViewer.getTable());
		CellEditor editors[] = new CellEditor[tableData.getColumnCount()];
		String props[] = new String[tableData.getColumnCount()];
		for (int i = 0; i < tableData.getColumnCount(); i++) {
			TableColumn col = new TableColumn(tableViewer.getTable(), SWT.NONE);
			col.setWidth(100);
			col.setText(tableData.getColumnHeader(i));
			col.pack();
			editors[i] = textEditor;
			props[i] = tableData.getColumnName(i);
		}
		tableViewer.setCellEditors(editors);
		tableViewer.setColumnProperties(props);
		tableViewer
				.setCellModifier(new OracleTableDataCellModifier(this, tableViewer));
	}

	public void dispose() {
		if (tableData != null)
			tableData.dispose();
	}

	protected void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// Clearing the menu before each showing makes every action below be created again, so each
		// isEnabled is checked against the current cursor row and dirty state.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				Action countRows = new Action() {
					public void run() {
						doCountRows();
					}
				};
				countRows.setText(DBToolsUiMessages.TableDataEditor_CountRows);
				mgr.add(countRows);

				Action deleteRow = new Action() {
					public void run() {
						doDelete();
					}

					public boolean isEnabled() {
						// Uses the same IRowData test as getRow, so doDelete never receives a null
						// row when it is started from this menu.
						if (!isReadonly() && getCursor().getRow() != null
								&& getCursor().getRow().getData() instanceof IRowData)
							return true;
						return false;
					}
				};
				deleteRow.setText(DBToolsUiMessages.TableDataEditor_DeleteRow);
				mgr.add(deleteRow);

				Action updateValue = new Action() {
					public void run() {
						doUpdateValue();
					}

					public boolean isEnabled() {
						if (!isReadonly() && cursor.getRow() != null)
							return true;
						return false;
					}
				};
				updateValue.setText(DBToolsUiMessages.TableDataEditor_EditValue);
				mgr.add(updateValue);

				Action insertRow = new Action() {
					public void run() {
						doInsertRow();
					}

					public boolean isEnabled() {
						return !isReadonly();
					}
				};
				insertRow.setText(DBToolsUiMessages.TableDataEditor_InsertRow);
				mgr.add(insertRow);

				Action saveAction = new Action() {
					public void run() {
						doSave(new NullProgressMonitor());
					}

					public boolean isEnabled() {
						// Save and Revert are enabled only while the enclosing editor is dirty;
						// context.getEditor() must be an ObjectEditor or this cast fails.
						return ((ObjectEditor) (context.getEditor()))
								.isDirty();
					}
				};
				saveAction.setText(DBToolsUiMessages.TableDataEditor_Save);
				mgr.add(saveAction);

				Action revertAction = new Action() {
					public void run() {
						doRevert();
					}

					public boolean isEnabled() {
						return ((ObjectEditor) (context.getEditor()))
								.isDirty();
					}
				};
				revertAction.setText(DBToolsUiMessages.TableDataEditor_Revert);
				mgr.add(revertAction);

			}
		});
		Menu menu = menuMgr.createContextMenu(tableViewer.getTable());
		tableViewer.getTable().setMenu(menu);
		cursor.setMenu(menu);
	}

	/**
	 * The count is queried again on each call and is not capped, so it can exceed the 1000 items
	 * the grid shows.
	 */
	public void doCountRows() {
		int rowCount = ((OracleTableData)tableData).getSqlRowCount();
		String msg = String.format(DBToolsUiMessages.TableDataEditor_RowCountDlgMsg,
				rowCount, sqlTable.getName());
		MessageBox msgBox = new MessageBox(Display.getDefault().getActiveShell());
		msgBox.setMessage(msg);
		msgBox.setText(DBToolsUiMessages.TableDataEditor_RowCountDlgTitle);
		msgBox.open();
	}

	/**
	 * Removes the row from the table data, shrinks the grid by one item and moves the cursor. With
	 * 10 items and the cursor on index 3, the count becomes 9 and the cursor ends on index 3,
	 * which now holds the following row. On the last index 9, the check 10 < 9 fails and the
	 * cursor goes to 8. A single-row table gets no selection.
	 */
	public void doDelete() {
		IRowData row = getRow();
		if (row != null) {
			// The index is read before deleteRow and refresh, while the cursor still points at the
			// deleted item.
			int index = tableViewer.getTable().indexOf(cursor.getRow());
			tableData.deleteRow(row);
			int oldCount = tableViewer.getTable().getItemCount();
			tableViewer.getTable().setItemCount(oldCount - 1);
			tableViewer.refresh(true, false);
			// Reposition the cursor cell after the deletion
			int colIndex = cursor.getColumn();
			if (index + 1 < (oldCount - 1)) {
				cursor.setSelection(index + 1, colIndex);
				if (index < (oldCount - 1))
					cursor.setSelection(index, colIndex);
			} else if ((index - 1) >= 0) {
				cursor.setSelection(index - 1, colIndex);
				if (index < (oldCount - 1))
					cursor.setSelection(index, colIndex);
			}
			cursor.redraw();
			setDirty(true);
			// Makes the next doSave ask for confirmation before it writes the removals.
			askConfirmation = true;
		}
	}

	/**
	 * Inserts after the cursor row, or at index 0 when the grid is empty; with the cursor on index
	 * 4 the new row goes to 5. The grid grows by one, the cursor moves to the new row, and its
	 * cell editor opens at once. Inserts do not set askConfirmation.
	 */
	public IRowData doInsertRow() {
		int oldCount = tableViewer.getTable().getItemCount();
		int insertIndex = 0;
		if (oldCount > 0) {
			insertIndex = tableViewer.getTable().indexOf(cursor.getRow()) + 1;
		}
		IRowData newRow = ((OracleTableData) tableData)
				.insertRow(insertIndex);
		tableViewer.getTable().setItemCount(oldCount + 1);
		tableViewer.refresh(true, false);
		cursor.setSelection(insertIndex, cursor.getColumn());
		cursor.redraw();
		doUpdateValue();
		setDirty(true);
		return newRow;
	}

	public void doUpdateValue() {
		cursor.edit();
	}

	/**
	 * If the user declines the confirmation, this returns without cancelling the monitor and
	 * without clearing the dirty state. Otherwise it creates a Results view entry, marks it
	 * started, saves, and reports the returned status.
	 */
	protected void doSave(IProgressMonitor monitor) {
		if (askConfirmation) {
			String msg = String
					.format(
							DBToolsUiMessages.TableDataEditor_RemoveRowsConfirmation_message,
							sqlTable.getSchema().getName() + "." //$NON-NLS-1$
									+ sqlTable.getName());

			boolean okay = MessageDialog
					.openQuestion(
							tableViewer.getControl().getShell(),
							DBToolsUiMessages.TableDataEditor_RemoveRowsConfirmation_title,
							msg);
			if (!okay)
				return;
		}
		OperationCommand item = initDbOutputItem();
		try {
			ResultsViewAPI resultsView = ResultsViewAPI.getInstance();

			resultsView.createNewInstance(item, null);
			// The status is set to started while the save runs; succeeded and warning are the
			// results treated as success, which clear the dirty and confirmation state.
			resultsView.updateStatus(item, OperationCommand.STATUS_STARTED);
			int ret = tableData.save(new OutputItemAdapter(item));
			resultsView.updateStatus(item, ret);
			// Any other status, or an exception, cancels the monitor and leaves the editor dirty,
			// so the pending changes stay in place.
			if (ret == OperationCommand.STATUS_SUCCEEDED || ret == OperationCommand.STATUS_WARNING) {
				setDirty(false);
				askConfirmation = false;
				tableViewer.refresh(true, false);
				cursor.redraw();
			} else
				monitor.setCanceled(true);
		} catch (Exception ex) {
			monitor.setCanceled(true);
			LoggingService.logException(OracleDBUIPlugin.getInstance(), ex);
		}
	}

	/**
	 * Discards the pending changes, then re-reads the row count with the same cap as loadData so
	 * the grid size matches the stored data again.
	 */
	public void doRevert() {
		tableData.revert();
		
		int rowCount = ((OracleTableData)tableData).getSqlRowCount();
		
		if(rowCount > INITIALMAXROWS){
			rowCount = INITIALMAXROWS;
		}
		
		tableViewer.getTable().setItemCount(rowCount);
		tableViewer.refresh(true, false);
		cursor.redraw();
		setDirty(false);
		askConfirmation = false;
	}

	protected void setDirty(boolean value) {
		((ObjectEditor) context.getEditor()).setDirty(value);
	}

	public boolean isReadonly() {
		// Without table data, after a failed load, nothing can be edited.
		return tableData == null || tableData.isReadonly();
	}

	public ITableData getTableData() {
		return tableData;
	}

	public Table getSqlTable() {
		return sqlTable;
	}

	/**
	 * Returns null when the cursor row's data is not an IRowData; cursor.getRow() itself must not
	 * be null here.
	 */
	private IRowData getRow() {
		Object row = cursor.getRow().getData();
		if (row instanceof IRowData) {
			return (IRowData) row;
		} else
			return null;
	}

	public OracleTableDataTableCursor getCursor() {
		return cursor;
	}

	/**
	 * When the cursor is not on a data row, a new row is placed just before the last item. With 6
	 * items it goes to index 5; the count is then 7, and the cursor selects 7 − 2 = 5, the new
	 * row.
	 */
	public IRowData getOrCreateRow() {
		IRowData row = getRow();
		if (row == null) {
			IRowData newRow = tableData.insertRow();
			tableViewer.insert(newRow, tableViewer.getTable().getItemCount() - 1);
			cursor.setSelection(tableViewer.getTable().getItemCount() - 2,
					cursor.getColumn());
			cursor.redraw();
			return newRow;
		} else
			return row;
	}

	/**
	 * Initialize output item with common info
	 */
	protected OperationCommand initDbOutputItem() {
		String qualifiedTableName = DataCorePlugin.getQualifiedTableName(this.sqlTable);
		int actionType = OperationCommand.ACTION_EDIT;
		String displayStr = qualifiedTableName;
		String consumerName = null;
		// The database is taken from the schema's catalog when one exists, and from the schema
		// otherwise; the connection found for it must be a ConnectionInfoImpl to read the profile
		// name.
		Database database = sqlTable.getSchema().getCatalog() != null ? 
				sqlTable.getSchema().getCatalog().getDatabase() : sqlTable.getSchema().getDatabase();
		ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
		String connectionProfileName = ((ConnectionInfoImpl) connInfo).getConnectionProfile().getName();
		String databaseName = database.getName();

		OperationCommand oCommand = new OperationCommand(actionType,
				displayStr, consumerName, connectionProfileName, databaseName);
		return oCommand;
	}

}
