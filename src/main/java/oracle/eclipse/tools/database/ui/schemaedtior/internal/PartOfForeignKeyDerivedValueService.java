/*
 * Derives "true" or "false" for whether the column in context is the local column of any
 * association of any foreign key of its table. A listener calls refresh when the local-column path
 * under the table's foreign keys changes or when the column's own name changes. dispose detaches
 * that listener from the table.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.DerivedValueService;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;

/**
 * Whether the column is a local column of one of its table's foreign keys.
 */
public class PartOfForeignKeyDerivedValueService extends DerivedValueService
{
	private static final String PATH = "ForeignKeys/ColumnAssociations/LocalColumn"; //$NON-NLS-1$

	private Listener listener;

	@Override
	protected void initDerivedValueService()
	{
		listener = new Listener()
		{
			@Override
			public void handle(Event event)
			{
				refresh();
			}
		};
		context(ITable.class).attach(listener, PATH);
		context(IColumn.class).getName().attach(listener);
	}

	@Override
	protected String compute()
	{
		String name = context(IColumn.class).getName().content();
		for (IForeignKeyForEditor fk : context(ITable.class).getForeignKeys())
			for (IForeignKeyForEditor.ColumnAssociation association : fk.getColumnAssociations())
				if (name != null && name.equalsIgnoreCase(association.getLocalColumn().content()))
					return "true"; //$NON-NLS-1$
		return "false"; //$NON-NLS-1$
	}

	@Override
	public void dispose()
	{
		ITable table = context(ITable.class);
		// The table is left alone once it is disposed.
		if (table != null && !table.disposed())
			table.detach(listener, PATH);
	}
}
