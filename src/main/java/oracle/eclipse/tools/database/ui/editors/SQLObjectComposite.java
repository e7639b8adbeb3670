package oracle.eclipse.tools.database.ui.editors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.util.Pair;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlGenerator;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class for a View displaying a Database objects table data
 */
public abstract class SQLObjectComposite extends Composite implements ObjectEditor.IPartEdit{

	public static final String PART_NAME_PROPERTY = "PART_NAME";
	public static final String PART_DISPLAY_VERTICALLY = "PART_DISPLAY VERTICALLY";
	public static final String SQL_PART_NAME = "SQL";
	public static final String OBJECT_DETAIL_PART_NAME = "Details";
	public static final String OBJECT_GRANTS_PART_NAME = "Grants";
	
	
	/**
	 * The <code>IPartEditContext</code> defining the view
	 */
	protected IPartEditContext context = null;

	/**
	 * The TabFolder for this view
	 */
	protected TabFolder tabFolder;

	/**
	 * Flag to indicate that Sql has already been generated
	 */
	private boolean sqlGenerated = false;

	/**
	 * The object generation SQL String
	 */
	private String sqlString;

	/**
	 * The system default newline character(s)
	 */
	protected static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Tabs keyed by part name; adding a part again under the same name replaces the earlier entry.
	 */
	protected HashMap<String, TabItem> tabItemMap = new HashMap<String, TabItem>();

	// use to determine which parts have already been loaded
	protected HashMap<String, Boolean> partDataLoadMap = new HashMap<String, Boolean>();

	/**
	 * Result sets kept per part so dispose() can close them. A part that is loaded again
	 * overwrites its entry without closing the old set.
	 */
	protected HashMap<String, ResultSet> resultSets = new HashMap<String, ResultSet>();
	/**
	 * Bound in order: owner, object name, object type. The result is shown in name/value form, and
	 * only its first row is read.
	 */
	protected final String objectDetailQuery = "SELECT * FROM ALL_OBJECTS where owner = ? and object_name = ? and object_type = ?";
	protected PreparedStatement objectDetailStmt = null;
	
	/**
	 * Bound in order: grantor (the object's owner) and table name.
	 */
	protected final String objectGrantsQuery = "SELECT privilege, grantee, grantable, grantor, table_name FROM ALL_TAB_PRIVS where grantor = ? and table_name = ? ";
	protected PreparedStatement objectGrantsStmt = null;
	/**
	 * Constructor
	 * 
	 * @param context
	 *          the <code>IPartEditContext</code> defining the view
	 * @param parent
	 *          a <code>Composite</code> view for this content
	 * @param style
	 *          the style for this content
	 */
	public SQLObjectComposite(IPartEditContext context, Composite parent, int style) {
		super(parent, style);

		// The parent must be a TabFolder; any other parent fails this cast with
		// ClassCastException. Tabs are created on that folder, not on this composite.
		tabFolder = (TabFolder) parent;
		this.context = context;
	}

	/*
	 * method to return the data for the object part specified
	 */
	protected abstract ResultSet getPartData(String partName) throws SQLException;

	/*
	 * Add columns to the table viewer based on the ResultSet meta data
	 */
	protected String[] addColumnsFromMetaData(TableViewer tableViewer, ResultSet rs, String viewTitle) {
		// Stays null if reading the metadata fails before the array is built. The caller then
		// passes null to setColumnProperties.
		String[] columnProperties = null;
		
		try {
			// Add columns to the table viewer based on the ResultSet meta data
			ResultSetMetaData metaData = rs.getMetaData();

			Table table = tableViewer.getTable();
			TableLayout layout = new TableLayout();

			// One entry per result column, at zero-based index i-1, because JDBC columns are
			// numbered from 1.
			columnProperties = new String[metaData.getColumnCount()];

			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				String text = metaData.getColumnLabel(i);
				columnProperties[i - 1] = text;

				// Keys look like "partName.COLUMN_LABEL". The view properties use them for titles
				// and visibility, and SQLObjectDataProvider builds the same keys.
				String columnKey = viewTitle + "." + text;
				TableColumn tc = new TableColumn(table, SWT.NONE);
				tc.setText(context.getViewProperties().getColumnTitle(columnKey));
				if (context.getViewProperties().isVisible(columnKey)) {
					// Width is 10 px per label character: a 6-character label gives 60 px. Hidden
					// columns get width 0 and cannot be resized.
					layout.addColumnData(new ColumnPixelData(text.length() * 10, true, true));
				} else {
					layout.addColumnData(new ColumnPixelData(0, false, false));
				}
			}
			table.setLayout(layout);
			return columnProperties;
			
		} catch (SQLException se) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
		}
		return columnProperties;
	}

	/**
	 * Method to create object parts that will have data associated with them
	 * i.e. Columns, Indexes...
	 * 
	 * @param partName
	 *          a <code>String</code> with the object part to show data for
	 * @throws SQLException
	 */
	protected void add(String partName, String partLabel, ResultSet rs) throws SQLException {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(partLabel);

		Table table = createTable(tabFolder);
		tabItem.setControl(table);
		table.setVisible(true);

		TableViewer tableViewer = new TableViewer(table);
		// Columns must exist before the data provider is built, because the provider reads the
		// column properties in its constructor.
		String[] columnProperties = addColumnsFromMetaData(tableViewer, rs, partName);
		tableViewer.setColumnProperties(columnProperties);
		tableViewer.setUseHashlookup(true);
		// The provider reads every row and closes rs. The set stored below is therefore already
		// closed.
		SQLObjectDataProvider dataProvider = new SQLObjectDataProvider(rs, partName, tableViewer);

		tableViewer.setContentProvider(dataProvider);
		tableViewer.setLabelProvider(dataProvider);
		tableViewer.setInput(context.getDatabaseObject());

		tabItemMap.put(partName, tabItem);
		// indicate that the data for this part has been loaded
		partDataLoadMap.put(partName, true);
		resultSets.put(partName, rs);
	}

	/**
	 * Method to create object parts that will be lazy loaded i.e. Table Columns,
	 * Indexes...
	 * 
	 * @param partName
	 *          a <code>String</code> with the object part to add
	 */
	protected void add(String partName, String partLabel) {
		add(partName, partLabel, false);
	}
	
	/**
	 * Creates only the tab. Data is fetched on first selection through internalSelectTabItem,
	 * which finds the part by its PART_NAME_PROPERTY value.
	 */
	protected void add(String partName, String partLabel, boolean vertical) {
		TabItem lazyItem = new TabItem(tabFolder, SWT.NONE);
		lazyItem.setText(partLabel);

		lazyItem.setData(PART_NAME_PROPERTY, partName);
		if(vertical){
			lazyItem.setData(PART_DISPLAY_VERTICALLY, true);
		}
			
		tabItemMap.put(partName, lazyItem);
		partDataLoadMap.put(partName, false);
	}

	/*
	 * Method to create a SWT Table
	 */
	protected Table createTable(Composite parent) {
		Table table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		// Hidden until a caller attaches the table to a tab and shows it.
		table.setVisible(false);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		return table;
	}

	/**
	 * Method to add SQLException error message to the TabItem
	 * 
	 * @param tabItem
	 *          a <code>TabItem</code> to add the error message to
	 * @param se
	 *          a <code>SQLException</code> to display
	 */
	protected void addExceptionMessage(TabItem tabItem, SQLException se) {
		Text text = new Text(tabFolder, SWT.MULTI);
		// If the exception has no message, a null is passed to setText.
		text.setText(se.getMessage());
		tabItem.setControl(text);
	}

	/**
	 * Method to add the SQL view
	 */
	protected void addSqlTab() {
		addSqlTab(DBToolsUiMessages.SqlObjectComposite_SqlTabLabel);
	}
	
	protected void addSqlTab(String tabLabel) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setData(PART_NAME_PROPERTY, SQL_PART_NAME);
		tabItemMap.put(SQL_PART_NAME, tabItem);
		partDataLoadMap.put(SQL_PART_NAME, false);
	}
	
	protected void addObjectDetailTab(String tabLabel){
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setData(PART_NAME_PROPERTY, OBJECT_DETAIL_PART_NAME);
		tabItem.setData(PART_DISPLAY_VERTICALLY, true);
		tabItemMap.put(OBJECT_DETAIL_PART_NAME, tabItem);
		partDataLoadMap.put(OBJECT_DETAIL_PART_NAME, false);
	}
	
	protected void addObjectGrantsTab(String tabLabel){
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(tabLabel);
		tabItem.setData(PART_NAME_PROPERTY, OBJECT_GRANTS_PART_NAME);
		tabItemMap.put(OBJECT_GRANTS_PART_NAME, tabItem);
		partDataLoadMap.put(OBJECT_GRANTS_PART_NAME, false);
	}
	
	/**
	 * Add a tab for the give contents which will be displayed in key=value format
	 * of
	 * 
	 * @param partName
	 *          a <code>String</code> partName to acquire data for
	 * @param partLabel
	 *          a <code>String</code> label to display for
	 */
	protected void addPropertiesTab(String partName, String partLabel, List<Pair<String, String>> props) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(partLabel);
		tabItem.setData(PART_NAME_PROPERTY, partName);

		// This tab is not entered in tabItemMap. internalSelectTabItem therefore does nothing for
		// it, and its rows are fixed at creation.
		addPropertiesToTabItem(tabItem, props);
	}

	private void addPropertiesToTabItem(TabItem tabItem, List<Pair<String, String>> props) {
		Table table = createTable(tabFolder);
		tabItem.setControl(table);
		table.setVisible(true);

		TableLayout layout = new TableLayout();

		TableColumn nameTc = new TableColumn(table, SWT.NONE);
		nameTc.setText(DBToolsUiMessages.SqlObjectComposite_nameLabel);
		layout.addColumnData(new ColumnPixelData(150, true, true));

		TableColumn valueTc = new TableColumn(table, SWT.NONE);
		valueTc.setText(DBToolsUiMessages.SqlObjectComposite_valueLabel);
		layout.addColumnData(new ColumnPixelData(200, true, true));

		table.setLayout(layout);
		for (Pair<String, String> prop : props) {
			String key = prop.getFirst();
			String value = prop.getSecond();
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(new String[] { key, value });
		}
	}

	/**
	 * Method to return the view's SQL generation String
	 * 
	 * @return a SQL generation String
	 */
	protected String getSql() {
		// Generated once and cached. Later calls return the same text even if the object has
		// changed.
		if (!sqlGenerated) {
			OracleObject oracleObj = context.getDatabaseObject().getOracleObject();
			// Runs only when assertions are on. Otherwise a non-SQLObject fails at the cast below.
			assert oracleObj instanceof SQLObject;
			SQLObject sqlObject = (SQLObject) oracleObj;
			
			if (oracleObj instanceof OraclePackage){
				// For a package, DDL is generated from its specification only.
				sqlObject = ((OraclePackage) oracleObj).getSpecification();
			}
			SQLObject[] elements = new SQLObject[] { sqlObject };
			String[] sqls = new OracleDdlGenerator().createSQLObjects(elements, true, true, null);
			StringBuilder buf = new StringBuilder();

			// Output starts with a newline. Each statement ends with ";" and a blank line.
			buf.append(NEWLINE);
			for (String sql : sqls) {
				buf.append(sql);
				buf.append(";");
				buf.append(NEWLINE);
				buf.append(NEWLINE);
			}
			sqlString = buf.toString();
			sqlGenerated = true;
		}
		return sqlString;
	}
	
	protected ResultSet getObjectDetailData() throws SQLException{
		ResultSet rset = null;
		DatabaseObject dbObj = context.getDatabaseObject();
		Connection connection = dbObj.getConnection();		

		// Each call replaces the field, so only the last statement is closed in dispose().
		objectDetailStmt = connection.prepareCall(objectDetailQuery);
		objectDetailStmt.setString(1, dbObj.getOwner());
		objectDetailStmt.setString(2, dbObj.getName());
		objectDetailStmt.setString(3, dbObj.getType());

	    rset = objectDetailStmt.executeQuery();

		return rset;
	}
	
	protected ResultSet getObjectGrantsData() throws SQLException{
		ResultSet rset = null;
		DatabaseObject dbObj = context.getDatabaseObject();
		Connection connection = dbObj.getConnection();		

		objectGrantsStmt = connection.prepareCall(objectGrantsQuery);
		objectGrantsStmt.setString(1, dbObj.getOwner());
		objectGrantsStmt.setString(2, dbObj.getName());
	     
	     rset = objectGrantsStmt.executeQuery();
		
		return rset;
	}

	public void dispose() {
		// close the result sets
		// and any prepared statements
		try {
			Iterator<ResultSet> it = resultSets.values().iterator();

			while (it.hasNext()) {
				ResultSet rs = it.next();
				if (rs != null)
					rs.close();
			}

			// Statements are closed after their result sets. An exception on any close skips all
			// the closes after it.
			if (objectDetailStmt != null) 
				objectDetailStmt.close();
			
			if (objectGrantsStmt != null)
				objectGrantsStmt.close();
			
		} catch (SQLException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
		super.dispose();
	}

	protected void selectTabItem(final TabItem tabItem) {

		Runnable longJob = new Runnable() {
			public void run() {
				try {
					internalSelectTabItem(tabItem);
				} catch (SQLException se) {
					addExceptionMessage(tabItem, se);
				}
			}
		};
		// Runs on the UI thread with a busy cursor. SQL errors replace the tab's content with the
		// message text.
		BusyIndicator.showWhile(getDisplay(), longJob);
	}

	/*
	 * This method is used to establish the contents of the currently selected
	 * tab. All contents will be lazy loaded here
	 */
	protected void internalSelectTabItem(TabItem tabItem) throws SQLException {
		final String partName = (String) tabItem.getData(PART_NAME_PROPERTY);
		// Tabs without a part name have static content and need no loading.
		if (partName == null) {
			return;
		}
		TabItem lazyItem = tabItemMap.get(partName);
		if (null != lazyItem) {
			// Unboxing; a part in tabItemMap always has an entry here, because every add puts
			// both.
			boolean dataLoaded = partDataLoadMap.get(partName);
			if (!dataLoaded) {
				if (partName.equals(SQL_PART_NAME)) {
					Text text = new Text(tabFolder, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
					text.setLayoutData(gd);
					// The system's white, which the display owns and disposes.
					text.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
					text.setText(getSql());
					tabItem.setControl(text);
				} else {
					ResultSet rs = null;
					if(partName.equals(OBJECT_DETAIL_PART_NAME)){
						rs = getObjectDetailData();
					}else if (partName.equals(OBJECT_GRANTS_PART_NAME)){
						rs = getObjectGrantsData();
					}else {
						rs = getPartData(partName);
					}

					boolean vertical = false;
					if(tabItem.getData(PART_DISPLAY_VERTICALLY) != null){
						// Vertical parts are shown as name/value pairs from the first row. Any
						// other rows are ignored.
						vertical = (Boolean)tabItem.getData(PART_DISPLAY_VERTICALLY);
					}
					
					if(vertical){
						List<Pair<String, String>> props = resultSetToProperties(rs);
						addPropertiesToTabItem(tabItem, props);
					}else{
						// A null result leaves the tab without a control but still marks it as
						// loaded.
						if (rs != null) {
							Table table = createTable(tabFolder);
							tabItem.setControl(table);
							table.setVisible(true);
							TableViewer tableViewer = new TableViewer(table);
							String[] columnProperties = addColumnsFromMetaData(tableViewer, rs, partName);
							tableViewer.setColumnProperties(columnProperties);
							tableViewer.setUseHashlookup(true);

							SQLObjectDataProvider dataProvider = new SQLObjectDataProvider(rs, partName, tableViewer);

							tableViewer.setContentProvider(dataProvider);
							tableViewer.setLabelProvider(dataProvider);

							tableViewer.setInput(context.getDatabaseObject());
						}
					}
					resultSets.put(partName, rs);
				}
			}
			tabFolder.layout(true, true);
			// Set even for the SQL tab and for null results, so a failed or empty load is not
			// retried. An exception thrown above skips this line, and the load is tried again on
			// the next selection.
			partDataLoadMap.put(partName, true);
		}
	}

	/**
	 * Method to return the TabFolder for this view
	 * 
	 * @return a TabFolder with tabs for various object parts/details
	 */
	protected TabFolder getTabFolder() {
		return tabFolder;
	}

	/**
	 * @return the context
	 */
	protected IPartEditContext getContext() {
		return context;
	}

	private List<Pair<String, String>> resultSetToProperties(ResultSet rs) throws SQLException {		
		List<Pair<String, String>> props = new ArrayList<Pair<String, String>>();
		ResultSetMetaData metaData = rs.getMetaData();		
		// Only the first row is used. An empty result gives an empty list.
		if(rs.next()){
			for (int i = 1; i<= metaData.getColumnCount(); i++){
				String name = metaData.getColumnLabel(i);
				String value = rs.getString(i);
				
				// Empty strings are shown with the same label as SQL NULL.
				if(value == null || value.length() == 0)
					value = DBToolsUiMessages.SqlObjectComposite_nullValueLabel;
				
				props.add(new Pair<String, String>(name, value));	
			}
		}
		return props;
	}
}
