package oracle.eclipse.tools.database.connectivity.catalog;

/**
 * A bitmap index (ALL_INDEXES.INDEX_TYPE 'BITMAP').
 */
public class OracleBitmapIndex extends OracleIndex {
}
