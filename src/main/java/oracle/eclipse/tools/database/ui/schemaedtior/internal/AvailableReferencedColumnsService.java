/*
 * Supplies the possible referenced column names for a foreign key, taken from the primary key or
 * the unique constraint it references on its referenced table. A single listener, attached when
 * the service starts, recomputes the set through refresh. dispose detaches that same listener
 * before the base service is disposed.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.Set;

import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;

import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.PropertyContentEvent;

public class AvailableReferencedColumnsService extends PossibleValuesService
{

	/**
	 * Kept in a field so that dispose detaches the same instance that was attached in
	 * initPossibleValuesService.
	 */
	private Listener listener;
	
	/**
	 * The possible values depend on the referenced table and constraint, so a change to
	 * ReferencedTable or ReferencedConstraint triggers a refresh of the list.
	 */
	@Override
	protected void initPossibleValuesService()
	{
		IForeignKeyForEditor foreignKey = context(IForeignKeyForEditor.class);
		listener = new FilteredListener<PropertyContentEvent>()
		{
			@Override
			protected void handleTypedEvent(PropertyContentEvent event)
			{
				refresh();
			}
		};
		foreignKey.attach(listener, "ReferencedTable"); //$NON-NLS-1$
		foreignKey.attach(listener, "ReferencedConstraint"); //$NON-NLS-1$
	}

	@Override
	public void dispose()
	{
		IForeignKeyForEditor foreignKey = context(IForeignKeyForEditor.class);
		foreignKey.detach(listener, "ReferencedTable"); //$NON-NLS-1$
		foreignKey.detach(listener, "ReferencedConstraint"); //$NON-NLS-1$
		super.dispose();
	}

	@Override
	protected void compute(Set<String> values)
	{
		IForeignKeyForEditor foreignKey = context(IForeignKeyForEditor.class);
		ITable referencedTable = foreignKey.getReferencedTable().target();
		String constraint = foreignKey.getReferencedConstraint().content();
		
		// With no referenced table or no constraint chosen, no values are offered.
		if(referencedTable == null || constraint == null)
		{
			return;
		}
		
		IPKConstraintForEditor pk = referencedTable.getPrimaryKey().content();
		// A constraint name equal to the primary key's name, ignoring case, selects every column
		// flagged as part of the primary key.
		if(pk != null && pk.getName().content() != null && pk.getName().content().equalsIgnoreCase(constraint))
		{
			for(IColumn col : referencedTable.getColumns())
			{
				if(col.isPartOfPrimaryKey().content())
				{
					values.add(col.getName().content());
				}
			}
		}
		else
		{
			// Otherwise each unique constraint whose name matches, ignoring case, contributes its
			// column names. If no constraint matches, the set stays empty.
			for(IUniqueConstraintForEditor uc : referencedTable.getUniqueConstraints())
			{
				if(uc.getName().content() != null && uc.getName().content().equalsIgnoreCase(constraint))
				{
					for(IConstraintColumn cc : uc.getConstraintColumns())
					{
						values.add(cc.getConstraintColumn().content());
					}
				}
			}
		}
	}

}
