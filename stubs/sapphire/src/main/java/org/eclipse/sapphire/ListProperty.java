// Stand-in for Sapphire's ListProperty (not served): a property holding a list of elements.
package org.eclipse.sapphire;

public class ListProperty extends PropertyDef {

	public ListProperty(ElementType type, String name) {
		super(type, name, null);
	}

	public ListProperty(ElementType type, ListProperty base) {
		super(type, base.name(), base);
	}

	@Override
	Property instantiate(ElementImpl element) {
		return new ElementList<>(element, this);
	}
}
