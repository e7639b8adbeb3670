/*
 * Shows a whole node diagram as a freeform layer whose children are the root nodes' figures. A
 * private grid layout places them inside a 20-pixel margin. The grid has ceil(sqrt(n)) columns
 * filled row by row, and each column is as wide, and each row as tall, as its largest figure plus
 * a 60-pixel gap.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * The edit part of a whole diagram: a freeform layer that places the root nodes in a grid of about
 * as many columns as rows, each node at its preferred size.
 */
public class NodeDiagramPart extends AbstractGraphicalEditPart {

	/**
	 * Space added after each column and each row, including the last.
	 */
	private static final int GAP = 60;

	public NodeDiagramPart(NodeDiagramModel model) {
		setModel(model);
	}

	@Override
	protected IFigure createFigure() {
		FreeformLayer layer = new FreeformLayer();
		layer.setBorder(new MarginBorder(20));
		layer.setLayoutManager(new GridLayout());
		return layer;
	}

	@Override
	protected List<?> getModelChildren() {
		return ((NodeDiagramModel) getModel()).getNodes();
	}

	@Override
	protected void createEditPolicies() {
	}

	private static class GridLayout extends AbstractLayout {

		@Override
		protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
			// The layout reports no preferred size of its own.
			return new Dimension();
		}

		public void layout(IFigure container) {
			List<?> children = container.getChildren();
			int n = children.size();
			if (n == 0) {
				return;
			}
			// Example: for 5 nodes, cols = ceil(sqrt 5) = 3 and rows = (5 + 2) / 3 = 2. Nodes 0 to
			// 2 fill the first row and nodes 3 and 4 the second.
			int cols = (int) Math.ceil(Math.sqrt(n));
			int[] colX = new int[cols + 1];
			int rows = (n + cols - 1) / cols;
			int[] rowY = new int[rows + 1];
			Rectangle area = container.getClientArea();
			colX[0] = area.x;
			rowY[0] = area.y;
			for (int i = 0; i < n; i++) {
				Dimension d = ((IFigure) children.get(i)).getPreferredSize();
				int c = i % cols, r = i / cols;
				// colX[c + 1] and rowY[r + 1] first hold the widest width and tallest height plus
				// GAP. The loops below then turn them into running offsets from the client area's
				// origin.
				colX[c + 1] = Math.max(colX[c + 1], d.width + GAP);
				rowY[r + 1] = Math.max(rowY[r + 1], d.height + GAP);
			}
			for (int c = 1; c <= cols; c++) {
				colX[c] += colX[c - 1];
			}
			for (int r = 1; r <= rows; r++) {
				rowY[r] += rowY[r - 1];
			}
			for (int i = 0; i < n; i++) {
				IFigure child = (IFigure) children.get(i);
				// Width and height of -1 are replaced by the preferred size, so only the top-left
				// corner comes from the grid.
				child.setBounds(new Rectangle(colX[i % cols], rowY[i / cols], -1, -1).setSize(child.getPreferredSize()));
			}
		}
	}
}
