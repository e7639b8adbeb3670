// Stand-in for DTP's NonConflictingRule (org.eclipse.datatools.connectivity.sqm.server.ui, not
// served): a scheduling rule that conflicts with nothing but itself, so jobs holding different
// instances run side by side while one job's nested rules stay consistent.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class NonConflictingRule implements ISchedulingRule {

	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}
}
