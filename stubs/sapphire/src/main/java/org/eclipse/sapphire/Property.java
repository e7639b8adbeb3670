// Stand-in for Sapphire's Property (not served): a property of one element.
package org.eclipse.sapphire;

import java.util.List;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.Service;

public interface Property {

	Element element();

	PropertyDef definition();

	String name();

	void attach(Listener listener);

	void detach(Listener listener);

	<S extends Service> S service(Class<S> type);

	List<Service> services();

	Status validation();

	boolean empty();

	boolean disposed();

	/** The element of the property (the older name of element()). */
	default Element getParent() {
		return element();
	}
}
