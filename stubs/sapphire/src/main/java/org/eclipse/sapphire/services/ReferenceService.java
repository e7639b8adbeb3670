// Stand-in for Sapphire's ReferenceService (not served): resolves the text of a reference value to
// the object it names.
package org.eclipse.sapphire.services;

public abstract class ReferenceService extends Service {

	/** The object the value names now, or null. */
	protected abstract Object compute();

	public Object target() {
		return compute();
	}
}
