// Stand-in for Sapphire's SapphireAction (not served): an action of a part, run by its handler.
package org.eclipse.sapphire.ui;

public class SapphireAction {

	private final String id;
	private final SapphirePart part;

	public SapphireAction(String id, SapphirePart part) {
		this.id = id;
		this.part = part;
	}

	public String getId() {
		return id;
	}

	public SapphirePart getPart() {
		return part;
	}
}
