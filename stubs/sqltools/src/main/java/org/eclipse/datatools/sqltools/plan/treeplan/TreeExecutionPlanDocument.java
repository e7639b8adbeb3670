// Stand-in for DTP's tree plan document (sqltools.plan, not served): a plan as a tree of nodes.
package org.eclipse.datatools.sqltools.plan.treeplan;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;

public class TreeExecutionPlanDocument implements IExecutionPlanDocument {

	private final TreePlanNodeComposite root;

	/** The title and the data of the plan are not shown by the plain plan view. */
	public TreeExecutionPlanDocument(TreePlanNodeComposite root, String title, Object data) {
		this.root = root;
	}

	public TreePlanNodeComposite getRoot() {
		return root;
	}
}
