// Stand-in for Sapphire's Transient (not served): a property holding an object in memory only.
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public class Transient<T> extends PropertyBase {

	private T content;

	Transient(ElementImpl owner, PropertyDef def) {
		super(owner, def);
	}

	public T content() {
		return content;
	}

	@SuppressWarnings("unchecked")
	public void write(Object value) {
		if (content != value) {
			content = (T) value;
			fire();
		}
	}

	public boolean empty() {
		return content == null;
	}

	@Override
	void check(Status.CompositeStatusFactory factory) {
	}
}
