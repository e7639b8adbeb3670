/*
 * Checks how the explorer's Sorter orders its nodes. A mixed list of folder nodes is sorted
 * through compare, and the classes that result are checked against the group order. The package
 * body folder is then compared with a plain label in both argument orders, and two plain strings
 * are compared with each other.
 */
package oracle.eclipse.tools.database.ui.explorer.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.ui.explorer.virtual.OracleSchemaNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleViewNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OtherUsersFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.RecycleBinFolder;

import org.junit.Test;

public class SorterTest {

	private final Sorter sorter = new Sorter();
	/**
	 * Every node built below gets this same parent object.
	 */
	private final Object parent = new Object();

	@Test
	public void foldersFollowTheGroupOrderAndTheBodyFolderComesFirst() {
		// The input is the exact reverse of the expected order, so the assertion fails unless the
		// sort moves every element.
		List<Object> folders = new ArrayList<>(List.of(new OtherUsersFolder("o", "o", parent),
				new RecycleBinFolder("r", "r", parent), new PackageFolder("p", "p", parent),
				new OracleViewNode("v", "v", parent), new OracleTableNode("t", "t", parent),
				new OracleSchemaNode("s", "s", parent)));
		// List.sort needs a Comparator, so the lambda adapts compare by passing null in the first
		// argument's place.
		folders.sort((a, b) -> sorter.compare(null, a, b));
		List<Class<?>> order = new ArrayList<>();
		for (Object folder : folders)
			order.add(folder.getClass());
		// a group that is not an Oracle folder's sorts before all of them
		assertEquals(List.of(OracleSchemaNode.class, OracleTableNode.class, OracleViewNode.class, PackageFolder.class,
				RecycleBinFolder.class, OtherUsersFolder.class), order);

		PackageBodyFolder body = new PackageBodyFolder("b", "b", parent);
		// Both argument orders are checked, -1 one way and 1 the other, so the body folder sorts
		// first whichever side it is on.
		assertEquals(-1, sorter.compare(null, body, "AAA"));
		assertEquals(1, sorter.compare(null, "AAA", body));
		// anything else by its label
		assertTrue(sorter.compare(null, "HIRE", "HEADCOUNT") > 0);
	}
}
