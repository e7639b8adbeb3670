package oracle.eclipse.tools.database.model.internal;

import oracle.eclipse.tools.database.model.IConstraint;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.InitialValueService;

/**
 * The name a new constraint starts with: the prefix and the table's name ("FK_EMP"), with a
 * number added when another constraint of the table has that name ("FK_EMP_2").
 */
public abstract class ConstraintInitialValueService extends InitialValueService
{
	protected abstract String getTableName();

	protected abstract String getPrefix();

	/** The table's constraints of this kind, or null when they need no comparing. */
	protected abstract ElementList<? extends IConstraint> getExistingConstraints();

	@Override
	protected String compute()
	{
		String table = getTableName();
		// No table name yet means no initial name.
		if (table == null)
			return null;
		String base = getPrefix() + table;
		String name = base;
		// Suffixes start at 2: with "FK_EMP" and "FK_EMP_2" taken, the result is "FK_EMP_3". Names
		// are compared ignoring case.
		for (int i = 2; taken(name); i++)
			name = base + "_" + i; //$NON-NLS-1$
		return name;
	}

	private boolean taken(String name)
	{
		// A null list means nothing is taken, so the loop stops at the base name.
		ElementList<? extends IConstraint> existing = getExistingConstraints();
		if (existing != null)
			for (IConstraint c : existing)
				if (name.equalsIgnoreCase(c.getName().text()))
					return true;
		return false;
	}
}
