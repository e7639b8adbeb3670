// Stand-in for DTP's tree plan node (sqltools.plan, not served): a step of a plan with its texts and detail.
package org.eclipse.datatools.sqltools.plan.treeplan;

public abstract class TreePlanNodeComponent {

	private final String text, detail, info1, info2;
	private final Object data;

	protected TreePlanNodeComponent(String name, String text, String detail, Object data, String info1, String info2) {
		this.text = text;
		this.detail = detail;
		this.data = data;
		this.info1 = info1;
		this.info2 = info2;
	}

	/** The label of the node in the plan tree. */
	public String getText() {
		return text;
	}

	/** The node's detail (text, XML or HTML). */
	public String getDetail() {
		return detail;
	}

	public Object getData() {
		return data;
	}

	public String getInfo1() {
		return info1;
	}

	public String getInfo2() {
		return info2;
	}
}
