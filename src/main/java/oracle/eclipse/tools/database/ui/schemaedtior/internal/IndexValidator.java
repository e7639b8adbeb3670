/*
 * Checks an index against every other index of the same table. Their column lists are turned into
 * names through UniqueConstraintValidator.names, and the first other index with equal names gives
 * an error naming both indexes.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.IIndexForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

/**
 * Two indexes of a table cannot have the same columns.
 */
public class IndexValidator extends ValidationService
{
	@Text("Indexes \"{0}\" and \"{1}\" have the same columns")
	private static LocalizableText sameColumns;

	static
	{
		LocalizableText.init(IndexValidator.class);
	}

	@Override
	protected Status compute()
	{
		IIndexForEditor index = context(IIndexForEditor.class);
		// An index with no columns always passes, so two empty indexes never clash.
		if (index.getIndexColumns().isEmpty())
			return Status.createOkStatus();
		// Indexes are compared by identity to skip this index itself. Whether column order matters
		// follows from what UniqueConstraintValidator.names returns.
		for (IIndexForEditor other : context(ITable.class).getIndices())
			if (other != index && UniqueConstraintValidator.names(other.getIndexColumns())
					.equals(UniqueConstraintValidator.names(index.getIndexColumns())))
				return Status.createErrorStatus(sameColumns.format(index.getName().content(), other.getName().content()));
		return Status.createOkStatus();
	}
}
