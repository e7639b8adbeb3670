package oracle.eclipse.tools.database.connectivity.editors;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The column titles and visibility of the object editor's tabs, keyed "part.COLUMN" (the tab's part
 * name and the column label of its result). "part.COLUMN" gives the title and "part.COLUMN.visible"
 * ("false" hides it) the visibility; a column without an entry shows its label and is visible.
 */
public class ViewProperties {

	private final Properties properties = new Properties();

	public ViewProperties(InputStream in) throws IOException {
		try {
			properties.load(in);
		} finally {
			// The stream is closed even when loading fails; the caller gives it up.
			in.close();
		}
	}

	public String getColumnTitle(String columnKey) {
		// The default is the text after the first '.', so "columns.NAME" gives "NAME"; a key with
		// no dot gives the whole key.
		return properties.getProperty(columnKey, columnKey.substring(columnKey.indexOf('.') + 1));
	}

	public boolean isVisible(String columnKey) {
		// Only the exact value "false" hides a column.
		return !"false".equals(properties.getProperty(columnKey + ".visible")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
