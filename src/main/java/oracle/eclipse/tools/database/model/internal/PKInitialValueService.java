package oracle.eclipse.tools.database.model.internal;

import oracle.eclipse.tools.database.model.IConstraint;
import oracle.eclipse.tools.database.model.IPKConstraint;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Value;

/**
 * The name a new primary key starts with: "PK_" and the table's name.
 */
public class PKInitialValueService extends ConstraintInitialValueService
{
	@Override
	protected String getTableName()
	{
		IPKConstraint pk = context(IPKConstraint.class);
		// A primary key not yet placed in a table has no table name to build from.
		if (pk.parent() == null)
			return null;
		// Reads the parent element's Name property as text, so that property must be a value
		// property.
		return ((Value<?>) pk.parent().element().property("Name")).text(); //$NON-NLS-1$
	}

	@Override
	protected String getPrefix()
	{
		return "PK_"; //$NON-NLS-1$
	}

	@Override
	protected ElementList<? extends IConstraint> getExistingConstraints()
	{
		// Null skips the collision check, so "PK_" plus the table name is used as is.
		return null;
	}
}
