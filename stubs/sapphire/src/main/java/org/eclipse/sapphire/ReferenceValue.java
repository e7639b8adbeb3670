// Stand-in for Sapphire's ReferenceValue (not served): a value naming an object that its
// ReferenceService resolves.
package org.eclipse.sapphire;

import org.eclipse.sapphire.services.ReferenceService;

public class ReferenceValue<R, T> extends Value<R> {

	ReferenceValue(ElementImpl owner, PropertyDef def) {
		super(owner, def);
	}

	@SuppressWarnings("unchecked")
	public T target() {
		ReferenceService s = service(ReferenceService.class);
		return s == null || text() == null ? null : (T) s.target();
	}
}
