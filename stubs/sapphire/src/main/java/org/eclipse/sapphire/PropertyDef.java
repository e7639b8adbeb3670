// Stand-in for Sapphire's PropertyDef (not served): a property of a model interface, declared as a
// static field; a property made from a base property refines it and keeps its annotations.
package org.eclipse.sapphire;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

public abstract class PropertyDef {

	private final ElementType type;
	private final String name;
	private final PropertyDef base;
	private Field field;

	protected PropertyDef(ElementType type, String name, PropertyDef base) {
		this.type = type;
		this.name = name;
		this.base = base;
		type.add(this);
	}

	public String name() {
		return name;
	}

	public ElementType getModelElementType() {
		return type;
	}

	/** The annotation on this property's field, else on its base property's. */
	public <A extends Annotation> A getAnnotation(Class<A> cl) {
		A a = field() == null ? null : field.getAnnotation(cl);
		return a == null && base != null ? base.getAnnotation(cl) : a;
	}

	public boolean hasAnnotation(Class<? extends Annotation> cl) {
		return getAnnotation(cl) != null;
	}

	/** The class of the values (String when not annotated) or of the elements. */
	public Class<?> getTypeClass() {
		Type t = getAnnotation(Type.class);
		return t == null ? String.class : t.base();
	}

	/** The element type of a list or element property. */
	public ElementType getElementType() {
		return ElementType.of(getTypeClass());
	}

	/** The label for messages and forms, from @Label or else from the name ("ReferencedTable": "referenced table"). */
	public String getLabel(boolean full) {
		Label l = getAnnotation(Label.class);
		if (l != null)
			return full && !l.full().isEmpty() ? l.full() : l.standard();
		return name.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The service classes of the @Service and @Services annotations, the base property's first. */
	List<Class<? extends org.eclipse.sapphire.services.Service>> serviceClasses() {
		List<Class<? extends org.eclipse.sapphire.services.Service>> list = base == null ? new ArrayList<>() : base.serviceClasses();
		if (field() != null) {
			Service s = field.getAnnotation(Service.class);
			if (s != null)
				list.add(s.impl());
			Services ss = field.getAnnotation(Services.class);
			if (ss != null)
				for (Service x : ss.value())
					list.add(x.impl());
		}
		return list;
	}

	abstract Property instantiate(ElementImpl element);

	private synchronized Field field() {
		if (field == null)
			for (Field f : type.getModelElementClass().getDeclaredFields())
				try {
					if (Modifier.isStatic(f.getModifiers()) && f.get(null) == this)
						field = f;
				} catch (IllegalAccessException e) {
					// not a property field
				}
		return field;
	}

	@Override
	public String toString() {
		return type.getModelElementClass().getSimpleName() + "." + name; //$NON-NLS-1$
	}
}
