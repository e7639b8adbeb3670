package oracle.eclipse.tools.database.connectivity.actions;

/**
 * An object on which object privileges can be granted to and revoked from other users.
 */
public interface IPrivilegeObject {

	/**
	 * Owner and name together identify the object that privileges are granted on.
	 */
	String getOwner();

	String getName();

	/** The object privileges of its kind, for example SELECT, INSERT, ... for a table. */
	String[] getSupportedPrivileges();
}
