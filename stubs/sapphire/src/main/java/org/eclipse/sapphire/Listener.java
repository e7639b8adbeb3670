// Stand-in for Sapphire's Listener (not served): told of events of a property, an element path or
// a service.
package org.eclipse.sapphire;

public abstract class Listener {

	public abstract void handle(Event event);
}
