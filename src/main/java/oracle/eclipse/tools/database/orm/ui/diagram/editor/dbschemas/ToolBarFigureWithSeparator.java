package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A toolbar section with a separator line at its right edge, or at its left edge when asked.
 */
public class ToolBarFigureWithSeparator extends ToolBarFigure {

	private final boolean separatorOnLeft;

	public ToolBarFigureWithSeparator(NodeDiagramToolbarPane pane, boolean separatorOnLeft) {
		super(pane);
		this.separatorOnLeft = separatorOnLeft;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Background first, so the separator is drawn over it.
		super.paintFigure(graphics);
		Rectangle r = getBounds();
		// right() is one past the last pixel column, so minus 1 keeps the line inside. The line is
		// inset 4 pixels at top and bottom.
		int x = separatorOnLeft ? r.x : r.right() - 1;
		graphics.setForegroundColor(ColorConstants.buttonDarker);
		graphics.drawLine(x, r.y + 4, x, r.bottom() - 4);
	}
}
