package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.modelbase.db.OraPublicSynonym;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A public synonym (ALL_SYNONYMS with owner PUBLIC), listed under the schema that shows it.
 */
public class OraclePublicSynonym extends OracleSynonym implements OraPublicSynonym {

	OraclePublicSynonym(Schema schema, String[] row) {
		super(schema, row);
	}

	@Override
	public String getOracleType() {
		// Reported as PUBLIC SYNONYM, which tells it apart from a private synonym of the same
		// name.
		return "PUBLIC SYNONYM"; //$NON-NLS-1$
	}
}
