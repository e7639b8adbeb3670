package oracle.eclipse.tools.common.ui.diagram.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a node diagram: a name and its root nodes in display order.
 */
public class NodeDiagramModel {

	private String modelName;
	private final List<Node> nodes = new ArrayList<Node>();

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Duplicates are not checked; the list order is the display order.
	 */
	public void addNode(Node node) {
		nodes.add(node);
	}

	public List<Node> getNodes() {
		return nodes;
	}

	/** The node that stands for the given object, here the node of that name, or null. */
	public Node getModelObject(Object obj) {
		for (Node node : nodes) {
			// Only root nodes are searched, not their children, and the first match wins. Only an
			// object equal to a node's name can match.
			if (node.getName() != null && node.getName().equals(obj)) {
				return node;
			}
		}
		return null;
	}
}
