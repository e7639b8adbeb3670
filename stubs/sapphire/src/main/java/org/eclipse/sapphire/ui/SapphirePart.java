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
}
