// Stand-in for Sapphire's ValidationService (not served): a validation rule of a property.
package org.eclipse.sapphire.services;

import org.eclipse.sapphire.modeling.Status;

public abstract class ValidationService extends Service {

	@Override
	protected final void init() {
		initValidationService();
	}

	protected void initValidationService() {
	}

	protected abstract Status compute();

	/** The rule's verdict on the model as it is now. */
	public Status validation() {
		return compute();
	}
}
