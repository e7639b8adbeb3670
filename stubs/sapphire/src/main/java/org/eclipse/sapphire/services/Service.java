// Stand-in for Sapphire's Service (not served): a service of one property of one element, made
// from the property's @Service annotations; it tells its listeners when it changed.
package org.eclipse.sapphire.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Property;

public abstract class Service {

	private Property property;
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	/** Called once by the property that owns the service. */
	public final void init(Property property) {
		this.property = property;
		init();
	}

	protected void init() {
	}

	/** The property, its element or the nearest enclosing element of the given class. */
	@SuppressWarnings("unchecked")
	public <T> T context(Class<T> type) {
		if (type.isInstance(property))
			return (T) property;
		Element element = property.element();
		return element == null ? null : element.nearest(type);
	}

	public void attach(Listener listener) {
		listeners.add(listener);
	}

	public void detach(Listener listener) {
		listeners.remove(listener);
	}

	protected void broadcast(Event event) {
		for (Listener l : listeners)
			l.handle(event);
	}

	/** Tells the listeners that the service's answer may have changed. */
	public void refresh() {
		broadcast(new Event());
	}

	public void dispose() {
	}
}
