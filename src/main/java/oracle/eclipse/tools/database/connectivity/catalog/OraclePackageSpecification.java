/*
 * Stands for a package's specification, built by OraclePackage with the package's schema, name and
 * owner; its subprogram list is read from ALL_SOURCE type PACKAGE on first request and then kept.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;

import org.eclipse.emf.common.util.EList;

/**
 * The specification of a package; its declarations are read from the package's source.
 */
public class OraclePackageSpecification extends OracleSchemaObject implements PackageSpecification {

	private final OraclePackage oraclePackage;
	private EList declarations;

	OraclePackageSpecification(OraclePackage oraclePackage) {
		super(oraclePackage.getSchema(), oraclePackage.getName(), oraclePackage.getOwner());
		this.oraclePackage = oraclePackage;
		// Copied once here; OraclePackage.refresh updates only the package and its body, not this
		// copy.
		status = oraclePackage.getStatus();
		id = oraclePackage.getId();
	}

	public OraclePackage getOraclePackage() {
		return oraclePackage;
	}

	public synchronized EList getDeclarations() {
		if (declarations == null)
			declarations = oraclePackage.declarations("PACKAGE", "PACKAGE OBJECT"); //$NON-NLS-1$ //$NON-NLS-2$
		return declarations;
	}
}
