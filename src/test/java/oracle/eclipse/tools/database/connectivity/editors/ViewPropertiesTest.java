/*
 * Checks how ViewProperties reads part.COLUMN keys from a properties stream: a title entry is used
 * when there is one, otherwise the column label after the part name; a .visible=false entry hides
 * only that part's column.
 */
package oracle.eclipse.tools.database.connectivity.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The "part.COLUMN" keys of the object editor's tabs.
 */
public class ViewPropertiesTest {

	@Test
	public void titleAndVisibilityByPartAndColumn() throws Exception {
		ViewProperties vp = new ViewProperties(new ByteArrayInputStream(
				"Columns.TYPE_NAME=Data Type\nColumns.TABLE_CAT.visible=false\n".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("Data Type", vp.getColumnTitle("Columns.TYPE_NAME"));
		// no entry: the column label after the part name
		assertEquals("INDEX_NAME", vp.getColumnTitle("Indexes.INDEX_NAME"));
		assertFalse(vp.isVisible("Columns.TABLE_CAT"));
		assertTrue(vp.isVisible("Columns.TYPE_NAME"));
		// Visibility is kept per part, so hiding Columns.TABLE_CAT leaves Indexes.TABLE_CAT shown.
		assertTrue(vp.isVisible("Indexes.TABLE_CAT"));
	}
}
