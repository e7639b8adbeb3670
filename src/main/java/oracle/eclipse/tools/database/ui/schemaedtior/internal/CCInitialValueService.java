/*
 * Fills the three hooks of the inherited constraint initial-value service for the check
 * constraints of an editor table: the table's name, the CHK_ prefix and the table's existing check
 * constraints.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IConstraint;
import oracle.eclipse.tools.database.model.internal.ConstraintInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.ElementList;

public class CCInitialValueService extends ConstraintInitialValueService
{

	@Override
	protected String getTableName()
	{
		ITable table = context(ITable.class);
		return table.getName().content();
	}

	@Override
	protected String getPrefix()
	{
		return "CHK_"; //$NON-NLS-1$
	}

	@Override
	protected ElementList<? extends IConstraint> getExistingConstraints()
	{
		ITable table = context(ITable.class);
		return table.getCheckConstraints();
	}

}
