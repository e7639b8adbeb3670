/*
 * Checks a primary key column by resolving its target column and reading that column's type name.
 * An unresolved column, or one without a type, passes.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IColumnDescriptor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKColumnForEditor;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

/**
 * A primary key column cannot be of a LOB or LONG type.
 */
public class PrimaryKeyColumnValidator extends ValidationService
{
	@Text("Column \"{0}\" of type {1} cannot be part of a primary key")
	private static LocalizableText invalidKeyType;

	static
	{
		LocalizableText.init(PrimaryKeyColumnValidator.class);
	}

	@Override
	protected Status compute()
	{
		IColumnDescriptor column = context(IPKColumnForEditor.class).getConstraintColumn().target();
		String type = column == null ? null : column.getType().content();
		// The type is upper-cased and must match the whole pattern. So "clob", "NCLOB" and "LONG
		// RAW" are refused, while "NUMBER(10)" passes.
		if (type != null && type.toUpperCase().matches("N?CLOB|BLOB|BFILE|LONG|LONG RAW")) //$NON-NLS-1$
			return Status.createErrorStatus(invalidKeyType.format(column.getName().content(), type));
		return Status.createOkStatus();
	}
}
