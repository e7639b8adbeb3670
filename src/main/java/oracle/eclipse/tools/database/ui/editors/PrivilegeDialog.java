/*
 * Builds a dialog where the user picks a database user and a set of privileges on one schema
 * object, either by moving privilege names from an available list to a selected list or by ticking
 * an All box. Each widget handler moves items, refreshes the selectedPrivs snapshot from the
 * selected list and then calls validate. validate sets which controls and whether the OK button
 * are enabled, based on the combo's item count, the All box and that snapshot. Subclasses supply
 * the users and the available privileges through initializeData and handleUserSelection. The
 * getters read plain fields rather than widgets.
 */
package oracle.eclipse.tools.database.ui.editors;

import oracle.eclipse.tools.common.ui.dialogs.StatusDialog;
import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The PrivilegeDialog dialog class.
 */
public class PrivilegeDialog extends StatusDialog
{

    /**
     * Passed to the StatusDialog constructor and also set on the shell in configureShell.
     */
    protected String dlgTitle;

    /**
     * Source of the owner and name shown in the two read-only text fields.
     */
    protected IPrivilegeObject privilegeObj;

    protected Text schemaText;

    protected Text objNameText;

    protected Label availablePrivLabel;

    protected Label selectedPrivLabel;

    protected Button allCheckBox;

    protected Button addButton;

    protected Button addAllButton;

    protected Button removeButton;

    protected Button removeAllButton;

    protected List availableList;

    protected List selectedList;

    protected Combo usrNameCombo;

    /**
     * Text of the combo entry last picked, set by handleUserSelection; null until that has run.
     */
    protected String selectedUser;

    /**
     * Mirrors the All check box; while true, getSelectedPrivileges reports only "ALL" and validate
     * disables both lists.
     */
    protected boolean isAllChecked;

    /**
     * Snapshot of the selected list's items, taken by selectionChanged after each move; null until
     * the first move, and validate enables OK from it rather than from the list itself.
     */
    protected String[] selectedPrivs;

    public PrivilegeDialog( String dlgTitle, IPrivilegeObject privilegeObj ) {
        super(dlgTitle);
        this.dlgTitle = dlgTitle;
        this.privilegeObj = privilegeObj;        
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell( Shell newShell ) {
        newShell.setText(dlgTitle);
        super.configureShell(newShell);
    }

 // ////////////////////////////////////////////////////////////////////
 //
 // WIDGET FACTORY METHODS
 //
 // ////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea( Composite parent ) {
        // create composite
        Composite composite = new Composite(parent, SWT.NONE);
        // A single-column grid stacks the user fields above the privilege group.
        GridLayout gl = new GridLayout(1, true);
        gl.marginWidth = 10;
        gl.marginHeight = 10;
        composite.setLayout(gl);
               
        Composite upComp = new Composite(composite, SWT.NONE);
        upComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Two columns pair each label with the field created right after it, so labels and fields
        // must be added in alternating order.
        gl = new GridLayout(2, false);
        gl.horizontalSpacing = 200;
        upComp.setLayout(gl);
        
        Label schemaLabel = new Label(upComp, SWT.NONE);
        schemaLabel.setText(DBToolsUiMessages.privilegeDlgSchemaLabel);
        schemaText = new Text(upComp, SWT.BORDER|SWT.READ_ONLY);
        schemaText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label objNameLabel = new Label(upComp, SWT.NONE);
        objNameLabel.setText(DBToolsUiMessages.privilegeDlgObjNameLabel);
        objNameText = new Text(upComp, SWT.BORDER|SWT.READ_ONLY);
        objNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label usrNameLabel = new Label(upComp, SWT.NONE);
        usrNameLabel.setText(DBToolsUiMessages.privilegeDlgUserLabel );
        usrNameCombo = new Combo(upComp, SWT.DROP_DOWN|SWT.BORDER|SWT.READ_ONLY);
        usrNameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        usrNameCombo.setVisibleItemCount(10);
        
        Group privGroup = new Group(composite, SWT.NONE);
        privGroup.setText(DBToolsUiMessages.privilegeDlgPrivGroupLabel);

        // Three columns hold the available list, the button column and the selected list, so every
        // row must receive exactly three cells.
        gl = new GridLayout(3, false);
        gl.horizontalSpacing = 4;
        gl.verticalSpacing = 6;
        privGroup.setLayout(gl);

        allCheckBox = new Button(privGroup, SWT.CHECK);
        allCheckBox.setText(DBToolsUiMessages.privilegeDlgAllLabel);

        // Two empty labels fill the rest of the first row, so the next label starts a new row
        // under the check box.
        new Label(privGroup, SWT.NONE);
        new Label(privGroup, SWT.NONE);
                
        availablePrivLabel = new Label(privGroup, SWT.NONE);
        availablePrivLabel.setText(DBToolsUiMessages.privilegeDlgAvailablePrivLabel);
        
        // An empty label fills the middle cell, so the selected label sits above the selected list
        // and not above the buttons.
        new Label(privGroup, SWT.NONE);
        selectedPrivLabel = new Label(privGroup, SWT.NONE);
        selectedPrivLabel.setText(DBToolsUiMessages.privilegeDlgSelectedPrivLabel);
        
        availableList = new List(privGroup, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 200;
        data.widthHint = 150;
        availableList.setLayoutData(data);
        
        // The middle column holds the Add pair above the Remove pair, each pair in its own
        // single-column grid.
        Composite comp = new Composite(privGroup, SWT.NONE);
        data = new GridData( GridData.FILL_BOTH );
        data.widthHint = 100;
        comp.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 25;
        layout.verticalSpacing = 20;
        comp.setLayout(layout);
        
        Composite addComp = new Composite(comp, SWT.NONE);
        addComp.setLayout(new GridLayout(1, true));
        addComp.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
        Composite removeComp = new Composite(comp, SWT.NONE);
        removeComp.setLayout(new GridLayout(1, true));
        removeComp.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
        
        addButton = new Button(addComp, SWT.PUSH);
        addButton.setText( DBToolsUiMessages.privilegeDlgAddButtonLabel);
        addButton.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
                        
        addAllButton = new Button(addComp, SWT.PUSH);
        addAllButton.setText(DBToolsUiMessages.privilegeDlgAddAllButtonLabel);
        addAllButton.setLayoutData(new GridData( GridData.FILL_HORIZONTAL ));
     
        removeButton = new Button(removeComp, SWT.PUSH);
        removeButton.setText(DBToolsUiMessages.privilegeDlgRemoveButtonLabel);
        removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 
        removeAllButton = new Button(removeComp, SWT.PUSH);
        removeAllButton.setText(DBToolsUiMessages.privilegeDlgRemoveAllButtonLabel);
        removeAllButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
     
        selectedList = new List(privGroup, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        data = new GridData( GridData.FILL_BOTH );
        data.heightHint = 200;
        data.widthHint = 150;
        selectedList.setLayoutData(data);
                
        // initializeData runs only after every widget exists, because it and its overrides write
        // into the text fields and the combo.
        addListeners();
        initializeData();
        
        return composite;
    }

    @Override
    protected Control createContents( Composite parent ) {
        // super.createContents builds the button bar, so validate must run after it for getButton
        // to find the OK button.
        Control control =  super.createContents(parent);
        
        validate();
        return control;
    }

    protected void addListeners() {
        // Each change of the combo's text goes through handleUserSelection, which subclasses
        // extend to reload the available list.
        usrNameCombo.addModifyListener( new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleUserSelection();
            }            
        });
        // Double-clicking a row acts like pressing Add, or Remove in the other list, for the
        // highlighted rows.
        availableList.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                handleAdd();
            }
        });
        selectedList.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                handleRemove();
            }
        });        
        // Highlighting items enables Add and Remove.
        SelectionAdapter highlightListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                validate();
            }
        };
        availableList.addSelectionListener(highlightListener);
        selectedList.addSelectionListener(highlightListener);
        allCheckBox.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleCheckAll();
            }
        });
        addButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleAdd();
            }
        });
        addAllButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleAddAll();
            }
        });
        removeButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleRemove();
            }
        });
        removeAllButton.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleRemoveAll();
            }
        });
    }

    public String getSelectedUser() {
        return selectedUser;
    }
    
    public boolean isAllChecked() {
        return isAllChecked;
    }
    
    public String[] getSelectedPrivileges() {
        // While the box is ticked the lists are ignored; otherwise the last snapshot is returned,
        // which is null if nothing was ever moved.
        if( isAllChecked() ) {
            return new String[] {"ALL"};
        }
        return selectedPrivs;
    }
    
    protected void initializeData() {
        schemaText.setText(privilegeObj.getOwner());
        objNameText.setText(privilegeObj.getName());
        usrNameCombo.setFocus();
    }
    
    /**
     * The base version only records the chosen name.
     */
    protected void handleUserSelection() {
        // get user name from combo
        selectedUser = usrNameCombo.getItem(usrNameCombo.getSelectionIndex());
    }
    
    protected void handleCheckAll() {
        isAllChecked = allCheckBox.getSelection();
        validate();
    }
    
    protected void handleAdd() {
        // The strings and indices are read before remove, because removal shifts the indices of
        // the remaining rows.
        String[] selectionStrs = availableList.getSelection();
        int[] selectionInd = availableList.getSelectionIndices();
        availableList.remove(selectionInd);
        // Highlights the first remaining row so that repeated Add clicks keep working; SWT ignores
        // the index when the list is now empty.
        availableList.select(0);
        
        // The moved rows are appended after the prevCount existing rows; for example, with 2 rows
        // already present and 3 moved, they land at indices 2, 3 and 4, and highlighting starts at
        // 2.
        int prevCount = selectedList.getItemCount();
        for( String str : selectionStrs ) {
            selectedList.add(str);
        }
        selectedList.deselectAll();
        selectedList.select(prevCount, (prevCount+selectionStrs.length));
        
        // The snapshot must be refreshed before validate, since validate enables OK from
        // selectedPrivs.
        selectionChanged();
        validate();
    }
    
    protected void handleAddAll() {
        // Add All moves every row in list order, whether or not it is highlighted.
        String[] selectionStrs = availableList.getItems();
        availableList.removeAll();
        
        int prevCount = selectedList.getItemCount();
        for( String str : selectionStrs ) {
            selectedList.add(str);
        }
        selectedList.deselectAll();
        selectedList.select(prevCount, (prevCount+selectionStrs.length));
        
        selectionChanged();
        validate();
    }
    
    protected void handleRemove() {
        String[] selectionStrs = selectedList.getSelection();
        int[] selectionInd = selectedList.getSelectionIndices();
        selectedList.remove(selectionInd);
        // Highlights the new last row; when the list is empty the index is -1, which select
        // ignores.
        selectedList.select(selectedList.getItemCount()-1);
        
        int prevCount = availableList.getItemCount();
        for( String str : selectionStrs ) {
            availableList.add(str);
        }
        availableList.deselectAll();
        // The returned rows are appended at the end of the available list, not put back at their
        // earlier positions.
        availableList.select(prevCount, (prevCount+selectionStrs.length));
        
        selectionChanged();
        validate();
    }
    
    protected void handleRemoveAll() {
        String[] selectionStrs = selectedList.getItems();
        selectedList.removeAll();
        
        int prevCount = availableList.getItemCount();
        for( String str : selectionStrs ) {
            availableList.add(str);
        }
        availableList.deselectAll();
        availableList.select(prevCount, (prevCount+selectionStrs.length));
        
        selectionChanged();
        validate();
    }
    
    /**
     * Each move handler calls this before validate, so that selectedPrivs matches the selected
     * list.
     */
    protected void selectionChanged() {
        selectedPrivs = selectedList.getItems();
    }
    
    /**
     * Sets the enabled state of every privilege control and of OK from three inputs: whether the
     * combo has users, the All box and the selectedPrivs snapshot.
     */
    protected void validate() {
        // With no users, or with All ticked, both lists and all four move buttons are disabled.
        if (usrNameCombo.getItemCount() == 0 || isAllChecked()) {
            // When users exist, this branch means All is ticked, and that alone enables OK.
            if (usrNameCombo.getItemCount() > 0)
                getButton(IDialogConstants.OK_ID).setEnabled(true);   
            else {
                // Without users the All box is disabled too, so nothing in the dialog can enable
                // OK.
                allCheckBox.setEnabled(false);
                getButton(IDialogConstants.OK_ID).setEnabled(false);
            }
            availablePrivLabel.setEnabled(false);
            availableList.setEnabled(false);
            addButton.setEnabled(false);
            addAllButton.setEnabled(false);
            removeButton.setEnabled(false);
            removeAllButton.setEnabled(false);
            selectedPrivLabel.setEnabled(false);
            selectedList.setEnabled(false);
        } else {
            availablePrivLabel.setEnabled(true);
            selectedPrivLabel.setEnabled(true);
            availableList.setEnabled(true);
            selectedList.setEnabled(true);
            // Add and Remove require a highlighted item; Add All and Remove All move every item
            // and only need a non-empty list.
            if (availableList.getSelectionCount() == 0 || availableList.getItemCount() == 0) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
            addAllButton.setEnabled(availableList.getItemCount() > 0);
            if (selectedList.getSelectionCount() == 0 || selectedList.getItemCount() == 0) {
                removeButton.setEnabled(false);
            } else {
                removeButton.setEnabled(true);
            }
            removeAllButton.setEnabled(selectedList.getItemCount() > 0);
            // getButton finds no OK button before the button bar is built, hence the check.
            if (getButton(IDialogConstants.OK_ID) != null) {
                // OK needs at least one moved privilege; for example, after Remove All the
                // snapshot is empty and OK becomes disabled.
                if (selectedPrivs == null || selectedPrivs.length == 0)
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                else 
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        }
    }
}
