/*
 * Gives the base constraint initial-value service its three inputs for a unique constraint: the
 * name of the enclosing table, the prefix UK_, and the unique constraints already on that table,
 * all read from the ITable context.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IConstraint;
import oracle.eclipse.tools.database.model.internal.ConstraintInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.ElementList;

public class UCInitialValueService extends ConstraintInitialValueService
{
	@Override
	protected String getTableName()
	{
		return context(ITable.class).getName().content();
	}

	@Override
	protected String getPrefix()
	{
		return "UK_"; //$NON-NLS-1$
	}

	@Override
	protected ElementList<? extends IConstraint> getExistingConstraints()
	{
		return context(ITable.class).getUniqueConstraints();
	}
}
