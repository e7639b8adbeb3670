// Stand-in for DTP's execution plan view (sqltools.plan, not served): shows the last plan, a text plan as
// text or a tree plan as the tree of its steps (operation, cost, IO and CPU) with the selected step's detail.
package org.eclipse.datatools.sqltools.plan;

import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComposite;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class PlanView extends ViewPart {

	public static final String ID = "org.eclipse.datatools.sqltools.plan.PlanView"; //$NON-NLS-1$

	private Label title;
	private Composite stack;
	private Text text, detail;
	private SashForm sash;
	private Tree tree;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		title = new Label(parent, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		stack = new Composite(parent, SWT.NONE);
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stack.setLayout(new StackLayout());
		text = new Text(stack, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		text.setFont(JFaceResources.getTextFont());
		sash = new SashForm(stack, SWT.HORIZONTAL);
		tree = new Tree(sash, SWT.BORDER | SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		String[] columns = { "Operation", "Cost", "IO / CPU" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < columns.length; i++) {
			TreeColumn column = new TreeColumn(tree, SWT.LEFT);
			column.setText(columns[i]);
			column.setWidth(i == 0 ? 320 : 120);
		}
		detail = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		sash.setWeights(3, 2);
		tree.addListener(SWT.Selection, e -> {
			// the detail is HTML (a table of name and value cells) or plain text
			String html = ((TreePlanNodeComponent) e.item.getData()).getDetail();
			detail.setText(html == null ? "" : html.replace("<TR>", "\n").replaceAll("</TD><TD[^>]*>", ": ").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		});
	}

	@Override
	public void setFocus() {
		stack.setFocus();
	}

	private void setPlan(String sql, Object plan) {
		title.setText(sql.trim().replaceAll("\\s+", " ").replace("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (plan instanceof TreeExecutionPlanDocument) {
			tree.removeAll();
			detail.setText(""); //$NON-NLS-1$
			TreeItem root = new TreeItem(tree, SWT.NONE);
			add(root, ((TreeExecutionPlanDocument) plan).getRoot());
			expand(root);
			((StackLayout) stack.getLayout()).topControl = sash;
		} else {
			text.setText(String.valueOf(plan));
			((StackLayout) stack.getLayout()).topControl = text;
		}
		stack.layout();
	}

	private static void add(TreeItem item, TreePlanNodeComponent node) {
		item.setText(new String[] { str(node.getText()), str(node.getInfo1()), str(node.getInfo2()) });
		item.setData(node);
		if (node instanceof TreePlanNodeComposite)
			for (TreePlanNodeComponent child : ((TreePlanNodeComposite) node).getChildren())
				add(new TreeItem(item, SWT.NONE), child);
	}

	private static void expand(TreeItem item) {
		item.setExpanded(true);
		for (TreeItem child : item.getItems())
			expand(child);
	}

	private static String str(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/** Opens the plan view in the active page and shows the plan of the statement: a tree document or a text. */
	static void show(String sql, Object plan) {
		Display.getDefault().asyncExec(() -> {
			try {
				((PlanView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ID)).setPlan(sql, plan);
			} catch (PartInitException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
