// Stand-in for Sapphire's Value (not served): the text of a value property and its content parsed
// by the property's @Type (String, Boolean, Integer or an enum); @DefaultValue while unset, the
// DerivedValueService's answer when @Derived.
package org.eclipse.sapphire;

import java.util.Objects;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Derived;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.services.ReferenceService;
import org.eclipse.sapphire.services.Service;

public class Value<T> extends PropertyBase {

	private String text;

	Value(ElementImpl owner, PropertyDef def) {
		super(owner, def);
	}

	public String text() {
		return text(true);
	}

	public String text(boolean useDefault) {
		if (def.hasAnnotation(Derived.class)) {
			DerivedValueService s = service(DerivedValueService.class);
			return s == null ? null : s.value();
		}
		if (text == null && useDefault) {
			DefaultValue d = def.getAnnotation(DefaultValue.class);
			return d == null ? null : d.text();
		}
		return text;
	}

	public String getText() {
		return text();
	}

	public T content() {
		return content(true);
	}

	@SuppressWarnings("unchecked")
	public T content(boolean useDefault) {
		return (T) parse(text(useDefault));
	}

	public void write(Object value) {
		String s = value == null ? null : value.toString();
		if (s != null && s.isEmpty())
			s = null;
		if (Objects.equals(s, text))
			return;
		text = s;
		changed();
	}

	public void clear() {
		write(null);
	}

	public boolean empty() {
		return text() == null;
	}

	/** A text that the property's type cannot read. */
	public boolean malformed() {
		String s = text();
		return s != null && parse(s) == null;
	}

	void changed() {
		for (Service s : services())
			if (s instanceof ReferenceService)
				s.refresh();
		fire();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object parse(String s) {
		Class<?> type = def.getTypeClass();
		if (s == null || type == String.class)
			return s;
		try {
			if (type == Boolean.class)
				return s.trim().equalsIgnoreCase("true") ? Boolean.TRUE : s.trim().equalsIgnoreCase("false") ? Boolean.FALSE : null; //$NON-NLS-1$ //$NON-NLS-2$
			if (type == Integer.class)
				return Integer.valueOf(s.trim());
			if (type.isEnum())
				return Enum.valueOf((Class<Enum>) type, s.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		// Any @Type other than Boolean, Integer or an enum gets its raw text back as content in
		// this stub, while Sapphire parses further types through its value serialization services.
		return s;
	}

	@Override
	void check(Status.CompositeStatusFactory factory) {
		String s = text();
		if (s == null) {
			if (def.hasAnnotation(Required.class))
				factory.merge(Status.createErrorStatus(label() + " must be specified.")); //$NON-NLS-1$
			return;
		}
		if (malformed())
			factory.merge(Status.createErrorStatus("\"" + s + "\" is not a valid " + def.getTypeClass().getSimpleName().toLowerCase() //$NON-NLS-1$ //$NON-NLS-2$
					+ " for " + def.getLabel(true) + ".")); //$NON-NLS-1$ //$NON-NLS-2$
		PossibleValuesService pv = service(PossibleValuesService.class);
		if (pv != null && pv.values().stream().noneMatch(s::equalsIgnoreCase))
			factory.merge(Status.createErrorStatus("\"" + s + "\" is not among the possible values of " + def.getLabel(true) + ".")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (def.hasAnnotation(Unique.class) && owner.parent() instanceof ElementList<?> list) {
			Collation c = def.getAnnotation(Collation.class);
			boolean ignoreCase = c != null && Boolean.parseBoolean(c.ignoreCaseDifferences());
			for (Element e : list)
				if (e != element() && e.property(name()) instanceof Value<?> other && other.text() != null
						&& (ignoreCase ? other.text().equalsIgnoreCase(s) : other.text().equals(s))) {
					factory.merge(Status.createErrorStatus("Unique " + def.getLabel(true) + " required. Another occurrence of \"" //$NON-NLS-1$ //$NON-NLS-2$
							+ s + "\" was found.")); //$NON-NLS-1$
					break;
				}
		}
		if (def.hasAnnotation(MustExist.class) && this instanceof ReferenceValue<?, ?> r && r.target() == null)
			factory.merge(Status.createErrorStatus("Could not resolve " + def.getLabel(true) + " \"" + s + "\".")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public String toString() {
		return text();
	}
}
