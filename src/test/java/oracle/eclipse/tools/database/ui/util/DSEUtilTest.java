/*
 * Checks the routine identifiers that DSEUtil gives a PL/SQL package, its body and one member, and
 * runs package members through LaunchingJob. Before each test, a package PK with three members is
 * created over StandinCatalog's database. A profile named TEST wrapping the SCOTT connection is
 * set into the profile manager and registered as the loaded database's connection, so identifiers
 * name TEST. The run test first sets up the SQL Results view plug-in and keeps result items in
 * memory. It then takes each launch's result as the last result the manager holds.
 */
package oracle.eclipse.tools.database.ui.util;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.VersionProviderConnection;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.internal.InternalProfileManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.Parameter;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;
import org.eclipse.datatools.sqltools.result.ResultsViewPlugin;
import org.eclipse.datatools.sqltools.result.core.IResultManagerListener;
import org.eclipse.datatools.sqltools.result.model.IResultInstance;
import org.eclipse.datatools.sqltools.result.model.ResultItem;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchingJob;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;

import sun.misc.Unsafe;

/**
 * Routine identifiers of packages and their members, and runs of package subprograms, over the stand-in
 * database connected as the profile TEST.
 */
@SuppressWarnings("restriction")
public class DSEUtilTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Connection scott;
	private OraclePackage pk;

	@BeforeClass
	public static void registry() throws Exception {
		// DTP's containment service, which DSEUtil walks up to the database, reads its providers from the registry
		StandinCatalog.registerSqmCore();
	}

	@Before
	public void connectProfile() throws Exception {
		StandinCatalog.create(dir.getRoot().getPath());
		scott = DriverManager.getConnection(URL, "SCOTT", "tiger");
		// PK declares ADD_LOG, CNT and BAD in that order, and the tests pick them by position: 0,
		// 1 and 2. ADD_LOG inserts a row and prints a line, CNT returns the row count, and BAD is
		// the member the run test expects to fail.
		run(scott, "CREATE TABLE LOG_T (ID NUMBER, MSG VARCHAR2(100))",
				"CREATE PACKAGE PK AS\n PROCEDURE ADD_LOG(P_ID NUMBER, P_MSG VARCHAR2);\n FUNCTION CNT RETURN NUMBER;\n PROCEDURE BAD;\nEND PK;",
				"CREATE PACKAGE BODY PK AS\n PROCEDURE ADD_LOG(P_ID NUMBER, P_MSG VARCHAR2) IS\n BEGIN\n  INSERT INTO LOG_T VALUES (P_ID, P_MSG);\n"
						+ "  DBMS_OUTPUT.PUT_LINE('inserted ' || P_ID || ': ' || P_MSG);\n END;\n"
						+ " FUNCTION CNT RETURN NUMBER IS N NUMBER;\n BEGIN\n  SELECT COUNT(*) INTO N FROM LOG_T;\n  RETURN N;\n END;\n"
						+ " PROCEDURE BAD IS BEGIN IF 1 = 1 THEN NULL; END IF; END;\nEND PK;");
		OracleDatabase db = StandinCatalog.database(scott, Map.of("DatatoolsSchemaFilterPredicate", "LIKE 'SCOTT'"));
		// The filter keeps only SCOTT's schema, whose first package is taken to be PK.
		pk = (OraclePackage) ((OracleSchema) db.getSchemas().get(0)).getPackages().get(0);
		// the profile TEST, connected, and the database registered as connected through it
		Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Unsafe unsafe = (Unsafe) unsafeField.get(null);
		// allocateInstance creates the Profile without running any constructor, so
		// ConnectionProfile does none of its setup; only the connection field is then set.
		Profile profile = (Profile) unsafe.allocateInstance(Profile.class);
		profile.connection = scott;
		// Replacing mProfiles makes TEST the only profile the manager lists.
		Field profiles = InternalProfileManager.class.getDeclaredField("mProfiles");
		profiles.setAccessible(true);
		profiles.set(InternalProfileManager.getInstance(), new IConnectionProfile[] { profile });
		// The connection info is also made without a constructor; only mProfile, which is declared
		// on VersionProviderConnection, is set, so the info leads back to TEST.
		ConnectionInfoImpl info = (ConnectionInfoImpl) unsafe.allocateInstance(ConnectionInfoImpl.class);
		Field infoProfile = VersionProviderConnection.class.getDeclaredField("mProfile");
		infoProfile.setAccessible(true);
		infoProfile.set(info, profile);
		// The private registration method ties db to that info, so code that walks up from a
		// package to db can reach the TEST profile.
		Method register = DatabaseConnectionRegistry.class.getDeclaredMethod("registerConnectionForDatabase", ConnectionInfo.class, Database.class);
		register.setAccessible(true);
		register.invoke(DatabaseConnectionRegistry.getInstance(), info, db);
	}

	/** A connected profile, made without the connectivity plug-in's registries. */
	static class Profile extends ConnectionProfile {
		/**
		 * Set directly after allocateInstance; the constructor below never runs for the instance
		 * the tests use.
		 */
		Connection connection;

		Profile() {
			super(null, null, null);
		}

		@Override
		public String getName() {
			return "TEST";
		}

		/**
		 * Each call builds two proxies. The managed connection answers isConnected with true and
		 * getConnection with an IConnection whose getRawConnection is the SCOTT connection; every
		 * other method returns null.
		 */
		@Override
		public IManagedConnection getManagedConnection(String type) {
			IConnection raw = (IConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IConnection.class },
					(p, m, a) -> m.getName().equals("getRawConnection") ? connection : null);
			return (IManagedConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IManagedConnection.class },
					(p, m, a) -> m.getName().equals("isConnected") ? (Object) true : m.getName().equals("getConnection") ? raw : null);
		}
	}

	/**
	 * The package spec and the body both get type 4 and differ only in PACKAGE TYPE. A member gets
	 * type 1, PACKAGE OBJECT, an OVERLOAD ORDER property and a display name qualified by schema
	 * and package.
	 */
	@Test
	public void packageBodyAndMemberGiveTheirIdentifiers() {
		ProcIdentifier spec = DSEUtil.getProcIdentifier(pk);
		assertEquals("TEST", spec.getDatabaseIdentifier().getProfileName());
		assertEquals(4, spec.getType());
		assertEquals("PACKAGE", spec.getProperty("PACKAGE TYPE"));
		assertEquals("SCOTT.PK", spec.getDisplayString());

		ProcIdentifier body = DSEUtil.getProcIdentifier((SQLObject) pk.getBody());
		assertEquals(4, body.getType());
		assertEquals("PACKAGE BODY", body.getProperty("PACKAGE TYPE"));

		ProcIdentifier cnt = DSEUtil.getProcIdentifier((OraclePackageObject) pk.getSpecification().getDeclarations().get(1));
		assertEquals(1, cnt.getType());
		assertEquals("PACKAGE OBJECT", cnt.getProperty("PACKAGE TYPE"));
		// OVERLOAD ORDER is held as a string, "1" here.
		assertEquals("1", cnt.getProperty("OVERLOAD ORDER"));
		assertEquals("SCOTT.PK.CNT", cnt.getDisplayString());
	}

	/**
	 * Runs ADD_LOG with 7 and hello, then checks the inserted row and the printed line. It reads
	 * CNT's return value as 1 and expects BAD to end as failed, with the database's message in its
	 * throwable.
	 */
	@Test
	public void runningAPackageProcedureChangesTheDatabaseAndReportsItsOutput() throws Exception {
		// the SQL Results view's plug-in, started as far as its API needs: a bundle to log for
		ResultsViewPlugin results = new ResultsViewPlugin();
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		// Only getSymbolicName is answered, with the plug-in id; the private field is set by
		// reflection because no framework starts this plug-in.
		bundle.set(results, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, a) -> m.getName().equals("getSymbolicName") ? ResultsViewPlugin.PLUGIN_ID : null));
		Field plugin = ResultsViewPlugin.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		// The static plugin field is set, so code that reads ResultsViewPlugin's instance gets
		// this one.
		plugin.set(null, results);
		// a result keeps its items in a file of the plug-in's state, which a plain classpath has not: in memory here
		ResultsViewAPI.getInstance().getResultManager().addResultManagerListener((IResultManagerListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IResultManagerListener.class }, (p, m, a) -> {
					// As soon as a result instance is created, its private _results and
					// _parameters fields are given new empty lists; any other listener call
					// returns null and does nothing.
					if (m.getName().equals("resultInstanceCreated"))
						for (String list : new String[] { "_results", "_parameters" }) {
							Field field = a[0].getClass().getDeclaredField(list);
							field.setAccessible(true);
							field.set(a[0], new ArrayList<>());
						}
					return null;
				}));

		// Member 0 is ADD_LOG; 7 and hello fill P_ID and P_MSG in that order.
		IResultInstance addLog = launch(0, "7", "hello");
		assertEquals(OperationCommand.STATUS_SUCCEEDED, addLog.getStatus());
		try (ResultSet r = scott.createStatement().executeQuery("SELECT ID, MSG FROM LOG_T")) {
			assertTrue(r.next());
			// The profile wraps this same SCOTT connection, so the job's insert is read back
			// through it.
			assertEquals("7 hello", r.getInt(1) + " " + r.getString(2));
		}
		assertTrue(texts(addLog).contains("inserted 7: hello"));

		// CNT runs after ADD_LOG's single insert, so it counts 1, reported as the RETURN
		// parameter.
		IResultInstance cnt = launch(1);
		Parameter returned = (Parameter) cnt.getParameters().get(0);
		assertEquals(Parameter.RETURN + " 1", returned.getParamType() + " " + returned.getParamOutValue());

		IResultInstance bad = launch(2);
		assertEquals(OperationCommand.STATUS_FAILED, bad.getStatus());
		assertTrue(bad.getFailThrowables()[0].getMessage().contains("SCOTT.PK.BAD holds more: IF 1 = 1"));
	}

	/** Runs the package's n-th member as the Run action does, with the given IN values, and returns its result. */
	private IResultInstance launch(int member, String... values) throws InterruptedException {
		// member indexes the specification's declarations: 0 is ADD_LOG, 1 is CNT and 2 is BAD.
		ProcIdentifier id = DSEUtil.getProcIdentifier((OraclePackageObject) pk.getSpecification().getDeclarations().get(member));
		// ask is overridden to supply the IN values instead of prompting; it asserts the prompts
		// are P_ID and P_MSG with their types, so only a member with exactly those inputs may
		// reach it.
		LaunchingJob job = new LaunchingJob(id, "run") {
			@Override
			protected String[] ask(List<String> inputs) {
				assertEquals(List.of("P_ID (NUMBER)", "P_MSG (VARCHAR2)"), inputs);
				return values;
			}
		};
		// schedule hands the job to the Eclipse Jobs framework and join waits for it to finish, so
		// the result exists before it is read.
		job.schedule();
		job.join();
		// The launch's result is taken as the last of all results, so each launch has to add
		// exactly one result and add it last.
		IResultInstance[] all = ResultsViewAPI.getInstance().getResultManager().getAllResults();
		return all[all.length - 1];
	}

	/**
	 * Collects the trimmed text of plain-text items only, skipping items of any other type; the
	 * printed DBMS_OUTPUT line is found among these.
	 */
	private static List<String> texts(IResultInstance result) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < result.getItemCount(); i++)
			if (result.getItem(i).getResultType() == ResultItem.PLAIN_TEXT)
				texts.add(String.valueOf(result.getItem(i).getResultObject()).trim());
		return texts;
	}
}
