package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A materialized view (ALL_MVIEWS). It is kept in its schema's list of materialized views, not
 * in the schema's tables.
 */
public class OracleMaterializedView extends OracleView {

	private final Schema schema;

	OracleMaterializedView(Schema schema, String[] row) {
		super(row);
		// Kept here because the view is not among the schema's tables, where its schema would
		// otherwise come from.
		this.schema = schema;
	}

	@Override
	public Schema getSchema() {
		return schema;
	}

	@Override
	public String getOracleType() {
		return "MATERIALIZED VIEW"; //$NON-NLS-1$
	}
}
