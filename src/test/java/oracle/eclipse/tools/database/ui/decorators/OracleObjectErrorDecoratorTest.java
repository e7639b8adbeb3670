/*
 * Checks that OracleObjectErrorDecorator puts its error overlay on an invalid procedure and on the
 * body folder of a package whose body does not compile, and not on a valid procedure or a valid
 * package specification. Each decoration is a dynamic proxy that records every addOverlay argument
 * in overlays, so the size of that list tells which calls added an overlay. startPlugin creates a
 * Display and sets an OracleDBUIPlugin instance into the plug-in class's static field by
 * reflection before any decorating; the display is disposed after the test.
 */
package oracle.eclipse.tools.database.ui.decorators;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleObjectErrorDecoratorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One list is shared by every proxy made in a test, so counts add up across decorate calls.
	 */
	private final List<Object> overlays = new ArrayList<>();
	private Display display;

	@After
	public void dispose() {
		if (display != null)
			display.dispose();
	}

	@Test
	public void invalidObjectsAndBodiesGetTheErrorOverlay() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		// BAD's IF has no END IF and the PK body's procedure is not closed properly, so both
		// compile with errors, while GOOD and the PK specification are valid.
		run(scott, "CREATE PROCEDURE GOOD AS\nBEGIN\n NULL;\nEND GOOD;",
				"CREATE PROCEDURE BAD AS\nBEGIN\n IF 1 = 1 THEN\n NULL;\nEND BAD;",
				"CREATE PACKAGE PK AS\n PROCEDURE P;\nEND PK;",
				"CREATE PACKAGE BODY PK AS\n PROCEDURE P IS\n BEGIN\n NULL;\nEND PK;");
		OracleSchema schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'"))
				.getSchemas().get(0);
		startPlugin();

		OracleObjectErrorDecorator decorator = new OracleObjectErrorDecorator();
		decorator.decorate(schema.getRoutines().get(0), decoration()); // BAD
		// Only BAD has added an overlay so far.
		assertEquals(1, overlays.size());
		decorator.decorate(schema.getRoutines().get(1), decoration()); // GOOD
		decorator.decorate(schema.getPackages().get(0), decoration()); // the specification is valid
		assertEquals(1, overlays.size());
		OraclePackage pk = (OraclePackage) schema.getPackages().get(0);
		// The folder wraps pk, and decorating it reports the failed body, which brings the count
		// to two.
		decorator.decorate(new PackageBodyFolder("Body", "Body", pk), decoration());
		assertEquals(2, overlays.size());
	}

	private IDecoration decoration() {
		// Every call returns null, so this works only for IDecoration methods that return void or
		// an object.
		return (IDecoration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDecoration.class },
				(proxy, m, args) -> {
					if (m.getName().equals("addOverlay"))
						overlays.add(args[0]);
					return null;
				});
	}

	/** The decorator takes its overlay from the plug-in's image registry, which needs a display. */
	private void startPlugin() throws Exception {
		display = new Display();
		// The static plugin field is set directly, without starting the bundle, so the plug-in's
		// static access finds an instance whose image registry can use the display.
		Field plugin = OracleDBUIPlugin.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new OracleDBUIPlugin());
	}
}
