// Stand-in for Sapphire's ElementProperty (not served): a property holding one element or none.
package org.eclipse.sapphire;

public class ElementProperty extends PropertyDef {

	public ElementProperty(ElementType type, String name) {
		super(type, name, null);
	}

	public ElementProperty(ElementType type, ElementProperty base) {
		super(type, base.name(), base);
	}

	@Override
	Property instantiate(ElementImpl element) {
		return new ElementHandle<>(element, this);
	}
}
