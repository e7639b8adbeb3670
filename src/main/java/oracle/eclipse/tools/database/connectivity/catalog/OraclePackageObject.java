package oracle.eclipse.tools.database.connectivity.catalog;

/**
 * A procedure or function declared in a package specification (type "PACKAGE OBJECT") or body
 * ("PACKAGE BODY OBJECT"). The order counts overloads of one name from 1.
 */
public class OraclePackageObject extends OracleSchemaObject {

	private final OraclePackage oraclePackage;
	private final String type;
	private final boolean function;
	private final int order;

	/**
	 * order counts from 1 among same-named subprograms of one source; the second GET overload has
	 * 2.
	 */
	OraclePackageObject(OraclePackage oraclePackage, String name, String type, boolean function, int order) {
		super(oraclePackage.getSchema(), name, oraclePackage.getOwner());
		this.oraclePackage = oraclePackage;
		this.type = type;
		this.function = function;
		this.order = order;
	}

	public String getPackageName() {
		return oraclePackage.getName();
	}

	public String getType() {
		return type;
	}

	/**
	 * True for FUNCTION declarations and false for PROCEDURE.
	 */
	public boolean isFunction() {
		return function;
	}

	public int getOrder() {
		return order;
	}
}
