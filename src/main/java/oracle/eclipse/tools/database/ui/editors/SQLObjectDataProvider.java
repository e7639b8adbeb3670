/*
 * Copies a JDBC result set into an in-memory list of rows and serves it to a JFace table viewer as
 * both content and label provider. The constructor reads every row at once and closes the result
 * set, so the viewer never touches the database. Where DBElementStore has an option list for a
 * column key, a matching value is stored as its option index and turned back into the option text
 * when the cell is drawn.
 */
package oracle.eclipse.tools.database.ui.editors;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.db.DBElementStore;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class SQLObjectDataProvider implements ITableLabelProvider, IStructuredContentProvider {

	/**
	 * One list per result row: the column values in order, then the part name, the status and a
	 * hash code.
	 */
	private ArrayList<ArrayList> data = null;
	private String partName = null;
	private Object[] columnProperties;

	public SQLObjectDataProvider(ResultSet rs, String partName, TableViewer tableViewer) {
		this.partName = partName;
		// Read here, so the viewer's column properties must already be set; the keys used for
		// option lookups come from them.
		this.columnProperties = tableViewer.getColumnProperties();
		populate(rs);
	}

	private void populate(ResultSet rs){
		try {
			// Created before reading, so on an SQLException the rows read so far stay and the
			// error is only logged.
			data = new ArrayList<ArrayList>();

			ResultSetMetaData cMetaData = rs.getMetaData();

			ArrayList<Object> details = new ArrayList<Object>();
			while (rs.next()) {
				for (int i = 1; i <= cMetaData.getColumnCount(); i++) {
					String key = this.partName + ".";
					// A column past the end of the properties gets the bare key "partName." with
					// no column name.
					if((i-1) < columnProperties.length)
						key += columnProperties[i-1];
					final Object o = rs.getObject(i);
					if (null == o)
						details.add(DBToolsUiMessages.SqlObjectComposite_nullValueLabel);
					else {
						List options = DBElementStore.getColumnValueOptions(key);

						if (null == options) {
							details.add(o);

						} else if (options.contains(o)) {
							// Stored as an Integer index, e.g. a value matching the third option
							// becomes 2, and getColumnText maps it back.
							details.add(options.indexOf(o));
						} else {
							details.add(o);
						}
					}
				}
				addMetaData(details, "UNMODIFIED");
				data.add(details);
				details = new ArrayList<Object>();
			}
		} catch (SQLException se) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException se) {
				LoggingService.logException(OracleDBUIPlugin.getInstance(), se);
			}
		}
	}
	/*
	 * Add all metadata to each row for processing
	 */
	private void addMetaData(ArrayList<Object> row, String status) {
		row.add(this.partName);
		row.add(status);
		// The hash is computed after the part name and status are added, so it covers the values
		// plus those two entries.
		row.add(row.hashCode());
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return data.toArray(new ArrayList[data.size()]);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		ArrayList v = (ArrayList) element;

		// Only column positions are read, so the three trailing entries are never shown.
		String textValue = v.get(columnIndex).toString();

		String columnKey = this.partName + "." + columnProperties[columnIndex];
		List values = DBElementStore.getColumnValueOptions(columnKey);
		// Only a stored option index (an Integer) is mapped back; any other value is shown as it is.
		if (null != values && v.get(columnIndex) instanceof Integer) {
			int tempInt = -1;
			try {
				tempInt = Integer.parseInt(textValue);
			} catch (java.lang.NumberFormatException e) {
				return textValue;
			}

			// An index outside the option list falls back to the number's own text.
			if (tempInt >= 0 && tempInt < values.size())
				return (String) values.get(tempInt);
			else
				return textValue;
		} else {
			return textValue;
		}
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {


		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}
	
	@Override
	public void dispose() {
		data = null;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
