package oracle.eclipse.tools.common.ui.diagram.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * An element of a node diagram: a name, a label with an optional image and tooltip, child nodes,
 * and the relationships that start or end at it.
 */
public class Node {

	private String name;
	private String displayLabel;
	private String tooltip;
	private Image image;
	private Node parent;
	private NodeDiagramModel model;
	/**
	 * These lists are returned as they are, so callers change the node through them.
	 */
	private final List<Node> children = new ArrayList<Node>();
	private final List<NodeRelationship> sourceRelationships = new ArrayList<NodeRelationship>();
	private final List<NodeRelationship> targetRelationships = new ArrayList<NodeRelationship>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The label shown in the diagram: the display label when set, else the name. */
	public String getDisplayLabel() {
		return displayLabel == null ? name : displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public NodeDiagramModel getNodeDiagramModel() {
		return model;
	}

	public void setNodeDiagramModel(NodeDiagramModel model) {
		this.model = model;
	}

	public void addChild(Node child) {
		// The parent is set, but the child is not removed from an earlier parent's list, and
		// adding a child twice lists it twice.
		child.setParent(this);
		children.add(child);
	}

	public List<Node> getAllChildren() {
		return children;
	}

	/** The first child with the given name, or null. */
	public Node findChild(String childName) {
		for (Node child : children) {
			// A child with a null name never matches, even when childName is null.
			if (child.getName() != null && child.getName().equals(childName)) {
				return child;
			}
		}
		return null;
	}

	public List<NodeRelationship> getSourceRelationships() {
		return sourceRelationships;
	}

	public List<NodeRelationship> getTargetRelationships() {
		return targetRelationships;
	}
}
