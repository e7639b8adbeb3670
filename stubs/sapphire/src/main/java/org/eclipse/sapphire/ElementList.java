// Stand-in for Sapphire's ElementList (not served): the elements of a list property; insert() makes
// a new element of the property's type at the end.
package org.eclipse.sapphire;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.Service;

public class ElementList<T extends Element> extends AbstractList<T> implements Property {

	final PropertyBase core;
	private final List<ElementImpl> items = new ArrayList<>();

	ElementList(ElementImpl owner, PropertyDef def) {
		core = new PropertyBase(owner, def) {
			@Override
			Property outer() {
				return ElementList.this;
			}

			public boolean empty() {
				return items.isEmpty();
			}

			@Override
			void check(Status.CompositeStatusFactory factory) {
				// Only a least item count is checked here, while Sapphire's @Length also sets a
				// greatest count, which this stub never checks.
				Length l = def.getAnnotation(Length.class);
				if (l != null && items.size() < l.min())
					factory.merge(Status.createErrorStatus(label() + " must have at least " + l.min() //$NON-NLS-1$
							+ (l.min() == 1 ? " item." : " items."))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) items.get(index).proxy;
	}

	@Override
	public int size() {
		return items.size();
	}

	public T insert() {
		return insert(core.def.getElementType());
	}

	@SuppressWarnings("unchecked")
	public T insert(ElementType type) {
		ElementImpl e = new ElementImpl(type, this);
		items.add(e);
		e.init();
		core.fire();
		return (T) e.proxy;
	}

	@Override
	public T remove(int index) {
		T element = get(index);
		items.remove(index).dispose();
		core.fire();
		return element;
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	public Element element() {
		return core.element();
	}

	public PropertyDef definition() {
		return core.definition();
	}

	public String name() {
		return core.name();
	}

	public void attach(Listener listener) {
		core.attach(listener);
	}

	public void detach(Listener listener) {
		core.detach(listener);
	}

	public <S extends Service> S service(Class<S> type) {
		return core.service(type);
	}

	public List<Service> services() {
		return core.services();
	}

	public Status validation() {
		return core.validation();
	}

	public boolean empty() {
		return core.empty();
	}

	public boolean disposed() {
		return core.disposed();
	}
}
