package oracle.eclipse.tools.database.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IModuleDescription;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.text.edits.InsertEdit;

/**
 * Writes the Java code that a dropped connection profile brings into a Java project: a method
 * that opens a JDBC connection with the profile's URL, user and password, and the profile's
 * Oracle JDBC library on the project's build path.
 */
public final class DropAssistantUtils
{
	/** Classpath attribute that marks a library entry as the Oracle JDBC library of a version. */
	public static final String JDBC_VERSION_ATTRIBUTE = "oracle.eclipse.tools.database.jdbcVersion"; //$NON-NLS-1$

	/**
	 * The first free name is taken: getConnection, then getConnection1, getConnection2, and so on.
	 */
	private static final String METHOD_NAME = "getConnection"; //$NON-NLS-1$

	private static final String CLASS_NAME = "DBConnection"; //$NON-NLS-1$

	/**
	 * The generated code uses these names unqualified, so they are imported into the target unit
	 * first.
	 */
	private static final String[] IMPORTS = { "java.sql.Connection", //$NON-NLS-1$
			"java.sql.DriverManager", "java.sql.SQLException" }; //$NON-NLS-1$ //$NON-NLS-2$

	private DropAssistantUtils()
	{
	}

	/**
	 * False when the project's build path holds the Oracle JDBC library of another version than
	 * the given one.
	 */
	public static boolean canDrop(IJavaProject project, String version)
			throws CoreException
	{
		// Only raw entries that carry the version attribute are checked. A JDBC jar added without
		// it never blocks a drop.
		for (IClasspathEntry entry : project.getRawClasspath())
		{
			for (IClasspathAttribute attribute : entry.getExtraAttributes())
			{
				if (JDBC_VERSION_ATTRIBUTE.equals(attribute.getName())
						&& !attribute.getValue().equals(version))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Puts the jars of the Oracle driver definition of the version on the project's build path,
	 * marked with that version (jars already there are left as they are), and java.sql in the
	 * requires of the project's module.
	 */
	public static void addJarToClassPath(IJavaProject project, String version)
			throws CoreException
	{
		// This copy gets the new entries appended. count tells below whether anything was added.
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(
				Arrays.asList(project.getRawClasspath()));
		int count = entries.size();
		IClasspathAttribute[] attributes = { JavaCore.newClasspathAttribute(
				JDBC_VERSION_ATTRIBUTE, version) };
		for (String jar : driverJars(version))
		{
			Path path = new Path(jar);
			boolean present = false;
			for (IClasspathEntry entry : entries)
			{
				// Matched by path alone, so a jar already present without the attribute stays
				// unmarked.
				present |= entry.getPath().equals(path);
			}
			if (!present)
			{
				entries.add(JavaCore.newLibraryEntry(path, null, null, null,
						attributes, false));
			}
		}
		// An unchanged build path is not written again.
		if (entries.size() > count)
		{
			project.setRawClasspath(
					entries.toArray(new IClasspathEntry[entries.size()]), null);
		}
		// the code of a named module reads JDBC only when the module requires java.sql
		IModuleDescription module = project.getModuleDescription();
		if (module != null && module.getCompilationUnit() != null)
		{
			ICompilationUnit unit = module.getCompilationUnit();
			String source = unit.getSource();
			// Accepts "requires java.sql;" or "requires transitive java.sql;" with any whitespace.
			// (?s) lets .* span lines.
			if (!source.matches("(?s).*\\brequires\\s+(transitive\\s+)?java\\.sql\\s*;.*")) //$NON-NLS-1$
			{
				ISourceRange name = module.getNameRange();
				// Just after the first '{' following the module name, so the directive becomes the
				// module's first one.
				int offset = source.indexOf('{', name.getOffset() + name.getLength()) + 1;
				unit.applyTextEdit(new InsertEdit(offset, "\n\trequires java.sql;"), null); //$NON-NLS-1$
				// A working copy held by an editor keeps the change unsaved; any other unit is
				// written to disk.
				if (!unit.isWorkingCopy())
				{
					unit.save(null, false);
				}
			}
		}
	}

	/** The jar list of the first Oracle driver definition of the version. */
	private static String[] driverJars(String version)
	{
		// The first match in the driver manager's order wins. An unknown version gives no jars, so
		// nothing is added.
		for (DriverInstance driver : DriverManager.getInstance()
				.getAllDriverInstances())
		{
			// The vendor is compared ignoring case; the version must match exactly.
			if ("Oracle".equalsIgnoreCase(driver.getNamedPropertyByID("org.eclipse.datatools.connectivity.db.vendor")) //$NON-NLS-1$ //$NON-NLS-2$
					&& version.equals(driver.getNamedPropertyByID("org.eclipse.datatools.connectivity.db.version"))) //$NON-NLS-1$
			{
				return driver.getJarListAsArray();
			}
		}
		return new String[0];
	}

	/**
	 * Inserts, at the start of the method's body (after a this(...) or super(...) call), the
	 * statements that open a connection into a local variable.
	 */
	public static void insertIntoMethod(String uid, String pwd, String url,
			IMethod method) throws CoreException
	{
		ICompilationUnit unit = method.getCompilationUnit();
		// Taken before the imports change the source; corrected below by the length they added.
		int nameOffset = method.getNameRange().getOffset();
		int length = unit.getSource().length();
		addImports(unit);
		String source = unit.getSource();
		// the imports go before the type, so the method moves by what they added
		nameOffset += source.length() - length;

		// The updated text is parsed so that AST offsets agree with the InsertEdit applied to that
		// same text.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toCharArray());
		ASTNode node = NodeFinder.perform(parser.createAST(null), nameOffset, 0);
		// The node found at the name offset lies inside the declaration; the loop climbs to the
		// MethodDeclaration that encloses it.
		while (!(node instanceof MethodDeclaration))
		{
			node = node.getParent();
		}
		Block body = ((MethodDeclaration) node).getBody();
		// +1 puts the code right after the body's '{'.
		int offset = body.getStartPosition() + 1;
		if (!body.statements().isEmpty())
		{
			ASTNode first = (ASTNode) body.statements().get(0);
			// A this(...) or super(...) call must stay the first statement of a constructor, so
			// the code goes after it.
			if (first instanceof ConstructorInvocation
					|| first instanceof SuperConstructorInvocation)
			{
				offset = first.getStartPosition() + first.getLength();
			}
		}
		// One tab deeper than the line where the declaration starts, including its Javadoc if it
		// has one.
		String indent = indentOf(source, node.getStartPosition()) + "\t"; //$NON-NLS-1$
		// a name that the method does not use yet
		String methodSource = source.substring(node.getStartPosition(),
				node.getStartPosition() + node.getLength());
		String variable = "connection"; //$NON-NLS-1$
		// Tries connection, connection1, connection2, and so on, until the word appears nowhere in
		// the method text, comments and strings included. Thanks to \b, "connectionPool" does not
		// block "connection".
		for (int i = 1; methodSource.matches("(?s).*\\b" + variable + "\\b.*"); i++) //$NON-NLS-1$ //$NON-NLS-2$
		{
			variable = "connection" + i; //$NON-NLS-1$
		}
		String code = "Connection " + variable + " = null;\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "try {\n" //$NON-NLS-1$
				+ "\t" + variable + " = " + connectCall(uid, pwd, url) + ";\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "} catch (SQLException e) {\n" //$NON-NLS-1$
				+ "\te.printStackTrace();\n" //$NON-NLS-1$
				+ "}"; //$NON-NLS-1$
		// Every line of the block gets the indent: with "\t\t", the catch line becomes "\n\t\t}
		// catch (SQLException e) {".
		unit.applyTextEdit(new InsertEdit(offset, "\n" + indent //$NON-NLS-1$
				+ code.replace("\n", "\n" + indent)), null); //$NON-NLS-1$ //$NON-NLS-2$
		// an editor that holds the unit as its working copy keeps the change unsaved
		if (!unit.isWorkingCopy())
		{
			unit.save(null, false);
		}
	}

	/** Adds to the class a method that returns a new connection. */
	public static void createMethod(String uid, String pwd, String url,
			IType type) throws CoreException
	{
		addImports(type.getCompilationUnit());
		String name = METHOD_NAME;
		// Only zero-argument methods count, so a getConnection(String) does not block the name.
		for (int i = 1; type.getMethod(name, new String[0]).exists(); i++)
		{
			name = METHOD_NAME + i;
		}
		type.createMethod("public static Connection " + name //$NON-NLS-1$
				+ "() throws SQLException {\n\treturn " //$NON-NLS-1$
				+ connectCall(uid, pwd, url) + ";\n}\n", null, false, null); //$NON-NLS-1$
	}

	/** Adds the method to the unit's primary type, or to its first class when that is none. */
	public static void createMethod(String uid, String pwd, String url,
			ICompilationUnit unit) throws CoreException
	{
		// The primary type is the one named like the file. When it is missing or not a class, the
		// first class in getAllTypes order is used, and nested types are included.
		IType type = unit.findPrimaryType();
		if (type == null || !type.isClass())
		{
			for (IType t : unit.getAllTypes())
			{
				if (t.isClass())
				{
					type = t;
					break;
				}
			}
		}
		createMethod(uid, pwd, url, type);
	}

	/**
	 * Creates an empty public class in the package (a package fragment root or the project: its
	 * default package, or in a modular project the package named like the module) that the target
	 * stands for; null when the target holds no Java package.
	 */
	public static IJavaElement createNewClass(IProject project, Object target)
			throws CoreException
	{
		IJavaElement element = target instanceof IJavaElement ? (IJavaElement) target
				: JavaCore.create((IResource) target);
		if (element instanceof IJavaProject)
		{
			// Takes the project's first source folder. A project with none stays a project and
			// yields null below.
			for (IPackageFragmentRoot root : JavaCore.create(project)
					.getPackageFragmentRoots())
			{
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE)
				{
					element = root;
					break;
				}
			}
		}
		if (element instanceof IPackageFragmentRoot)
		{
			// The empty name is the root's default package.
			element = ((IPackageFragmentRoot) element).getPackageFragment(""); //$NON-NLS-1$
		}
		if (!(element instanceof IPackageFragment))
		{
			return null;
		}
		IPackageFragment pack = (IPackageFragment) element;
		// a named module's code can't be in the default package: it goes into the module's name
		IModuleDescription module = pack.isDefaultPackage()
				? pack.getJavaProject().getModuleDescription() : null;
		if (module != null)
		{
			// The package is named exactly like the module: module a.b gets package a.b.
			pack = ((IPackageFragmentRoot) pack.getParent()).createPackageFragment(
					module.getElementName(), true, null);
		}
		String name = CLASS_NAME;
		// DBConnection, DBConnection1, and so on: the first file name not yet present in the
		// package.
		for (int i = 1; pack.getCompilationUnit(name + ".java").exists(); i++) //$NON-NLS-1$
		{
			name = CLASS_NAME + i;
		}
		// the imports of the connection method come with the class: JDT would add them to a unit
		// of the default package without a line break before the class
		String source = pack.isDefaultPackage() ? "" : "package " //$NON-NLS-1$ //$NON-NLS-2$
				+ pack.getElementName() + ";\n\n"; //$NON-NLS-1$
		for (String im : IMPORTS)
		{
			source += "import " + im + ";\n"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		source += "\npublic class " + name + " {\n}\n"; //$NON-NLS-1$ //$NON-NLS-2$
		return pack.createCompilationUnit(name + ".java", source, false, null) //$NON-NLS-1$
				.getType(name);
	}

	private static void addImports(ICompilationUnit unit) throws CoreException
	{
		for (String name : IMPORTS)
		{
			unit.createImport(name, null, null);
		}
	}

	private static String connectCall(String uid, String pwd, String url)
	{
		// Arguments go in the order url, user, password, as DriverManager.getConnection takes
		// them.
		return "DriverManager.getConnection(" + literal(url) + ", " //$NON-NLS-1$ //$NON-NLS-2$
				+ literal(uid) + ", " + literal(pwd) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String literal(String value)
	{
		// A missing value becomes the literal null, not the quoted text "null".
		if (value == null)
		{
			return "null"; //$NON-NLS-1$
		}
		// Backslashes are escaped before quotes so the added escapes are not doubled: a"b\ becomes
		// "a\"b\\".
		return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static String indentOf(String source, int offset)
	{
		// On the first line lastIndexOf gives -1, so start is 0.
		int start = source.lastIndexOf('\n', offset - 1) + 1;
		int end = start;
		// Only leading spaces and tabs count as indentation.
		while (end < source.length() && (source.charAt(end) == ' ' || source.charAt(end) == '\t'))
		{
			end++;
		}
		return source.substring(start, end);
	}
}
