package oracle.eclipse.tools.database.model.internal;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.services.Service;

/**
 * Writes a name in capitals, as Oracle keeps a name that is not quoted; a quoted name stays as
 * written.
 */
public class CaptilizationService extends Service
{
	private Listener listener;

	@Override
	protected void init()
	{
		final Value<?> value = context(Value.class);
		listener = new Listener()
		{
			@Override
			public void handle(Event event)
			{
				String text = value.text(false);
				// No text is left alone; text starting with a quote is kept as typed, even without
				// a closing quote.
				if (text != null && !text.startsWith("\"")) //$NON-NLS-1$
					value.write(text.toUpperCase());
			}
		};
		value.attach(listener);
	}

	@Override
	public void dispose()
	{
		// Detach from the same Value the listener was attached to in init, or it keeps rewriting
		// the name.
		context(Value.class).detach(listener);
	}
}
