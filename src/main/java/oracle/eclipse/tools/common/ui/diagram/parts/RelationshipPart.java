package oracle.eclipse.tools.common.ui.diagram.parts;

import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

/**
 * The edit part of a relationship: a line with an arrow at the target, and at the source too when
 * the relationship goes both ways.
 */
public class RelationshipPart extends AbstractConnectionEditPart {

	public RelationshipPart(NodeRelationship relationship) {
		setModel(relationship);
	}

	@Override
	protected IFigure createFigure() {
		NodeRelationship relationship = (NodeRelationship) getModel();
		PolylineConnection line = new PolylineConnection();
		// Every line has an arrow at the target; a bidirectional one gets an arrow at the source
		// too.
		line.setTargetDecoration(new PolygonDecoration());
		if (relationship.isBidirectional()) {
			line.setSourceDecoration(new PolygonDecoration());
		}
		// Only a null tooltip is skipped; an empty one still gives a tooltip label.
		if (relationship.getTooltip() != null) {
			line.setToolTip(new Label(relationship.getTooltip()));
		}
		return line;
	}

	@Override
	protected void createEditPolicies() {
	}
}
