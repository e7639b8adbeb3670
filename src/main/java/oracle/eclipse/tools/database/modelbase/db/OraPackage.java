package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * A PL/SQL package: its specification and, when one exists, its body (null otherwise).
 */
public interface OraPackage extends SQLObject {

	PackageSpecification getSpecification();

	/**
	 * Null when the package has no body; check before reading declarations.
	 */
	PackageBody getBody();
}
