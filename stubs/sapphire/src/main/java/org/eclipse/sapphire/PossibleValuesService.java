// Stand-in for Sapphire's PossibleValuesService (not served): the values a property may take.
package org.eclipse.sapphire;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.sapphire.services.Service;

public abstract class PossibleValuesService extends Service {

	@Override
	protected final void init() {
		initPossibleValuesService();
	}

	protected void initPossibleValuesService() {
	}

	protected abstract void compute(Set<String> values);

	public Set<String> values() {
		Set<String> values = new LinkedHashSet<>();
		compute(values);
		values.remove(null);
		return values;
	}
}
