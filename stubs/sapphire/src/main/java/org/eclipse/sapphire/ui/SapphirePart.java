// Stand-in for Sapphire's SapphirePart (not served): a part of the UI showing a model element,
// inside a parent part or owned by an editor.
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Element;

public class SapphirePart {

	private final SapphirePart parent;
	private final Element element;
	private final Object owner;

	public SapphirePart(SapphirePart parent, Element element, Object owner) {
		this.parent = parent;
		this.element = element;
		this.owner = owner;
	}

	public SapphirePart parent() {
		return parent;
	}

	public Element getModelElement() {
		return element;
	}

	public Element getLocalModelElement() {
		return element;
	}

	/** This part, a part above it or the editor owning one of them, of the class; or null. */
	@SuppressWarnings("unchecked")
	public <T> T nearest(Class<T> type) {
		for (SapphirePart p = this; p != null; p = p.parent) {
			if (type.isInstance(p))
				return (T) p;
			if (type.isInstance(p.owner))
				return (T) p.owner;
		}
		return null;
	}

	private final java.util.List<org.eclipse.sapphire.Listener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void attach(org.eclipse.sapphire.Listener listener) {
		listeners.add(listener);
	}

	public void detach(org.eclipse.sapphire.Listener listener) {
		listeners.remove(listener);
	}

	/** Tells the part's listeners of the event. */
	public void broadcast(org.eclipse.sapphire.Event event) {
		for (org.eclipse.sapphire.Listener l : listeners)
			l.handle(event);
	}

	/** The part got the focus (a wizard page was shown). */
	public static class FocusReceivedEvent extends org.eclipse.sapphire.Event {

		private final SapphirePart part;

		public FocusReceivedEvent(SapphirePart part) {
			this.part = part;
		}

		public SapphirePart part() {
			return part;
		}
	}
}
