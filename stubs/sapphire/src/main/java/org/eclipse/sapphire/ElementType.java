// Stand-in for Sapphire's ElementType (not served): the type of a model interface; its properties
// are the static property fields of the interface and of the model interfaces it extends (a
// refined property replaces its base); instantiate() builds an element as a java.lang.reflect.Proxy.
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ElementType {

	private final Class<?> cl;
	private final List<PropertyDef> declared = new ArrayList<>();
	private List<PropertyDef> properties;

	public ElementType(Class<?> cl) {
		this.cl = cl;
	}

	void add(PropertyDef property) {
		declared.add(property);
	}

	public Class<?> getModelElementClass() {
		return cl;
	}

	public String getSimpleName() {
		return cl.getSimpleName();
	}

	public synchronized List<PropertyDef> properties() {
		if (properties == null) {
			Map<String, PropertyDef> map = new LinkedHashMap<>();
			for (Class<?> sup : cl.getInterfaces()) {
				ElementType t = of(sup);
				if (t != null)
					for (PropertyDef p : t.properties())
						map.put(p.name(), p);
			}
			for (PropertyDef p : declared)
				map.put(p.name(), p);
			properties = new ArrayList<>(map.values());
		}
		return properties;
	}

	public PropertyDef property(String name) {
		for (PropertyDef p : properties())
			if (p.name().equalsIgnoreCase(name))
				return p;
		return null;
	}

	/** A new element of this type, with no parent. */
	@SuppressWarnings("unchecked")
	public <T extends Element> T instantiate() {
		ElementImpl e = new ElementImpl(this, null);
		e.init();
		return (T) e.proxy;
	}

	/** The TYPE field of a model interface, or null. */
	public static ElementType of(Class<?> cl) {
		try {
			Field f = cl.getField("TYPE"); //$NON-NLS-1$
			return f.get(null) instanceof ElementType t && t.cl == cl ? t : null;
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}
}
