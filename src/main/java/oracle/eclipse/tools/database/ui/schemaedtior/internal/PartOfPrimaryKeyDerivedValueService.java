/*
 * Derives "true" or "false" for whether the column in context is among the columns Utils.getPKCols
 * returns for its table. The value is refreshed when the primary key's constraint columns or the
 * column's name change.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.sapphire.DerivedValueService;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;

/**
 * Whether the column is one of its table's primary key columns.
 */
public class PartOfPrimaryKeyDerivedValueService extends DerivedValueService
{
	private static final String PATH = "PrimaryKey/ConstraintColumns/ConstraintColumn"; //$NON-NLS-1$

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
		IColumn column = context(IColumn.class);
		// contains checks the IColumn element itself, not a name compared as text.
		return String.valueOf(Utils.getPKCols(context(ITable.class)).contains(column));
	}

	@Override
	public void dispose()
	{
		ITable table = context(ITable.class);
		// Detaching is skipped when the table is missing or already disposed.
		if (table != null && !table.disposed())
			table.detach(listener, PATH);
	}
}
