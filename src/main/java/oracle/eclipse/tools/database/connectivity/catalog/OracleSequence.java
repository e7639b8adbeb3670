/*
 * Represents a sequence read from ALL_SEQUENCES, built from a dictionary row and held in its
 * schema's sequence list, from which it takes its owner, connection and catalog database. Status
 * and object id come from the row and stay fixed for the object's life.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.impl.SequenceImpl;

/**
 * A sequence (ALL_SEQUENCES).
 */
public class OracleSequence extends SequenceImpl implements OracleObject, IPrivilegeObject {

	private final String status, id;

	/** From a row of {@link DictionaryQuery#objects}. */
	OracleSequence(String[] row) {
		status = row[0];
		id = row[1];
		// row[2], the OWNER column, is not kept; getOwner answers with the name of the schema
		// holding the sequence.
		setName(row[3]);
	}

	public String getOwner() {
		return getSchema().getName();
	}

	public String getOracleType() {
		return "SEQUENCE"; //$NON-NLS-1$
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public Connection getConnection() {
		return ((ICatalogObject) getSchema()).getConnection();
	}

	public Database getCatalogDatabase() {
		return ((ICatalogObject) getSchema()).getCatalogDatabase();
	}

	/** Reloaded with its schema's sequences. */
	public void refresh() {
	}

	/**
	 * A new array on each call, naming the privileges offered for a sequence.
	 */
	public String[] getSupportedPrivileges() {
		return new String[] { "ALTER", "SELECT" }; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
