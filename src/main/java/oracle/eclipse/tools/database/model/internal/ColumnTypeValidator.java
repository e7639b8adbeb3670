package oracle.eclipse.tools.database.model.internal;

import oracle.eclipse.tools.database.model.DBElement;
import oracle.eclipse.tools.database.model.IColumnDescriptor;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

/**
 * A column's type must be a data type of the database definition (an interval as "INTERVAL DAY"
 * or "INTERVAL YEAR"), and a table may hold only one LONG or LONG RAW column.
 */
public abstract class ColumnTypeValidator extends ValidationService
{
	@Text("Column type \"{0}\" is not a known data type")
	private static LocalizableText unknownType;

	@Text("A table can have only one LONG or LONG RAW column")
	private static LocalizableText twoLongs;

	static
	{
		LocalizableText.init(ColumnTypeValidator.class);
	}

	/** The columns of the table. */
	protected abstract ElementList<? extends IColumnDescriptor> columns();

	@Override
	protected Status compute()
	{
		IColumnDescriptor column = context(IColumnDescriptor.class);
		String type = column.getType().content();
		// An unset type passes.
		if (type == null)
			return Status.createOkStatus();
		DBElement db = column.nearest(DBElement.class);
		DatabaseDefinition dbDef = db == null ? null : db.getDatabaseDefinition().content();
		// Without a database definition the type check is skipped. INTERVAL DAY and INTERVAL YEAR
		// pass even when the definition has no type of that name. The lookup uses the uppercase
		// type, so "varchar2" matches.
		if (dbDef != null && !type.equalsIgnoreCase("INTERVAL DAY") && !type.equalsIgnoreCase("INTERVAL YEAR") //$NON-NLS-1$ //$NON-NLS-2$
				&& dbDef.getPredefinedDataTypeDefinition(type.toUpperCase()) == null)
			return Status.createErrorStatus(unknownType.format(type));
		// Columns are compared by identity, so a column never counts against itself; with two LONG
		// or LONG RAW columns, both report the error.
		if (isLong(type))
			for (IColumnDescriptor other : columns())
				if (other != column && isLong(other.getType().content()))
					return Status.createErrorStatus(twoLongs.text());
		return Status.createOkStatus();
	}

	private static boolean isLong(String type)
	{
		return type != null && (type.equalsIgnoreCase("LONG") || type.equalsIgnoreCase("LONG RAW")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
