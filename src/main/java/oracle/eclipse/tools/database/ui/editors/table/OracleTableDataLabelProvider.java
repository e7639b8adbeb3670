package oracle.eclipse.tools.database.ui.editors.table;

import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.datatools.sqltools.data.internal.core.editor.IRowData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The text of a cell of the Data tab: its value, or the null label.
 */
public class OracleTableDataLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getColumnText(Object element, int columnIndex) {
		Object value = ((IRowData) element).getValue(columnIndex);
		// The null label keeps NULL apart from an empty string, which shows as an empty cell.
		return value == null ? DBToolsUiMessages.TableDataLabelProvider_null : value.toString();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
