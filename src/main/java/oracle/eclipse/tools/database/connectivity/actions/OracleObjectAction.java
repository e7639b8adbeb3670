package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marks an explorer element that Oracle object actions apply to.
 */
public interface OracleObjectAction {
}
