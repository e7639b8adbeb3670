// Stand-in for DTP's tree plan node with children (sqltools.plan, not served).
package org.eclipse.datatools.sqltools.plan.treeplan;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class TreePlanNodeComposite extends TreePlanNodeComponent {

	private final List<TreePlanNodeComponent> children = new ArrayList<>();

	/** The flags would mark info1 and info2 as hot spots and the image is the node's icon; the plain plan view shows neither. */
	public TreePlanNodeComposite(String name, String text, String detail, Object data, String info1, boolean hot1, String info2, boolean hot2,
			Image image) {
		super(name, text, detail, data, info1, info2);
	}

	public void addChild(TreePlanNodeComponent child) {
		children.add(child);
	}

	public List<TreePlanNodeComponent> getChildren() {
		return children;
	}
}
