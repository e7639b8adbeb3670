/*
 * Contributes an extra row to the driver properties pane: a label, a text field for an Oracle
 * install directory and a Browse button, laid out in three grid columns. The field is bound to one
 * key in the shared driver Properties. setDriverUIContributorInformation must supply that
 * Properties object before loadProperties or any edit, since both read or write it. In an editable
 * pane each edit is written back through a modify listener, while loading detaches that listener
 * so filling the field does not write the value straight back.
 */
package oracle.eclipse.tools.database.ui.drivers;

import java.util.Properties;

import org.eclipse.datatools.connectivity.ui.wizards.IDriverUIContributorInformation;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OracleClientInstallDirectoryContributor implements IDriverOptionalUIContributor
{
	/**
	 * Set by getContributedDriverUI; when true the field is read-only, the button is disabled and
	 * edits are not stored.
	 */
	private boolean isReadOnly;
	
	private Properties properties;

	private Text clientDirText;
	private Button browseBtn;	
	
	private ModifyListener textListener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			if (!isReadOnly) {
				setConnectionInformation();
			}
		}
	};
	
	private static final String CLIENT_INSTALL_DIR_PROP_ID = "oracle.eclipse.tools.database.clientInstallDirectory";

	
	@Override
	public Composite getContributedDriverUI(Composite parent, boolean isReadOnly)
	{
		this.isReadOnly = isReadOnly;
		Composite parentComposite = new Composite(parent, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		parentComposite.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;    
		parentComposite.setLayout(layout);

		Label clientDirLabel = new Label(parentComposite, SWT.NULL);
		clientDirLabel.setText("Oracle Install Directory:");

		int style = isReadOnly ? SWT.READ_ONLY | SWT.BORDER : SWT.BORDER; 
		clientDirText = new Text(parentComposite, style);
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		clientDirText.setLayoutData(gdata);

		browseBtn = new Button(parentComposite, SWT.PUSH);
		browseBtn.setText("Browse");
		browseBtn.setEnabled(!isReadOnly);
		// The chosen folder goes into the field, whose listener stores it as typing does.
		browseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String dir = new DirectoryDialog(browseBtn.getShell()).open();
				// A null result means the dialog was cancelled, so the field keeps its current
				// text.
				if (dir != null) {
					clientDirText.setText(dir);
				}
			}
		});
		
		addListeners();
							
		return parentComposite;
	}

	private void addListeners() {
		clientDirText.addModifyListener(textListener);
	}
	
	private void removeListeners() {
		clientDirText.removeModifyListener(textListener);
	}
	
	
	@Override
	public void setDriverUIContributorInformation(IDriverUIContributorInformation contributorInformation) {
		properties = contributorInformation.getProperties();
	}

	@Override
	public void loadProperties() {
		
		removeListeners();
		
		// When the key is missing the field is left as it is.
		String installDir =  properties.getProperty(CLIENT_INSTALL_DIR_PROP_ID);
		
		if (installDir != null) {
			clientDirText.setText(installDir);
		}
		
		addListeners();
	}

	@Override
	public boolean validateControl(DialogPage dialogPage) {
		// No check is made here, so any text, even empty, is accepted.
		return true;
	}

	public void setConnectionInformation() {
		// An empty field stores an empty string under the key rather than removing it.
		properties.setProperty(CLIENT_INSTALL_DIR_PROP_ID, clientDirText.getText());
	}
}
