// Stand-in for DTP's SQL Results view (sqltools.result.ui, not served), view id
// org.eclipse.datatools.sqltools.result.resultView: lists what the served ResultsViewAPI holds, each
// operation with its sub-operations and status, and shows the selected one's messages, parameters and result rows.
package org.eclipse.datatools.sqltools.result.internal.ui.view;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.sqltools.result.IResultSetObject;
import org.eclipse.datatools.sqltools.result.IResultSetRow;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.Parameter;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;
import org.eclipse.datatools.sqltools.result.core.IResultManagerListener;
import org.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import org.eclipse.datatools.sqltools.result.model.IResultInstance;
import org.eclipse.datatools.sqltools.result.model.ResultItem;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.part.ViewPart;

public class ResultsView extends ViewPart implements IResultManagerListener {

	public static final String ID = "org.eclipse.datatools.sqltools.result.resultView";
	private static final String[] COLUMNS = { "Status", "Operation", "Connection Profile", "Date" };

	private IResultManager manager;
	private TreeViewer history;
	private Text messages;
	private Table parameters, rows;

	@Override
	public void createPartControl(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		history = new TreeViewer(sash, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		history.getTree().setHeaderVisible(true);
		for (int i = 0; i < COLUMNS.length; i++) {
			TreeColumn c = new TreeColumn(history.getTree(), SWT.LEFT);
			c.setText(COLUMNS[i]);
			c.setWidth(i == 1 ? 260 : 90);
		}
		history.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((IResultManager) input).getAllResults();
			}

			public Object[] getChildren(Object parent) {
				List<?> subs = ((IResultInstance) parent).getSubResults();
				return subs == null ? new Object[0] : subs.toArray();
			}

			public Object getParent(Object element) {
				return ((IResultInstance) element).getParentResult();
			}

			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		history.setLabelProvider(new Labels());
		SashForm detail = new SashForm(sash, SWT.VERTICAL);
		messages = new Text(detail, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		parameters = new Table(detail, SWT.BORDER | SWT.FULL_SELECTION);
		parameters.setHeaderVisible(true);
		for (String name : new String[] { "Parameter", "Mode", "Type", "Value" }) {
			TableColumn c = new TableColumn(parameters, SWT.LEFT);
			c.setText(name);
			c.setWidth(100);
		}
		rows = new Table(detail, SWT.BORDER | SWT.FULL_SELECTION);
		rows.setHeaderVisible(true);
		rows.setLinesVisible(true);
		sash.setWeights(new int[] { 1, 1 });
		history.addSelectionChangedListener(e -> show((IResultInstance) ((IStructuredSelection) e.getSelection()).getFirstElement()));
		manager = ResultsViewAPI.getInstance().getResultManager();
		manager.addResultManagerListener(this);
		history.setInput(manager);
	}

	@Override
	public void dispose() {
		if (manager != null)
			manager.removeResultManagerListener(this);
		super.dispose();
	}

	@Override
	public void setFocus() {
		history.getControl().setFocus();
	}

	/**
	 * Shows an operation's messages, update counts and failures, its parameters (an OUT one's value after the call),
	 * and the rows of its first result set.
	 */
	private void show(IResultInstance instance) {
		StringBuilder text = new StringBuilder();
		parameters.removeAll();
		rows.setRedraw(false);
		rows.removeAll();
		for (TableColumn c : rows.getColumns())
			c.dispose();
		if (instance != null) {
			OperationCommand cmd = instance.getOperationCommand();
			if (instance.getParameters() != null)
				for (Object o : instance.getParameters()) {
					Parameter p = (Parameter) o;
					new TableItem(parameters, SWT.NONE).setText(new String[] { p.getParamName(), p.getParamType(), p.getParamDataType(),
							p.getParamOutValue().isEmpty() ? p.getParamValue() : p.getParamOutValue() });
				}
			text.append(cmd.getDisplayString()).append('\n').append(OperationCommand.getStatusString(instance.getStatus())).append('\n');
			boolean tableShown = false;
			for (int i = 0; i < instance.getItemCount(); i++) {
				ResultItem item = instance.getItem(i);
				switch (item.getResultType()) {
				case ResultItem.UPDATE_COUNT:
					text.append(item.getResultObject()).append(" row(s) affected\n");
					break;
				case ResultItem.RESULT_SET:
					IResultSetObject rs = (IResultSetObject) item.getResultObject();
					text.append(rs.getTotalRowCount()).append(" row(s) fetched\n");
					if (!tableShown)
						fill(rs);
					tableShown = true;
					break;
				default:
					text.append(item.getResultObject()).append('\n');
				}
			}
			Throwable[] failures = instance.getFailThrowables();
			if (failures != null)
				for (Throwable t : failures)
					text.append(t.getLocalizedMessage()).append('\n');
			for (Object sub : instance.getSubResults())
				text.append(OperationCommand.getStatusString(((IResultInstance) sub).getStatus())).append(": ")
						.append(((IResultInstance) sub).getOperationCommand().getDisplayString()).append('\n');
		}
		messages.setText(text.toString());
		rows.setRedraw(true);
	}

	private void fill(IResultSetObject rs) {
		for (String name : rs.getColumnNames()) {
			TableColumn c = new TableColumn(rows, SWT.LEFT);
			c.setText(name);
			c.setWidth(100);
		}
		for (Iterator<?> it = rs.getAllRecords(); it.hasNext();) {
			Object[] data = ((IResultSetRow) it.next()).getData();
			String[] cells = new String[data.length];
			for (int i = 0; i < data.length; i++)
				cells[i] = data[i] == null ? "NULL" : data[i].toString();
			new TableItem(rows, SWT.NONE).setText(cells);
		}
	}

	/** Refreshes the list in the UI thread, expanding the changed operation's group, and shows the selected one again. */
	private void changed(IResultInstance instance) {
		history.getControl().getDisplay().asyncExec(() -> {
			if (history.getControl().isDisposed())
				return;
			history.refresh();
			if (instance != null)
				history.expandToLevel(instance.getParentResult() != null ? instance.getParentResult() : instance, 1);
			IResultInstance selected = (IResultInstance) history.getStructuredSelection().getFirstElement();
			if (selected != null)
				show(selected);
		});
	}

	/** A new operation is selected. */
	public void resultInstanceCreated(IResultInstance instance) {
		changed(instance);
		if (instance.getParentResult() == null)
			history.getControl().getDisplay().asyncExec(() -> {
				if (!history.getControl().isDisposed())
					history.setSelection(new StructuredSelection(instance), true);
			});
	}

	public void resultInstanceRemoved(IResultInstance instance) {
		changed(null);
	}

	public void resultInstancesRemoved(IResultInstance[] instances) {
		changed(null);
	}

	public void resultInstanceAppended(IResultInstance instance, ResultItem item, int index) {
		changed(instance);
	}

	public void allResultInstancesRemoved() {
		changed(null);
	}

	public void resultInstanceStatusUpdated(IResultInstance instance) {
		changed(instance);
	}

	public void resultInstanceReset(IResultInstance instance) {
		changed(instance);
	}

	public void parametersShow(IResultInstance instance, List params) {
		changed(instance);
	}

	private static final class Labels extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int column) {
			return null;
		}

		public String getColumnText(Object element, int column) {
			IResultInstance instance = (IResultInstance) element;
			OperationCommand cmd = instance.getOperationCommand();
			switch (column) {
			case 0:
				return OperationCommand.getStatusString(instance.getStatus());
			case 1:
				return cmd.getDisplayString().replaceAll("\\s+", " ");
			case 2:
				return cmd.getProfileName();
			default:
				return instance.getExecuteDate() == null ? "" : instance.getExecuteDate().toString();
			}
		}
	}
}
