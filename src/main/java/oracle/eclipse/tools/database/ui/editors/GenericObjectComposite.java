/*
 * Builds the editor tabs for code objects: source code, optional grants and details, in that
 * order. It then selects the first tab, so the source code tab is the one shown on opening.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.eclipse.tools.database.connectivity.editors.IPartEditContext;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class GenericObjectComposite extends SQLObjectComposite {

	public GenericObjectComposite(IPartEditContext context, Composite parent, int style, boolean addGrantsTab) {
		super(context, parent, style);

		addSqlTab(DBToolsUiMessages.SqlObjectComposite_CodeTabLabel);
		// Callers pass false for object types without grants, such as sequences.
		if (addGrantsTab) {
			addObjectGrantsTab(DBToolsUiMessages.Composite_grantsTab);
		}
		addObjectDetailTab(DBToolsUiMessages.Composite_detailTab);

		selectTabItem(tabFolder.getItem(0));

	}

	@Override
	public
	void doSave(IProgressMonitor monitor) {
		// nothing to do
	}

	@Override
	protected ResultSet getPartData(String partName) throws SQLException {
		return null;
	}

}
