// Stand-in for Sapphire's ElementHandle (not served): the element of an element property, made on
// request.
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Required;

public class ElementHandle<T extends Element> extends PropertyBase {

	private ElementImpl content;

	ElementHandle(ElementImpl owner, PropertyDef def) {
		super(owner, def);
	}

	@SuppressWarnings("unchecked")
	public T content() {
		return content == null ? null : (T) content.proxy;
	}

	public T content(boolean create) {
		return content(create, def.getElementType());
	}

	public T content(boolean create, Class<?> type) {
		return content(create, ElementType.of(type));
	}

	public T content(boolean create, ElementType type) {
		if (content == null && create) {
			content = new ElementImpl(type, this);
			content.init();
			fire();
		}
		return content();
	}

	public void clear() {
		if (content != null) {
			content.dispose();
			content = null;
			fire();
		}
	}

	public boolean empty() {
		return content == null;
	}

	@Override
	void check(Status.CompositeStatusFactory factory) {
		if (content == null && def.hasAnnotation(Required.class))
			factory.merge(Status.createErrorStatus(label() + " must be specified.")); //$NON-NLS-1$
	}
}
