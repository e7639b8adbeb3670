// Stand-in for Sapphire's Presentation (not served): where an action runs: its part and shell.
package org.eclipse.sapphire.ui;

import org.eclipse.swt.widgets.Shell;

public class Presentation {

	private final SapphirePart part;
	private final Shell shell;

	public Presentation(SapphirePart part, Shell shell) {
		this.part = part;
		this.shell = shell;
	}

	public SapphirePart part() {
		return part;
	}

	public Shell shell() {
		return shell;
	}
}
