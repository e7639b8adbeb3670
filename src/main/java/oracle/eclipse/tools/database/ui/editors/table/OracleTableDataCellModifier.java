package oracle.eclipse.tools.database.ui.editors.table;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Objects;

import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.datatools.sqltools.data.internal.core.editor.IRowData;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Item;

/**
 * Edits a cell of the Data tab: the text typed is turned into a value of the column's type (an
 * empty text is NULL); a text that does not fit the type is refused with the data-format message.
 */
public class OracleTableDataCellModifier implements ICellModifier {

	private final OracleTableDataEditor editor;
	private final TableViewer viewer;

	public OracleTableDataCellModifier(OracleTableDataEditor editor, TableViewer viewer) {
		this.editor = editor;
		this.viewer = viewer;
	}

	private int column(String property) {
		// The cell's column is the property's position among the viewer's column properties, or -1
		// when it is absent.
		return Arrays.asList(viewer.getColumnProperties()).indexOf(property);
	}

	public boolean canModify(Object element, String property) {
		// Every cell can be edited unless the table data is read-only, as it is for a view.
		return !editor.isReadonly();
	}

	public Object getValue(Object element, String property) {
		Object value = ((IRowData) element).getValue(column(property));
		// NULL is edited as empty text, and empty text parses back to NULL, so opening and leaving
		// a NULL cell changes nothing.
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	public void modify(Object element, String property, Object value) {
		// The viewer may pass the table item rather than the row, so the row is taken from its
		// data.
		IRowData row = (IRowData) (element instanceof Item ? ((Item) element).getData() : element);
		int col = column(property);
		Object newValue;
		try {
			newValue = toValue((String) value, editor.getTableData().getColumnType(col));
		} catch (IllegalArgumentException e) {
			MessageDialog.openError(viewer.getControl().getShell(), DBToolsUiMessages.TableDataCellModifier_error,
					DBToolsUiMessages.TableDataCellModifier_dataFormatError);
			return;
		}
		// An unchanged value neither marks the row updated nor makes the editor dirty.
		if (Objects.equals(newValue, row.getValue(col)))
			return;
		row.updateValue(col, newValue);
		viewer.refresh(true, false);
		editor.setDirty(true);
	}

	/** The value of the text for a column of the JDBC type; IllegalArgumentException when it does not fit. */
	static Object toValue(String text, int type) {
		if (text == null || text.length() == 0)
			return null;
		switch (type) {
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			// All numeric types parse to BigDecimal after trimming. A bad or blank text throws
			// NumberFormatException, which is an IllegalArgumentException.
			return new BigDecimal(text.trim());
		case Types.DATE:
		case Types.TIMESTAMP:
			String t = text.trim();
			// A ten-character yyyy-mm-dd text gets 00:00:00 appended; any other text must already
			// fit Timestamp.valueOf, or it throws IllegalArgumentException.
			return Timestamp.valueOf(t.length() == 10 ? t + " 00:00:00" : t); //$NON-NLS-1$
		default:
			// Other types keep the text as typed, spaces included.
			return text;
		}
	}
}
