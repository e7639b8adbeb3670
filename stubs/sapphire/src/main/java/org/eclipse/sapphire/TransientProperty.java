// Stand-in for Sapphire's TransientProperty (not served): a property holding any object in memory.
package org.eclipse.sapphire;

public class TransientProperty extends PropertyDef {

	public TransientProperty(ElementType type, String name) {
		super(type, name, null);
	}

	@Override
	Property instantiate(ElementImpl element) {
		return new Transient<>(element, this);
	}
}
