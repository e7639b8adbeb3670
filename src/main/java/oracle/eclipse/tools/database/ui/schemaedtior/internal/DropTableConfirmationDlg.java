/*
 * A warning dialog with OK and Cancel buttons, OK being the default at index 0, that lists the
 * names of the tables about to be dropped in a bordered, vertically scrolling list. Its title and
 * message are static fields that the nested Resources class fills from an NLS bundle named after
 * this dialog's fully qualified class name.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.ui.util.SwtUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DropTableConfirmationDlg extends MessageDialog
{

    private List<String> droppedTables;

    private static final class Resources extends NLS
    {

        public static String dropTitle;

        public static String dropMsg;

        static
        {
            initializeMessages(DropTableConfirmationDlg.class.getName(), Resources.class);
        }
    }

    public DropTableConfirmationDlg(Shell parentShell, List<String> droppedTables)
    {
        super(parentShell, Resources.dropTitle, null, Resources.dropMsg, MessageDialog.WARNING, new String[]
        { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
        // Copies the names, so changes the caller makes to its list afterwards do not change what
        // the dialog shows.
        this.droppedTables = new ArrayList<String>();
        this.droppedTables.addAll(droppedTables);
    }

    @Override
    protected Control createCustomArea(Composite parent)
    {
        // The list sits in its own one-column grid composite that fills the custom area, below the
        // message.
        Composite myparent = new Composite(parent, SWT.NONE);
        applyDialogFont(myparent);
        GridLayout gl = new GridLayout(1, false);
        myparent.setLayout(gl);
        myparent.setLayoutData(SwtUtil.gdfill());
        org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(myparent, SWT.V_SCROLL | SWT.BORDER);
        list.setLayoutData(SwtUtil.gdhhint(SwtUtil.gdfill(), 100));
        for (String droppedTable : this.droppedTables)
        {
            list.add(droppedTable);
        }
        return myparent;
    }

}
