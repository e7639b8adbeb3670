package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;

import org.eclipse.emf.common.util.EList;

/**
 * The body of a package (ALL_OBJECTS type PACKAGE BODY); its declarations are the subprograms
 * found in the body's source.
 */
public class OraclePackageBody extends OracleSchemaObject implements PackageBody, OracleObject {

	private final OraclePackage oraclePackage;
	private EList declarations;

	OraclePackageBody(OraclePackage oraclePackage, String[] row) {
		super(oraclePackage.getSchema(), row);
		this.oraclePackage = oraclePackage;
	}

	public String getOracleType() {
		return "PACKAGE BODY"; //$NON-NLS-1$
	}

	public OraclePackage getOraclePackage() {
		return oraclePackage;
	}

	/**
	 * Read once from the body's source and kept for this object's life. Synchronized so that
	 * concurrent first calls read the source only once.
	 */
	public synchronized EList getDeclarations() {
		if (declarations == null)
			declarations = oraclePackage.declarations("PACKAGE BODY", "PACKAGE BODY OBJECT"); //$NON-NLS-1$ //$NON-NLS-2$
		return declarations;
	}
}
