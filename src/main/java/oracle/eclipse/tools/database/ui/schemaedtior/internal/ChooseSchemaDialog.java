/*
 * Dialog that lists every schema of an OracleDatabase and lets the user pick one to edit.
 * Selecting a name stores it in selectedSchema and calls validate. validate enables OK only when
 * exactly one schema is selected and canEditSchema allows it, and shows a warning for system
 * schemas. After the dialog closes, getSelectedSchema returns the stored name.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.common.ui.dialogs.StatusDialog;
import oracle.eclipse.tools.common.ui.util.SwtUtil;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class ChooseSchemaDialog extends StatusDialog
{

	@Text("Choose Schema")
	private static LocalizableText chooseSchemaTitle;
	
	@Text("Choose a schema to edit:")
	private static LocalizableText chooseSchemaMsg;
	
	
	@Text("Cannot edit SYSTEM schemas")
	private static LocalizableText noEditingSysemSchema;
	
	private OracleDatabase oracleDB;
	private org.eclipse.swt.widgets.List schemaList;
	private String selectedSchema;
	
	static
	{
		LocalizableText.init(ChooseSchemaDialog.class);
	}
	
	public ChooseSchemaDialog(OracleDatabase oracleDB) 
	{
		super(chooseSchemaTitle.text());
		this.oracleDB = oracleDB;
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		final Composite myparent = new Composite(parent, SWT.NONE);
		applyDialogFont(myparent);
		
		final GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 10;
		myparent.setLayout(gl);
		myparent.setLayoutData(SwtUtil.gdfill());
		
		Label msgLabel = new Label(myparent, SWT.READ_ONLY);
		msgLabel.setText(chooseSchemaMsg.text());
		
		schemaList = new org.eclipse.swt.widgets.List(myparent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 300;
		gd.widthHint = 400;
		schemaList.setLayoutData(gd);
		
		// Entries are plain schema names, which Utils.getSchema later matches ignoring case.
		java.util.List schemas = oracleDB.getAllSchemas();
		for(Object schemaObj : schemas)
		{
			Schema schema = (Schema)schemaObj;
			schemaList.add(schema.getName());
		}
		
		schemaList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// In a single-selection list the first selected item is the only one.
				selectedSchema = schemaList.getSelection()[0];
				validate();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				// Double-click or Enter on an item is handled like a plain selection.
				widgetSelected(e);
			}
		});
		
		return myparent;
	}
	
	@Override
	protected void validate() 
	{
		// Does nothing until the OK button has been created.
		if(getButton(IDialogConstants.OK_ID) != null)
		{
			// An earlier refusal is cleared; the refusal below sets it again.
			setStatus(null);
			// With no selection, OK stays disabled and no message is shown.
			if(schemaList.getSelectionCount() != 1)
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
			else if (!Utils.canEditSchema(selectedSchema))
			{
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				setStatus(makeWarningStatus(noEditingSysemSchema.text()));
			}
			else
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
		}
	}
	
	/**
	 * Null until the user selects an item; after the dialog closes it keeps the last selection.
	 */
	public String getSelectedSchema()
	{
		return this.selectedSchema;
	}

}
