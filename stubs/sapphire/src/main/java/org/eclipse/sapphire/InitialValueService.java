// Stand-in for Sapphire's InitialValueService (not served): the value a property gets when its
// element is created.
package org.eclipse.sapphire;

import org.eclipse.sapphire.services.Service;

public abstract class InitialValueService extends Service {

	protected abstract String compute();

	public String value() {
		return compute();
	}
}
