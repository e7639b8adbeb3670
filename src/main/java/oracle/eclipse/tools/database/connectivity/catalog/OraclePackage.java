package oracle.eclipse.tools.database.connectivity.catalog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.OraPackage;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A PL/SQL package (ALL_OBJECTS type PACKAGE) with its specification and, if created, its body.
 */
public class OraclePackage extends OracleSchemaObject implements OraPackage, OracleObject, IPrivilegeObject {

	// a subprogram declared at the start of a source line: its kind and name
	private static final Pattern SUBPROGRAM = Pattern.compile(
			"^\\s*(PROCEDURE|FUNCTION)\\s+(\"[^\"]+\"|[A-Za-z][\\w$#]*)", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	private final OraclePackageSpecification specification;
	private final OraclePackageBody body;

	/** From rows of {@link DictionaryQuery#objects} for the package and its body (null if none). */
	OraclePackage(Schema schema, String[] row, String[] bodyRow) {
		super(schema, row);
		specification = new OraclePackageSpecification(this);
		// A null bodyRow means no body: hasPackageBody reports false and refresh ignores body
		// rows.
		body = bodyRow == null ? null : new OraclePackageBody(this, bodyRow);
	}

	public String getOracleType() {
		return "PACKAGE"; //$NON-NLS-1$
	}

	public PackageSpecification getSpecification() {
		return specification;
	}

	public PackageBody getBody() {
		return body;
	}

	public boolean hasPackageBody() {
		return body != null;
	}

	/**
	 * The subprograms declared in the package's source of one type (PACKAGE or PACKAGE BODY), in
	 * source order, as package objects of the given member type.
	 */
	EList declarations(String sourceType, String memberType) {
		// ALL_SOURCE gives the source line by line. Null lines are skipped, and each line ends in
		// a newline so that ^ matches at every line start.
		StringBuilder source = new StringBuilder();
		for (String[] line : DictionaryQuery.rows(getConnection(),
				"SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE", //$NON-NLS-1$
				getOwner(), getName(), sourceType))
			if (line[0] != null)
				source.append(line[0]).append('\n');
		EList list = new BasicEList();
		Map<String, Integer> overloads = new HashMap<>();
		Matcher m = SUBPROGRAM.matcher(source);
		while (m.find()) {
			String name = m.group(2);
			// Quoted names lose their quotes and keep their case; other names are upper-cased, as
			// Oracle stores unquoted identifiers.
			name = name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase(); //$NON-NLS-1$
			// merge returns the running count per name: GET, PUT, GET give the orders 1, 1, 2.
			list.add(new OraclePackageObject(this, name, memberType,
					"FUNCTION".equalsIgnoreCase(m.group(1)), overloads.merge(name, 1, Integer::sum))); //$NON-NLS-1$
		}
		return list;
	}

	/** Re-reads its own and its body's status, as a refresh of its schema's packages does. */
	@Override
	public void refresh() {
		for (String[] r : DictionaryQuery.rows(getConnection(), "SELECT OBJECT_TYPE, STATUS FROM ALL_OBJECTS" //$NON-NLS-1$
				+ " WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN ('PACKAGE', 'PACKAGE BODY')", getOwner(), getName())) { //$NON-NLS-1$
			// A PACKAGE BODY row is ignored when the package has no body object.
			OracleSchemaObject o = "PACKAGE".equals(r[0]) ? this : body; //$NON-NLS-1$
			if (o != null)
				o.status = r[1];
		}
	}

	public String[] getSupportedPrivileges() {
		return new String[] { "EXECUTE", "DEBUG" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
