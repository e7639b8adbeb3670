package oracle.eclipse.tools.common.ui.diagram.model;

/**
 * A connection from a source node to a target node. It registers itself with both ends when
 * created. A directed relationship is drawn with an arrow at the target only, otherwise at both
 * ends.
 */
public class NodeRelationship {

	private final Node source;
	private final Node target;
	private final boolean bidirectional;
	private String tooltip;
	private NodeDiagramModel model;

	public NodeRelationship(Node source, Node target, boolean bidirectional) {
		this.source = source;
		this.target = target;
		this.bidirectional = bidirectional;
		// Both ends register the relationship as soon as it is constructed, so neither end may be
		// null. A relationship from a node to itself appears in both of that node's lists.
		source.getSourceRelationships().add(this);
		target.getTargetRelationships().add(this);
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public NodeDiagramModel getNodeDiagramModel() {
		return model;
	}

	public void setNodeDiagramModel(NodeDiagramModel model) {
		this.model = model;
	}
}
