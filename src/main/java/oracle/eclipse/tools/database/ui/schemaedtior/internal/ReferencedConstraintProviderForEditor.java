/*
 * Fills the possible values of a foreign key's referenced constraint with the names of the primary
 * key and of every unique constraint on the table the foreign key references. The set stays empty
 * when the reference does not resolve to a table.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.Set;

import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;

import org.eclipse.sapphire.PossibleValuesService;

/**
 * The constraints a foreign key can reference: the primary key and the unique constraints of the
 * referenced table.
 */
public class ReferencedConstraintProviderForEditor extends PossibleValuesService
{
	@Override
	protected void compute(Set<String> values)
	{
		// The foreign key is the element this service is attached to, and target() resolves its
		// table reference to the table element or null.
		ITable table = context(IForeignKeyForEditor.class).getReferencedTable().target();
		if (table == null)
			return;
		IPKConstraintForEditor pk = table.getPrimaryKey().content();
		if (pk != null)
			values.add(pk.getName().content());
		for (IUniqueConstraintForEditor uc : table.getUniqueConstraints())
			values.add(uc.getName().content());
	}
}
