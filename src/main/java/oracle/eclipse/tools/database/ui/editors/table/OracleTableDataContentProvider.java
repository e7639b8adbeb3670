package oracle.eclipse.tools.database.ui.editors.table;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the Data tab's virtual table the rows of the editor's table data as the table shows them.
 */
public class OracleTableDataContentProvider implements ILazyContentProvider {

	private OracleTableDataEditor editor;
	private TableViewer viewer;

	public void setEditor(OracleTableDataEditor editor) {
		this.editor = editor;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The viewer is kept from the input change, because updateElement needs it to replace the
		// item.
		this.viewer = (TableViewer) viewer;
	}

	public void updateElement(int index) {
		// getRows skips deleted rows, so index counts only the shown ones. An index past their end
		// leaves the item as it is.
		java.util.Vector rows = editor.getTableData().getRows();
		if (index < rows.size())
			viewer.replace(rows.get(index), index);
	}

	public void dispose() {
	}
}
