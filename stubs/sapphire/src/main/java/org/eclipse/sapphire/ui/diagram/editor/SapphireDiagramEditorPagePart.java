// Stand-in for Sapphire's SapphireDiagramEditorPagePart (not served): the part of a diagram page,
// with a node part for each element of its list.
package org.eclipse.sapphire.ui.diagram.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ui.SapphireEditor;
import org.eclipse.sapphire.ui.SapphirePart;

public class SapphireDiagramEditorPagePart extends SapphirePart {

	private final String listProperty;
	private final Map<Element, DiagramNodePart> nodes = new HashMap<>();

	public SapphireDiagramEditorPagePart(SapphireEditor editor, Element model, String listProperty) {
		super(null, model, editor);
		this.listProperty = listProperty;
	}

	public ElementList<?> getList() {
		return (ElementList<?>) getModelElement().property(listProperty);
	}

	/** The node parts of the list's elements, in its order. */
	public synchronized List<DiagramNodePart> getNodes() {
		List<DiagramNodePart> parts = new ArrayList<>();
		ElementList<?> list = getList();
		nodes.keySet().retainAll(list);
		for (Element e : list)
			parts.add(nodes.computeIfAbsent(e, x -> new DiagramNodePart(this, x)));
		return parts;
	}
}
