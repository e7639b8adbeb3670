// Stand-in for Sapphire's SapphireCondition (not served): whether a part of a definition applies to
// the part it is evaluated for.
package org.eclipse.sapphire.ui;

import java.util.Collections;
import java.util.List;

public abstract class SapphireCondition {

	protected SapphirePart context;

	public void init(SapphirePart part) {
		this.context = part;
	}

	public SapphirePart getPart() {
		return context;
	}

	protected abstract boolean evaluate();

	/** The properties whose changes may change the answer. */
	public List<String> getDependencies() {
		return Collections.emptyList();
	}

	public boolean getConditionState() {
		return evaluate();
	}
}
