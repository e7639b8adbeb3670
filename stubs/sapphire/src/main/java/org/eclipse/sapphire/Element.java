// Stand-in for Sapphire's Element (not served): what every model element does; the model
// interfaces extend it and ElementType.instantiate() builds their instances.
package org.eclipse.sapphire;

import java.util.List;

import org.eclipse.sapphire.modeling.ModelPath;
import org.eclipse.sapphire.modeling.Status;

public interface Element {

	ElementType type();

	/** The property holding this element, or null for a root. */
	Property parent();

	Element root();

	/** This element or the nearest one above it of the class, or null. */
	<T> T nearest(Class<T> type);

	Property property(String name);

	Property property(PropertyDef property);

	List<Property> properties();

	/** Tells the listener of every change below this element. */
	void attach(Listener listener);

	/** Tells the listener of changes of the properties at the path ("Columns/Type") below this element. */
	void attach(Listener listener, String path);

	void attach(Listener listener, ModelPath path);

	void detach(Listener listener);

	void detach(Listener listener, String path);

	void detach(Listener listener, ModelPath path);

	/** The validation of every property of this element and of the elements below it. */
	Status validation();

	boolean disposed();

	void dispose();

	/** The property holding this element (the older name of parent()). */
	default Property getParent() {
		return parent();
	}
}
