// Stand-in for Sapphire's service of @ElementReference (not served): resolves a value to the element
// of the list at the annotation's path whose key property has that text, ignoring case.
package org.eclipse.sapphire;

import org.eclipse.sapphire.services.ReferenceService;

class ElementReferenceService extends ReferenceService {

	@Override
	protected Object compute() {
		Value<?> value = context(Value.class);
		ElementReference ref = value.definition().getAnnotation(ElementReference.class);
		String text = value.text();
		if (text != null)
			for (Object o : ElementImpl.of(value.element()).follow(ref.list()))
				if (o instanceof Element e && e.property(ref.key()) instanceof Value<?> key && text.equalsIgnoreCase(key.text()))
					return e;
		return null;
	}
}
