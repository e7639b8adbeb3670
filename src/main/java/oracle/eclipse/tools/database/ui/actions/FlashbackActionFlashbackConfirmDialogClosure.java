package oracle.eclipse.tools.database.ui.actions;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Hands each edit of the flashback dialog's new-name field to the dialog, which rebuilds its
 * statement and enables OK only for a name that is not blank.
 */
public class FlashbackActionFlashbackConfirmDialogClosure implements ModifyListener {

	private final FlashbackAction.FlashbackConfirmDialog dialog;

	FlashbackActionFlashbackConfirmDialogClosure(FlashbackAction.FlashbackConfirmDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Fires for every change, including text set from code, so the dialog's statement and OK state
	 * follow the field.
	 */
	public void modifyText(ModifyEvent e) {
		dialog.handleNameChange();
	}
}
