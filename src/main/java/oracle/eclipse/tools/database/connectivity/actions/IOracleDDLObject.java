package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marks an explorer element whose DDL can be shown.
 */
public interface IOracleDDLObject {
}
