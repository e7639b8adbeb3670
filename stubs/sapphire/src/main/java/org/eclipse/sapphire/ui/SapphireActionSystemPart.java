// Stand-in for Sapphire's SapphireActionSystemPart (not served): the events of actions and handlers.
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Event;

public abstract class SapphireActionSystemPart {

	/** Whether the action or handler is enabled may have changed. */
	public static class EnablementChangedEvent extends Event {
	}
}
