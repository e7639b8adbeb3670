// Stand-in for Sapphire's ImpliedElementProperty (not served): an element property whose element
// always exists.
package org.eclipse.sapphire;

public class ImpliedElementProperty extends ElementProperty {

	public ImpliedElementProperty(ElementType type, String name) {
		super(type, name);
	}
}
