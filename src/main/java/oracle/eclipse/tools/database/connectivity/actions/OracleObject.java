package oracle.eclipse.tools.database.connectivity.actions;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;

/**
 * An object of the Oracle catalog with its row in ALL_OBJECTS: owner, name, object type, status
 * and object id.
 */
public interface OracleObject extends ICatalogObject {

	String getName();

	String getOwner();

	/** The object type as ALL_OBJECTS names it, for example "TABLE" or "PACKAGE BODY". */
	String getOracleType();

	/** "VALID" or "INVALID". */
	String getStatus();

	/**
	 * OBJECT_ID kept as text, as the dictionary queries read every column as a string.
	 */
	String getId();
}
