/*
 * Draw2d figure that paints the pane's toolbar background image stretched over its bounds.
 * ToolBarFigureWithSeparator calls this paint first and then draws its line on top.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A toolbar section: a figure painted with the pane's toolbar background.
 */
public class ToolBarFigure extends Figure {

	protected final NodeDiagramToolbarPane pane;

	public ToolBarFigure(NodeDiagramToolbarPane pane) {
		this.pane = pane;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Image bg = pane.getToolbarBgImage();
		Rectangle r = getBounds();
		org.eclipse.swt.graphics.Rectangle size = bg.getBounds();
		// Copies the whole source image into the figure's bounds, scaling it to the figure's width
		// and height.
		graphics.drawImage(bg, 0, 0, size.width, size.height, r.x, r.y, r.width, r.height);
	}
}
