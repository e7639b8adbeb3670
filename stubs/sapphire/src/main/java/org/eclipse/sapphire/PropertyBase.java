// Stand-in for the common part of Sapphire's properties (not served): listeners, services made from
// the annotations, validation, and the content event told up the element tree.
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ReferenceService;
import org.eclipse.sapphire.services.Service;
import org.eclipse.sapphire.services.ValidationService;

public abstract class PropertyBase implements Property {

	final ElementImpl owner;
	final PropertyDef def;
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private List<Service> services;
	private boolean disposed;

	PropertyBase(ElementImpl owner, PropertyDef def) {
		this.owner = owner;
		this.def = def;
	}

	/** The property as its users see it. */
	Property outer() {
		return this;
	}

	public Element element() {
		return owner.proxy;
	}

	public PropertyDef definition() {
		return def;
	}

	public String name() {
		return def.name();
	}

	public void attach(Listener listener) {
		listeners.add(listener);
	}

	public void detach(Listener listener) {
		listeners.remove(listener);
	}

	public synchronized List<Service> services() {
		if (services == null) {
			services = new ArrayList<>();
			try {
				for (Class<? extends Service> cl : def.serviceClasses())
					services.add(cl.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			if (def.hasAnnotation(ElementReference.class) && service(ReferenceService.class) == null)
				services.add(new ElementReferenceService());
			if (def.hasAnnotation(PossibleValues.class) && service(PossibleValuesService.class) == null)
				services.add(new PathPossibleValuesService());
			for (Service s : new ArrayList<>(services))
				s.init(outer());
		}
		return services;
	}

	@SuppressWarnings("unchecked")
	public <S extends Service> S service(Class<S> type) {
		for (Service s : services())
			if (type.isInstance(s))
				return (S) s;
		return null;
	}

	/** The built-in checks of the annotations, then the validation services. */
	public Status validation() {
		Status.CompositeStatusFactory factory = Status.factoryForComposite();
		check(factory);
		for (Service s : services())
			if (s instanceof ValidationService)
				factory.merge(((ValidationService) s).validation());
		return factory.create();
	}

	abstract void check(Status.CompositeStatusFactory factory);

	public boolean disposed() {
		return disposed || owner.disposed();
	}

	void dispose() {
		disposed = true;
		if (services != null)
			for (Service s : services)
				s.dispose();
	}

	/** Tells the property's listeners, then the path listeners of its element and of the elements above it. */
	void fire() {
		if (disposed())
			return;
		PropertyContentEvent event = new PropertyContentEvent(outer());
		for (Listener l : listeners)
			l.handle(event);
		List<String> names = new ArrayList<>();
		names.add(name());
		owner.propagate(event, names);
	}

	/** The label, first letter capital, for messages. */
	String label() {
		String l = def.getLabel(true);
		return l.isEmpty() ? l : Character.toUpperCase(l.charAt(0)) + l.substring(1);
	}
}
