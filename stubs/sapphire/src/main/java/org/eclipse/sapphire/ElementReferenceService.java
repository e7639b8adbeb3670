// Stand-in for Sapphire's service of @ElementReference (not served): resolves a value to the element
// of the list at the annotation's path whose key property has that text, ignoring case; keys() gives
// the texts it can resolve.
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.services.ReferenceService;

public class ElementReferenceService extends ReferenceService {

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

	/** The keys of the elements the value of an @ElementReference property can name. */
	public static List<String> keys(Value<?> value) {
		ElementReference ref = value.definition().getAnnotation(ElementReference.class);
		List<String> keys = new ArrayList<>();
		for (Object o : ElementImpl.of(value.element()).follow(ref.list()))
			if (o instanceof Element e && e.property(ref.key()) instanceof Value<?> key && key.text() != null)
				keys.add(key.text());
		return keys;
	}
}
