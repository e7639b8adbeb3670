package oracle.eclipse.tools.database.ui.editors.table;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The cell cursor of the Data tab: arrows move it, Enter or a double click edits the cell under it.
 * It hides while the cell editor is open.
 */
public class OracleTableDataTableCursor extends TableCursor {

	private final TableViewer viewer;

	public OracleTableDataTableCursor(TableViewer viewer) {
		super(viewer.getTable(), SWT.NONE);
		this.viewer = viewer;
		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The table's selection follows the cursor's row.
				OracleTableDataTableCursor.this.viewer.getTable().setSelection(getRow());
			}
		});
		// Enter edits on its release, and only an Enter pressed here: the release of the Enter that
		// closed the cell editor comes here too
		addKeyListener(new KeyAdapter() {
			private boolean enterPressed;

			@Override
			public void keyPressed(KeyEvent e) {
				// Any other key pressed clears the flag, so only a press directly before the
				// release counts.
				enterPressed = e.character == SWT.CR;
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (e.character == SWT.CR && enterPressed) {
					enterPressed = false;
					edit();
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				edit();
			}
		});
		// Whether the editor applies or cancels, the cursor shows again and takes back the keys.
		ICellEditorListener show = new ICellEditorListener() {
			public void applyEditorValue() {
				showAgain();
			}

			public void cancelEditor() {
				showAgain();
			}

			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			}
		};
		CellEditor[] editors = viewer.getCellEditors();
		// The listener goes on the first cell editor only.
		if (editors != null && editors.length > 0)
			editors[0].addListener(show);
	}

	private void showAgain() {
		setVisible(true);
		setFocus();
	}

	/** Opens the cell editor on the cell under the cursor. */
	public void edit() {
		// Nothing happens without a row under the cursor, a row with data, or cell editors.
		if (getRow() == null || getRow().getData() == null || viewer.getCellEditors() == null)
			return;
		// The cursor is hidden so it does not cover the open editor.
		setVisible(false);
		viewer.editElement(getRow().getData(), getColumn());
		// a cell that cannot be edited (a view's) opens no editor
		if (!viewer.isCellEditorActive())
			showAgain();
	}
}
