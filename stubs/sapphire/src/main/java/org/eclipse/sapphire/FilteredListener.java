// Stand-in for Sapphire's FilteredListener (not served): a listener told only of the events of the
// class its subclass names as type argument.
package org.eclipse.sapphire;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class FilteredListener<T extends Event> extends Listener {

	private final Class<?> eventType;

	protected FilteredListener() {
		Class<?> cl = getClass();
		while (cl.getSuperclass() != FilteredListener.class)
			cl = cl.getSuperclass();
		Type t = ((ParameterizedType) cl.getGenericSuperclass()).getActualTypeArguments()[0];
		eventType = t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : (Class<?>) t;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handle(Event event) {
		if (eventType.isInstance(event))
			handleTypedEvent((T) event);
	}

	protected abstract void handleTypedEvent(T event);
}
