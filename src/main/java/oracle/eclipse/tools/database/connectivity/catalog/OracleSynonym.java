/*
 * Represents a private synonym from ALL_SYNONYMS; OracleSchemaObject reads its name, owner, status
 * and id from the dictionary row.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.modelbase.db.Synonym;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A synonym of a schema (ALL_SYNONYMS).
 */
public class OracleSynonym extends OracleSchemaObject implements Synonym, OracleObject {

	OracleSynonym(Schema schema, String[] row) {
		super(schema, row);
	}

	public String getOracleType() {
		return "SYNONYM"; //$NON-NLS-1$
	}
}
