/*
 * Draw2d mouse listener for one toolbar label. Entering swaps in the hover icon only when the
 * HoverCondition allows it, and exiting restores the normal icon.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a toolbar button's hover image while the mouse is over it, when the condition allows.
 */
public class ToolBarMouseMotionListener extends MouseMotionListener.Stub {

	private final Label button;
	private final Image image;
	private final Image hoverImage;
	private final HoverCondition condition;

	public ToolBarMouseMotionListener(NodeDiagramToolbarPane pane, Label button, Image image, Image hoverImage,
			HoverCondition condition) {
		this.button = button;
		this.image = image;
		this.hoverImage = hoverImage;
		this.condition = condition;
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		// The condition is checked on each entry, so hovering starts working once the pane gets
		// its editor, without re-registering the listener.
		if (condition.canHover()) {
			button.setIcon(hoverImage);
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		// The normal icon is restored even when hovering was refused on entry, so the label never
		// stays on the hover image.
		button.setIcon(image);
	}
}
