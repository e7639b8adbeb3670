/*
 * Validates a Sapphire value as an Oracle name. The name may be at most 30 characters, and unless
 * it is in double quotes it must be a letter followed by letters, digits, _, $ or #; null text
 * passes.
 */
package oracle.eclipse.tools.database.model.internal;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

/**
 * An Oracle name: at most 30 characters; unless quoted, a letter followed by letters, digits, _, $
 * and #.
 */
public class OracleNameValidator extends ValidationService
{
	@Text("\"{0}\" is longer than 30 characters")
	private static LocalizableText tooLong;

	@Text("\"{0}\" is not a valid name: it must begin with a letter and hold only letters, digits, _, $ and #")
	private static LocalizableText invalidName;

	static
	{
		LocalizableText.init(OracleNameValidator.class);
	}

	@Override
	protected Status compute()
	{
		String name = context(Value.class).text();
		if (name == null)
			return Status.createOkStatus();
		// Quoted means at least two characters with a quote at each end, and the quotes don't
		// count toward the limit. A 32-character value made of 30 characters inside quotes passes,
		// and its content is not checked.
		boolean quoted = name.length() > 1 && name.startsWith("\"") && name.endsWith("\""); //$NON-NLS-1$ //$NON-NLS-2$
		if ((quoted ? name.length() - 2 : name.length()) > 30)
			return Status.createErrorStatus(tooLong.format(name));
		if (!quoted && !name.matches("\\p{Alpha}[\\p{Alnum}_$#]*")) //$NON-NLS-1$
			return Status.createErrorStatus(invalidName.format(name));
		return Status.createOkStatus();
	}
}
