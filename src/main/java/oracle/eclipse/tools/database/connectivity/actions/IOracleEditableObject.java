package oracle.eclipse.tools.database.connectivity.actions;

/**
 * Marks an explorer element that can be edited.
 */
public interface IOracleEditableObject {
}
