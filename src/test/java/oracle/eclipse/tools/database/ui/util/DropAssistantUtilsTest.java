/*
 * Drives DropAssistantUtils against a Java model built from dynamic proxies over text Documents.
 * Creating methods, inserting into methods and creating a new class edit those documents. The
 * documents are then written out, compiled with the system Java compiler and loaded, and their
 * code opens connections as SCOTT. A second test checks canDrop against build paths with and
 * without a classpath attribute that names a JDBC version. Every proxy goes through one Handler
 * keyed by method name.
 */
package oracle.eclipse.tools.database.ui.util;

import static oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import oracle.eclipse.tools.database.connectivity.catalog.StandinCatalog;

import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IModuleDescription;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.SourceRange;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.TextEdit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The code that a dropped profile writes into a class, a method and a new class (of a modular
 * project's default package: in the module's package), compiled and run
 * against the stand-in database; and the JDBC version rule of the build path.
 */
public class DropAssistantUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Sources of the units the fake Java model holds, by type name. */
	private final List<Document> units = new ArrayList<>();

	@Test
	public void droppedCodeConnectsWithTheProfilesUrlAndUser() throws Exception {
		// The database gets its own subfolder because compile creates src and out in the same
		// temporary folder.
		StandinCatalog.create(dir.newFolder("db").getPath());
		// Main has a constructor Main() and a method main, so looking up " main(" and " Main("
		// finds two different places in the text.
		Document main = unit("package app;\n\npublic class Main {\n\tpublic Main() {\n\t\tsuper();\n\t}\n\n"
				+ "\tpublic static void main(String[] args) throws Exception {\n\t\targs.clone();\n\t}\n}\n");
		DropAssistantUtils.createMethod("scott", "tiger", URL, type(main, "Main"));
		DropAssistantUtils.createMethod("scott", "tiger", URL, type(main, "Main")); // a second one beside it
		DropAssistantUtils.insertIntoMethod("scott", "tiger", URL, method(main, "main"));
		DropAssistantUtils.insertIntoMethod("scott", "tiger", URL, method(main, "main")); // another variable
		DropAssistantUtils.insertIntoMethod("scott", "tiger", URL, method(main, "Main"));
		IType created = (IType) DropAssistantUtils.createNewClass(null, pack("")); // in a modular project
		DropAssistantUtils.createMethod("scott", "tiger", URL, created);

		// The body of main has to open with the declaration of connection1, ahead of args.clone().
		String body = main.get().substring(main.get().indexOf("main(String[] args)"));
		assertTrue(body, body.matches("(?s)[^{]*\\{\\s*Connection connection1 = null;.*"));
		// Main and the created DBConnection class each expose a static getConnection, and each has
		// to log in as SCOTT.
		try (URLClassLoader loader = compile()) {
			for (String name : new String[] { "app.Main", "app.DBConnection" })
				try (Connection con = (Connection) loader.loadClass(name).getMethod("getConnection").invoke(null)) {
					assertEquals("SCOTT", con.getMetaData().getUserName());
				}
			// main and getConnection1, the method added beside getConnection, also have to run
			// without throwing.
			loader.loadClass("app.Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			loader.loadClass("app.Main").getMethod("getConnection1").invoke(null);
		}
	}

	/**
	 * An attribute of 11 on the build path allows a drop of version 11 but not 10; a path with no
	 * such attribute allows 10.
	 */
	@Test
	public void anotherJdbcVersionOnTheBuildPathRefusesTheDrop() throws Exception {
		// The attribute proxy answers getName with the version attribute's name and every other
		// call with 11.
		IClasspathEntry source = entry(), jdbc11 = entry(
				proxy(IClasspathAttribute.class, (name, args) -> name.equals("getName")
						? DropAssistantUtils.JDBC_VERSION_ATTRIBUTE : "11"));
		assertTrue(DropAssistantUtils.canDrop(project(source, jdbc11), "11"));
		assertFalse(DropAssistantUtils.canDrop(project(source, jdbc11), "10"));
		assertTrue(DropAssistantUtils.canDrop(project(source), "10"));
	}

	/**
	 * Every call on the entry returns the attributes array, whichever method canDrop uses to read
	 * them.
	 */
	private static IClasspathEntry entry(IClasspathAttribute... attributes) {
		return proxy(IClasspathEntry.class, (name, args) -> attributes);
	}

	/**
	 * Every call on the project returns the entries, so whichever classpath method canDrop asks
	 * for gets these.
	 */
	private static IJavaProject project(IClasspathEntry... entries) {
		return proxy(IJavaProject.class, (name, args) -> entries);
	}

	/** Compiles the units into a class loader that sees the stand-in driver. */
	private URLClassLoader compile() throws Exception {
		// newFolder fails when the name already exists, so compile can run only once per test.
		File src = dir.newFolder("src"), out = dir.newFolder("out");
		List<String> args = new ArrayList<>(List.of("-d", out.getPath()));
		for (Document unit : units) {
			// The file name is taken from the unit's public class, e.g. Main, because javac needs
			// a public class in a file of that name; every unit goes into one flat folder whatever
			// its package.
			String name = unit.get().replaceAll("(?s).*public class (\\w+).*", "$1");
			File file = new File(src, name + ".java");
			Files.writeString(file.toPath(), unit.get());
			args.add(file.getPath());
		}
		// The compiler returns 0 only when every unit compiles; with null streams its diagnostics
		// go to the standard output and error.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		return new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader());
	}

	/**
	 * Registers the document so that compile writes it out.
	 */
	private Document unit(String source) {
		Document doc = new Document(source);
		units.add(doc);
		return doc;
	}

	/** A compilation unit over the document, as the JDT model changes one. */
	private ICompilationUnit cu(Document doc) {
		// createImport puts its line just past the package line and the blank line after it, and
		// skips an import that is already present.
		return proxy(ICompilationUnit.class, (name, args) -> switch (name) {
			case "getSource" -> doc.get();
			case "createImport" -> {
				String line = "import " + args[0] + ";\n";
				if (!doc.get().contains(line))
					doc.replace(doc.get().indexOf('\n') + 2, 0, line);
				yield null;
			}
			// applyTextEdit applies the edit straight to the document and returns the undo edit
			// that TextEdit.apply gives back.
			case "applyTextEdit" -> ((TextEdit) args[0]).apply(doc);
			case "getType" -> type(doc, (String) args[0]);
			default -> null;
		});
	}

	private IType type(Document doc, String typeName) {
		return proxy(IType.class, (name, args) -> switch (name) {
			case "getCompilationUnit" -> cu(doc);
			case "createMethod" -> {
				// createMethod puts a newline and the source just before the last closing brace,
				// the one ending the class, so later methods follow earlier ones.
				doc.replace(doc.get().lastIndexOf('}'), 0, "\n" + args[0]);
				yield null;
			}
			case "getMethod" -> method(doc, (String) args[0]);
			default -> null;
		});
	}

	private IMethod method(Document doc, String methodName) {
		return proxy(IMethod.class, (name, args) -> switch (name) {
			case "getCompilationUnit" -> cu(doc);
			// The name range starts at the first letter of the first " name(" match, e.g. at the m
			// of main(.
			case "getNameRange" -> new SourceRange(doc.get().indexOf(" " + methodName + "(") + 1, methodName.length());
			// exists is true whenever the name followed by an opening parenthesis appears anywhere
			// in the text.
			case "exists" -> doc.get().contains(" " + methodName + "(");
			default -> null;
		});
	}

	/** A package of a project whose module is app; its default package gives package app. */
	private IPackageFragment pack(String packageName) {
		return proxy(IPackageFragment.class, (name, args) -> switch (name) {
			case "getElementName" -> packageName;
			case "isDefaultPackage" -> packageName.isEmpty();
			// The project answers every call with a module description, which in turn answers
			// every call with app.
			case "getJavaProject" -> proxy(IJavaProject.class, (n, a) -> proxy(IModuleDescription.class, (m, b) -> "app"));
			// The root's package lookup builds a package with the name asked for, so asking for
			// app gives a package named app.
			case "getParent" -> proxy(IPackageFragmentRoot.class, (n, a) -> pack((String) a[0]));
			// Every call on this unit returns false, so a unit with the new class's name is
			// reported as not existing.
			case "getCompilationUnit" -> proxy(ICompilationUnit.class, (n, a) -> false); // exists
			// The source passed as the second argument becomes a new registered unit, so compile
			// picks up the created class.
			case "createCompilationUnit" -> cu(unit((String) args[1]));
			default -> null;
		});
	}

	private interface Handler {
		Object call(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Handler handler) {
		return (T) Proxy.newProxyInstance(DropAssistantUtilsTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> {
					Object result = handler.call(m.getName(), args);
					return result == null && m.getReturnType() == boolean.class ? Boolean.FALSE : result;
				});
	}
}
