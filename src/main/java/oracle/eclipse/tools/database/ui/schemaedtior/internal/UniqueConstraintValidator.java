/*
 * Validates one unique constraint of the editor's table by comparing its column names, upper-cased
 * and in order, first with the primary key's columns and then with each other unique constraint's
 * columns, and returns an error for the first match. A constraint with no columns is accepted. The
 * static block loads the two localizable messages once.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

/**
 * A unique constraint cannot have the columns of the primary key or of another unique constraint.
 */
public class UniqueConstraintValidator extends ValidationService
{
	@Text("Unique constraint \"{0}\" has the same columns as the primary key")
	private static LocalizableText sameAsPrimaryKey;

	@Text("Unique constraints \"{0}\" and \"{1}\" have the same columns")
	private static LocalizableText sameAsOther;

	static
	{
		LocalizableText.init(UniqueConstraintValidator.class);
	}

	@Override
	protected Status compute()
	{
		IUniqueConstraintForEditor uc = context(IUniqueConstraintForEditor.class);
		ITable table = context(ITable.class);
		// The comparison uses ordered lists, so the same columns in another order, for example (A,
		// B) against (B, A), do not count as equal.
		List<String> columns = names(uc.getConstraintColumns());
		if (columns.isEmpty())
			return Status.createOkStatus();
		List<String> pk = new ArrayList<String>();
		for (IColumn col : Utils.getPKCols(table))
			pk.add(col.getName().content().toUpperCase());
		if (columns.equals(pk))
			return Status.createErrorStatus(sameAsPrimaryKey.format(uc.getName().content()));
		for (IUniqueConstraintForEditor other : table.getUniqueConstraints())
			if (other != uc && columns.equals(names(other.getConstraintColumns())))
				return Status.createErrorStatus(sameAsOther.format(uc.getName().content(), other.getName().content()));
		return Status.createOkStatus();
	}

	static List<String> names(List<IConstraintColumn> columns)
	{
		List<String> names = new ArrayList<String>();
		for (IConstraintColumn col : columns)
			names.add(String.valueOf(col.getConstraintColumn().content()).toUpperCase());
		return names;
	}
}
