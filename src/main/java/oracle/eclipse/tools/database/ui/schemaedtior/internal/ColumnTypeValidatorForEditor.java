/*
 * Runs the inherited column type validation over the columns of an editor table. A listener on the
 * path Columns/Type calls refresh whenever the type of any column changes, and dispose removes
 * that listener.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IColumnDescriptor;
import oracle.eclipse.tools.database.model.internal.ColumnTypeValidator;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;

public class ColumnTypeValidatorForEditor extends ColumnTypeValidator
{

	private Listener columnsListener;
	
	@Override
	protected void initValidationService()
	{
		columnsListener = new Listener() {
			@Override
			public void handle(Event event)
			{
				refresh();
			}
		};
		ITable table = context(ITable.class);
		table.attach(columnsListener, "Columns/Type"); //$NON-NLS-1$
	}

	@Override
	protected ElementList<? extends IColumnDescriptor> columns()
	{
		ITable table = context(ITable.class);
		return table.getColumns();
	}

	@Override
	public void dispose()
	{
		ITable table = context(ITable.class);
		// Detaching is skipped when the table is already disposed; the field is cleared in either
		// case.
		if(!table.disposed())
		{
			table.detach(columnsListener, "Columns/Type"); //$NON-NLS-1$
		}
		columnsListener = null;
		super.dispose();
	}

}
