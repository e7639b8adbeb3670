/*
 * Builds a schema diagram model from a SCOTT schema with two linked tables and a view, and checks
 * the nodes, their column children and the foreign key relationship. The model needs a running
 * workbench, so startWorkbench sets up a display, the plug-in singleton and a bare Workbench. That
 * workbench's context answers every lookup with a progress service that runs the build at once in
 * the calling thread. dispose clears the workbench singleton and disposes the display after the
 * test.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.database;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.IProgressService;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaDiagramModelTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Display display;

	@After
	public void dispose() throws Exception {
		// Clearing the static instance keeps the hand-built workbench from reaching later tests in
		// the same JVM.
		setStatic(Workbench.class, "instance", null);
		display.dispose();
	}

	@Test
	public void tablesBecomeNodesWithTheirColumnsAndForeignKeysBecomeRelationships() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		Connection scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		StandinCatalog.run(scott, "CREATE TABLE DEPT (DEPTNO NUMBER PRIMARY KEY, DNAME VARCHAR2(14))",
				"CREATE TABLE EMP (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(10), DEPTNO NUMBER REFERENCES DEPT(DEPTNO))",
				"CREATE VIEW EMP_V AS SELECT ENAME FROM EMP");
		OracleSchema schema = (OracleSchema) database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'"))
				.getSchemas().get(0);
		// The workbench must be in place before the model is built, since the constructor runs its
		// build through the workbench's progress service.
		startWorkbench();

		SchemaDiagramModel model = new SchemaDiagramModel(schema);

		assertEquals(List.of("DEPT", "EMP"), names(model.getNodes())); // the view is left out
		Node emp = model.getModelObject("EMP");
		assertEquals(List.of("EMPNO", "ENAME", "DEPTNO"), names(emp.getAllChildren()));
		List<NodeRelationship> fks = emp.findChild("DEPTNO").getSourceRelationships();
		assertEquals(1, fks.size());
		// The relationship's target is the very DEPTNO child of the DEPT node, not another node
		// with the same name.
		assertSame(model.getModelObject("DEPT").findChild("DEPTNO"), fks.get(0).getTarget());
		// The tooltip names the foreign key's table and column, then the primary key's table and
		// column that it points to.
		assertEquals("FK EMP:DEPTNO -> PK DEPT:DEPTNO", fks.get(0).getTooltip());
	}

	private static List<String> names(List<Node> nodes) {
		List<String> names = new ArrayList<>();
		for (Node node : nodes)
			names.add(node.getName());
		return names;
	}

	/**
	 * The model takes its icons from the plug-in's image registry and runs its build through the
	 * workbench's progress service: a display, the plug-in, and a workbench whose progress service
	 * runs the build in this thread.
	 */
	private void startWorkbench() throws Exception {
		display = new Display();
		setStatic(OracleDBUIPlugin.class, "plugin", new OracleDBUIPlugin());
		// The proxy treats every call as a run call: it starts the runnable passed as the third
		// argument with a null monitor and ignores the first two arguments.
		IProgressService progress = (IProgressService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProgressService.class }, (proxy, m, args) -> {
					((IRunnableWithProgress) args[2]).run(new NullProgressMonitor());
					return null;
				});
		IEclipseContext context = (IEclipseContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEclipseContext.class }, (proxy, m, args) -> progress);
		// Unsafe.allocateInstance creates the Workbench without running its constructor, so no
		// real workbench starts up; only e4Context is filled in afterwards.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Workbench workbench = (Workbench) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
				Workbench.class);
		Field e4Context = Workbench.class.getDeclaredField("e4Context");
		e4Context.setAccessible(true);
		e4Context.set(workbench, context);
		setStatic(Workbench.class, "instance", workbench);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
