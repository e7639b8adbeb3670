/*
 * Models a stand-alone procedure from a row of DictionaryQuery.objects; status and id are fixed at
 * construction, and the owner is looked up through the containing schema on each call.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCProcedure;

/**
 * A stand-alone procedure (ALL_OBJECTS type PROCEDURE).
 */
public class OracleProcedure extends JDBCProcedure implements OracleObject, IPrivilegeObject {

	private final String status, id;

	/** From a row of {@link DictionaryQuery#objects}. */
	OracleProcedure(String[] row) {
		status = row[0];
		// Null when the LEFT JOIN found no ALL_OBJECTS row, unlike the status, which falls back to
		// VALID.
		id = row[1];
		setName(row[3]);
	}

	public String getOwner() {
		return getSchema().getName();
	}

	public String getOracleType() {
		return "PROCEDURE"; //$NON-NLS-1$
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public String[] getSupportedPrivileges() {
		return new String[] { "EXECUTE", "DEBUG" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
