// Stand-in for Sapphire's element implementation (not served): the handler of an element proxy.
// getX()/isX() give property X, setX(v) writes it, Element's methods run here, and a method with
// @DelegateImplementation runs the named class's static method of the same name, the element first.
package org.eclipse.sapphire;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.sapphire.modeling.ModelPath;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Listeners;

final class ElementImpl implements InvocationHandler, Element {

	final ElementType type;
	final Element proxy;
	private final Property parent;
	private final Map<String, Property> properties = new LinkedHashMap<>();
	private final List<Object[]> pathListeners = new CopyOnWriteArrayList<>();
	private boolean disposed;

	ElementImpl(ElementType type, Property parent) {
		this.type = type;
		this.parent = parent;
		Class<?> cl = type.getModelElementClass();
		proxy = (Element) Proxy.newProxyInstance(cl.getClassLoader(), new Class<?>[] { cl }, this);
		for (PropertyDef def : type.properties())
			properties.put(def.name().toLowerCase(), def.instantiate(this));
	}

	/** Makes the services and listeners of the properties, the implied elements and the initial values. */
	void init() {
		for (Property p : properties.values()) {
			p.services();
			Listeners ls = p.definition().getAnnotation(Listeners.class);
			if (ls != null)
				for (Class<? extends Listener> cl : ls.value())
					try {
						p.attach(cl.getDeclaredConstructor().newInstance());
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
			if (p.definition() instanceof ImpliedElementProperty)
				((ElementHandle<?>) p).content(true);
		}
		for (Property p : properties.values())
			if (p instanceof Value<?> v && v.text(false) == null && v.service(InitialValueService.class) != null)
				v.write(v.service(InitialValueService.class).value());
	}

	static ElementImpl of(Element element) {
		return (ElementImpl) Proxy.getInvocationHandler(element);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			return switch (name) {
			case "equals" -> proxy == args[0]; //$NON-NLS-1$
			case "hashCode" -> System.identityHashCode(proxy); //$NON-NLS-1$
			default -> type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy)); //$NON-NLS-1$
			};
		}
		try {
			if (method.getDeclaringClass() == Element.class)
				return method.invoke(this, args);
			DelegateImplementation d = method.getAnnotation(DelegateImplementation.class);
			if (d != null)
				return delegate(d.value(), method, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		// Getters and setters still run on a disposed element here, whereas Sapphire's elements
		// throw IllegalStateException once disposed.
		int n = args == null ? 0 : args.length;
		if (n == 0 && name.startsWith("get")) //$NON-NLS-1$
			return property(name.substring(3));
		if (n == 0 && name.startsWith("is")) //$NON-NLS-1$
			return property(name.substring(2));
		if (n == 1 && name.startsWith("set")) { //$NON-NLS-1$
			Property p = property(name.substring(3));
			if (p instanceof Value<?> v)
				v.write(args[0]);
			else if (p instanceof Transient<?> t)
				t.write(args[0]);
			else
				throw new UnsupportedOperationException(method.toString());
			return null;
		}
		throw new UnsupportedOperationException(method.toString());
	}

	private Object delegate(Class<?> cl, Method method, Object[] args) throws ReflectiveOperationException {
		int n = args == null ? 0 : args.length;
		for (Method m : cl.getMethods())
			if (m.getName().equals(method.getName()) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == n + 1
					&& m.getParameterTypes()[0].isInstance(proxy)) {
				Object[] all = new Object[n + 1];
				all[0] = proxy;
				if (n > 0)
					System.arraycopy(args, 0, all, 1, n);
				return m.invoke(null, all);
			}
		throw new NoSuchMethodException(cl.getName() + "." + method.getName()); //$NON-NLS-1$
	}

	public ElementType type() {
		return type;
	}

	public Property parent() {
		return parent;
	}

	public Element root() {
		Element e = proxy;
		while (e.parent() != null)
			e = e.parent().element();
		return e;
	}

	@SuppressWarnings("unchecked")
	public <T> T nearest(Class<T> cl) {
		for (Element e = proxy; e != null; e = e.parent() == null ? null : e.parent().element())
			if (cl.isInstance(e))
				return (T) e;
		return null;
	}

	public Property property(String name) {
		return properties.get(name.toLowerCase());
	}

	public Property property(PropertyDef def) {
		return property(def.name());
	}

	public List<Property> properties() {
		return new ArrayList<>(properties.values());
	}

	public void attach(Listener listener) {
		attach(listener, ModelPath.ALL_DESCENDENTS);
	}

	public void attach(Listener listener, String path) {
		attach(listener, new ModelPath(path));
	}

	public void attach(Listener listener, ModelPath path) {
		pathListeners.add(new Object[] { listener, path });
	}

	public void detach(Listener listener) {
		detach(listener, ModelPath.ALL_DESCENDENTS);
	}

	public void detach(Listener listener, String path) {
		detach(listener, new ModelPath(path));
	}

	public void detach(Listener listener, ModelPath path) {
		for (Object[] l : pathListeners)
			if (l[0] == listener && l[1].toString().equals(path.toString())) {
				pathListeners.remove(l);
				return;
			}
	}

	/** Tells the path listeners here and above of a change of the property reached through the names. */
	void propagate(PropertyContentEvent event, List<String> names) {
		if (disposed)
			return;
		for (Object[] l : pathListeners)
			if (((ModelPath) l[1]).matches(names))
				((Listener) l[0]).handle(event);
		if (parent != null) {
			names.add(0, parent.name());
			of(parent.element()).propagate(event, names);
		}
	}

	public Status validation() {
		Status.CompositeStatusFactory factory = Status.factoryForComposite();
		for (Property p : properties.values()) {
			factory.merge(p.validation());
			for (Element child : children(p))
				factory.merge(child.validation());
		}
		return factory.create();
	}

	public boolean disposed() {
		return disposed || parent != null && parent.element().disposed();
	}

	public void dispose() {
		for (Property p : properties.values()) {
			for (Element child : children(p))
				child.dispose();
			(p instanceof ElementList<?> l ? l.core : (PropertyBase) p).dispose();
		}
		disposed = true;
	}

	private static List<Element> children(Property p) {
		List<Element> children = new ArrayList<>();
		if (p instanceof ElementList<?> l)
			children.addAll(l);
		else if (p instanceof ElementHandle<?> h && h.content() != null)
			children.add(h.content());
		return children;
	}

	/**
	 * What a path reaches from this element: ".." goes to the parent element, a leading "/" starts
	 * at the root, a list gives its elements, an element property its element and a value its text.
	 */
	List<Object> follow(String path) {
		List<Object> current = new ArrayList<>();
		current.add(path.startsWith("/") ? root() : proxy); //$NON-NLS-1$
		for (String segment : path.split("/")) { //$NON-NLS-1$
			if (segment.isEmpty())
				continue;
			List<Object> next = new ArrayList<>();
			for (Object o : current) {
				Element e = (Element) o;
				if (segment.equals("..")) { //$NON-NLS-1$
					if (e.parent() != null)
						next.add(e.parent().element());
				} else {
					Property p = e.property(segment);
					if (p instanceof Value<?> v) {
						if (v.text() != null)
							next.add(v.text());
					} else if (p != null)
						next.addAll(children(p));
				}
			}
			current = next;
		}
		return current;
	}
}
