package oracle.eclipse.tools.common.ui.diagram.model;

/**
 * A top-level node of a diagram, drawn as a box with its children listed inside.
 */
public class RootNode extends Node {
}
