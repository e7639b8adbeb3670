package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;

/**
 * Whether a toolbar button may show its hover image: once the pane is bound to its editor.
 */
public class HoverCondition {

	private final NodeDiagramToolbarPane pane;

	public HoverCondition(NodeDiagramToolbarPane pane) {
		this.pane = pane;
	}

	/**
	 * False until the pane has a graphical editor, so early hovers keep the plain icon.
	 */
	public boolean canHover() {
		return pane.getGraphicalEditor() != null;
	}
}
