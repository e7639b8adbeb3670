package oracle.eclipse.tools.database.ui.schemaedtior.internal;

/**
 * How a table of the editor differs from its database table.
 */
public enum TableChangeEnum
{
	TableNotAltered, TableAltered, ColumnsReordered
}
