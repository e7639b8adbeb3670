package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/**
 * The specification of a PL/SQL package; its declarations are the package's public subprograms.
 */
public interface PackageSpecification extends SQLObject {

	/**
	 * A raw EList, so callers cast each element themselves.
	 */
	EList getDeclarations();
}
