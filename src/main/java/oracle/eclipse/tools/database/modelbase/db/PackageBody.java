package oracle.eclipse.tools.database.modelbase.db;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/**
 * The body of a PL/SQL package; its declarations are the subprograms the body defines.
 */
public interface PackageBody extends SQLObject {

	/**
	 * A raw EList, so callers cast each element themselves.
	 */
	EList getDeclarations();
}
