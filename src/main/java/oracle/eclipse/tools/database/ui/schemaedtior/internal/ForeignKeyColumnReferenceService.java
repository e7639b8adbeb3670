package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.services.ReferenceService;

/**
 * Resolves a referenced column name among the columns of the foreign key's referenced table.
 */
public class ForeignKeyColumnReferenceService extends ReferenceService
{
	@Override
	protected Object compute()
	{
		ITable table = context(IForeignKeyForEditor.class).getReferencedTable().target();
		// No target until the referenced table resolves.
		return table == null ? null : Utils.getColumn(table, (String) context(Value.class).content());
	}
}
