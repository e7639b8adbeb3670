// Stand-in for Sapphire's DerivedValueService (not served): computes a @Derived value; refresh()
// recomputes it, and the property tells its listeners when it changed.
package org.eclipse.sapphire;

import java.util.Objects;

import org.eclipse.sapphire.services.Service;

public abstract class DerivedValueService extends Service {

	private String value;
	private boolean computed;

	@Override
	protected final void init() {
		initDerivedValueService();
	}

	protected void initDerivedValueService() {
	}

	protected abstract String compute();

	public String value() {
		if (!computed) {
			computed = true;
			value = compute();
		}
		return value;
	}

	@Override
	public void refresh() {
		String old = value;
		value = compute();
		computed = true;
		if (!Objects.equals(old, value)) {
			Value<?> property = context(Value.class);
			if (property != null)
				property.changed();
			super.refresh();
		}
	}
}
