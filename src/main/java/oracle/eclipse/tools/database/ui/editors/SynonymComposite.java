package oracle.eclipse.tools.database.ui.editors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.modelbase.db.OraPublicSynonym;
import oracle.eclipse.tools.database.modelbase.db.Synonym;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A composite class for viewing a synonyms details
 */
public class SynonymComposite extends SQLObjectComposite {

	private String synonymQuery = "select OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME, DB_LINK from all_synonyms where OWNER = ? and SYNONYM_NAME = ?";
	private PreparedStatement stmt = null;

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
	public SynonymComposite(IPartEditContext context, Composite parent, int style) {
		super(context, parent, style);

		// Tab order is details first, then SQL. Item 0 is selected so the details load at once.
		addDetails((TabFolder) getParent());
		addSqlTab();
		selectTabItem(tabFolder.getItem(0));
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void dispose() {

		super.dispose();
		try {
			// Closed after the base class has closed the result sets.
			if (stmt != null)
				stmt.close();
		} catch (SQLException se) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
		}
	}

	/*
	 * method to return the data for the object part specified
	 */
	protected ResultSet getPartData(String partName) throws SQLException {
		ResultSet rs = null;
		Connection connection = context.getDatabaseObject().getConnection();
		Synonym synonym = (Synonym) context.getDatabaseObject().getOracleObject();

		// Replaced on each load; only the last statement is closed in dispose().
		stmt = connection.prepareCall(synonymQuery);

		// Public synonyms are listed under the owner "PUBLIC".
		if (synonym instanceof OraPublicSynonym)
			stmt.setString(1, "PUBLIC");
		else
			stmt.setString(1, synonym.getSchema().getName());
		stmt.setString(2, synonym.getName());

		rs = stmt.executeQuery();

		return rs;
	}

	/* 
	 * Method to add tab with synonym details
	 */
	private void addDetails(final TabFolder tab) {
		// Uses the detail part name, so internalSelectTabItem runs the ALL_OBJECTS query, not
		// getPartData. The tab is shown in name/value form.
		add(OBJECT_DETAIL_PART_NAME, DBToolsUiMessages.Composite_detailTab, true);
		
	}
}
