package oracle.eclipse.tools.common.ui.diagram.model;

/**
 * A node inside a root node, drawn as one labelled row of its parent's box.
 */
public class ChildNode extends Node {
}
