// Stand-in for Sapphire's ProgressMonitor (not served): progress of a model operation, handed on
// to an Eclipse progress monitor when one is bridged.
package org.eclipse.sapphire.modeling;

public class ProgressMonitor {

	public void beginTask(String name, int totalWork) {
	}

	public void worked(int work) {
	}

	public boolean isCanceled() {
		return false;
	}

	public void done() {
	}
}
