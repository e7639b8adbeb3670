/*
 * Builds the figure for one node and tells GEF its children and relationships. A root node becomes
 * a white box with a dark frame, a gray title label, and a content pane that stacks its children's
 * figures as full-width rows. A child node is just a padded label, so it has no content pane of
 * its own and can't be selected. Every connection anchor is a SideAnchor, which picks the left or
 * right middle of the owner's figure according to where the reference point lies.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;
import oracle.eclipse.tools.common.ui.diagram.model.Node;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * The edit part of a node: a root node is a selectable box with its label as title and its
 * children as rows; a child node is one row. Relationships attach to the left or right side of the
 * row or box, whichever faces the other end.
 */
public class NodePart extends AbstractGraphicalEditPart implements NodeEditPart {

	/**
	 * Set only for root nodes, by createFigure; it stays null for child nodes.
	 */
	private IFigure contentPane;

	public NodePart(Node node) {
		setModel(node);
	}

	private Node getNode() {
		return (Node) getModel();
	}

	private boolean isChild() {
		return getModel() instanceof ChildNode;
	}

	@Override
	protected IFigure createFigure() {
		// Uses the display label, which falls back to the name. An empty tooltip gets no tooltip
		// figure.
		Label label = new Label(getNode().getDisplayLabel(), getNode().getImage());
		label.setLabelAlignment(PositionConstants.LEFT);
		if (getNode().getTooltip() != null && getNode().getTooltip().length() > 0) {
			label.setToolTip(new Label(getNode().getTooltip()));
		}
		if (isChild()) {
			label.setBorder(new MarginBorder(1, 4, 1, 4));
			return label;
		}
		Figure box = new Figure();
		box.setLayoutManager(new ToolbarLayout());
		box.setBorder(new LineBorder(ColorConstants.darkGray));
		box.setOpaque(true);
		box.setBackgroundColor(ColorConstants.white);
		label.setBorder(new MarginBorder(3, 4, 3, 4));
		label.setOpaque(true);
		label.setBackgroundColor(ColorConstants.lightGray);
		box.add(label);
		contentPane = new Figure();
		ToolbarLayout rows = new ToolbarLayout();
		rows.setStretchMinorAxis(true);
		contentPane.setLayoutManager(rows);
		contentPane.setBorder(new MarginBorder(2));
		box.add(contentPane);
		return box;
	}

	@Override
	public IFigure getContentPane() {
		// Forces createFigure to run first, since that is what sets contentPane.
		getFigure();
		// A child node has no content pane, so its own label is returned instead.
		return contentPane == null ? getFigure() : contentPane;
	}

	@Override
	public boolean isSelectable() {
		return !isChild();
	}

	@Override
	protected void createEditPolicies() {
		if (!isChild()) {
			// Root boxes get selection handles without resize handles; child rows get no policy.
			installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new NonResizableEditPolicy());
		}
	}

	@Override
	protected List<?> getModelChildren() {
		return getNode().getAllChildren();
	}

	@Override
	protected List<?> getModelSourceConnections() {
		return getNode().getSourceRelationships();
	}

	@Override
	protected List<?> getModelTargetConnections() {
		return getNode().getTargetRelationships();
	}

	/**
	 * All four anchor methods return a new SideAnchor on this part's own figure. A relationship
	 * ending at a child row therefore attaches to that row, not to the parent box.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return new SideAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return new SideAnchor(getFigure());
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new SideAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new SideAnchor(getFigure());
	}

	private static class SideAnchor extends AbstractConnectionAnchor {

		SideAnchor(IFigure owner) {
			super(owner);
		}

		public Point getLocation(Point reference) {
			Rectangle r = getOwner().getBounds().getCopy();
			// Converts the bounds to absolute coordinates, the same space as the reference point,
			// so the comparison holds at any zoom or scroll position.
			getOwner().translateToAbsolute(r);
			// Example: a figure spanning x 100 to 200 has its centre at 150. A reference at x 120
			// gives the left-middle point (100, middle), and one at 150 or beyond gives the
			// right-middle point.
			return reference.x < r.getCenter().x ? r.getLeft() : r.getRight();
		}
	}
}
