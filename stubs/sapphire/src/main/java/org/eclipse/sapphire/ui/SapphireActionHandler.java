// Stand-in for Sapphire's SapphireActionHandler (not served): runs an action for a part; tells its
// listeners when its enablement may have changed.
package org.eclipse.sapphire.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;

public abstract class SapphireActionHandler {

	private SapphireAction action;
	private ActionHandlerDef def;
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public void init(SapphireAction action, ActionHandlerDef def) {
		this.action = action;
		this.def = def;
	}

	public SapphireAction getAction() {
		return action;
	}

	public String getLabel() {
		return def.getLabel();
	}

	public Element getModelElement() {
		return action.getPart().getModelElement();
	}

	/**
	 * Always true in this stub, unlike Sapphire, where enablement is a flag that setEnabled
	 * changes, broadcasting an EnablementChangedEvent.
	 */
	public boolean isEnabled() {
		return true;
	}

	protected abstract Object run(Presentation context);

	public final Object execute(Presentation context) {
		return run(context);
	}

	public void attach(Listener listener) {
		listeners.add(listener);
	}

	public void detach(Listener listener) {
		listeners.remove(listener);
	}

	protected void broadcast(Event event) {
		for (Listener l : listeners)
			l.handle(event);
	}
}
