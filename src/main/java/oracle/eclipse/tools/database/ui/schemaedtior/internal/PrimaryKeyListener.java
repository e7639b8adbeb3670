package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;

import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.PropertyContentEvent;

/**
 * A column that becomes part of the primary key becomes NOT NULL, as Oracle makes it.
 */
public class PrimaryKeyListener extends FilteredListener<PropertyContentEvent>
{
	@Override
	protected void handleTypedEvent(PropertyContentEvent event)
	{
		IColumn column = (IColumn) event.property().element();
		// Joining the key sets NOT NULL; leaving the key does not clear it. A disposed column is
		// left alone.
		if (!column.disposed() && column.isPartOfPrimaryKey().content())
			column.setNotnull(true);
	}
}
