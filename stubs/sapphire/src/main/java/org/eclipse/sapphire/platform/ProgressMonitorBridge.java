// Stand-in for Sapphire's ProgressMonitorBridge (not served): a model progress monitor that reports
// to an Eclipse progress monitor.
package org.eclipse.sapphire.platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.sapphire.modeling.ProgressMonitor;

public final class ProgressMonitorBridge {

	private ProgressMonitorBridge() {
	}

	public static ProgressMonitor create(IProgressMonitor monitor) {
		final IProgressMonitor m = monitor == null ? new NullProgressMonitor() : monitor;
		return new ProgressMonitor() {
			@Override
			public void beginTask(String name, int totalWork) {
				m.beginTask(name, totalWork);
			}

			@Override
			public void worked(int work) {
				m.worked(work);
			}

			@Override
			public boolean isCanceled() {
				return m.isCanceled();
			}

			@Override
			public void done() {
				m.done();
			}
		};
	}
}
