// Stand-in for Sapphire's ValueProperty (not served): a property holding a text, typed by @Type.
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.annotations.Reference;

public class ValueProperty extends PropertyDef {

	public ValueProperty(ElementType type, String name) {
		super(type, name, null);
	}

	public ValueProperty(ElementType type, ValueProperty base) {
		super(type, base.name(), base);
	}

	@Override
	Property instantiate(ElementImpl element) {
		return hasAnnotation(Reference.class) ? new ReferenceValue<>(element, this) : new Value<>(element, this);
	}
}
