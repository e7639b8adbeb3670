package oracle.eclipse.tools.database.connectivity.operations;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.PossibleValuesService;

/**
 * The data types of the operation's database definition, an interval as "INTERVAL DAY" (to
 * second) or "INTERVAL YEAR" (to month).
 */
public class ColumnTypePossibleValuesService extends PossibleValuesService
{
	@Override
	protected void compute(Set<String> values)
	{
		ICreateNewTableOperation op = context(ICreateNewTableOperation.class);
		DatabaseDefinition def = op == null ? null : op.resolveDatabaseDefinition();
		// Without an operation or a definition the list stays empty.
		if (def == null)
			return;
		for (Iterator<?> it = def.getPredefinedDataTypes(); it.hasNext();)
		{
			String name = (String) ((PredefinedDataTypeDefinition) it.next()).getName().get(0);
			// The one INTERVAL definition becomes two choices, since day-to-second and
			// year-to-month take different precisions.
			if (name.equals("INTERVAL")) //$NON-NLS-1$
			{
				values.add("INTERVAL DAY"); //$NON-NLS-1$
				values.add("INTERVAL YEAR"); //$NON-NLS-1$
			}
			else
				values.add(name);
		}
	}
}
