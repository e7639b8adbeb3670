// Stand-in for Sapphire's DiagramNodePart (not served): the part of a diagram node, showing one
// element of the diagram's list.
package org.eclipse.sapphire.ui.diagram.editor;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.SapphirePart;

public class DiagramNodePart extends SapphirePart {

	public DiagramNodePart(SapphirePart page, Element element) {
		super(page, element, null);
	}
}
