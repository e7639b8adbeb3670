package oracle.eclipse.tools.database.modelbase.db;

/**
 * A synonym owned by PUBLIC, visible to every user.
 */
public interface OraPublicSynonym extends Synonym {
}
