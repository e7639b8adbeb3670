// Stand-in for DTP's ExtensibleNewConnectionProfileWizard (connectivity.ui, not served): a name and
// description page, the given details page and a summary page; Finish creates the profile through
// the served ProfileManager.
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ExtensibleNewConnectionProfileWizard extends Wizard implements INewConnectionProfileWizard {

	private final NamePage namePage = new NamePage();
	private final ExtensibleProfileDetailsWizardPage detailsPage;
	private final SummaryPage summaryPage = new SummaryPage();
	private String providerID;

	public ExtensibleNewConnectionProfileWizard(ExtensibleProfileDetailsWizardPage page) {
		detailsPage = page;
		setWindowTitle("New Connection Profile");
	}

	@Override
	public void setProfileProviderID(String providerID) {
		this.providerID = providerID;
	}

	@Override
	public void addPages() {
		addPage(namePage);
		addPage(detailsPage);
		addPage(summaryPage);
	}

	public String getProfileName() {
		return namePage.name.getText().trim();
	}

	@Override
	public boolean performFinish() {
		try {
			ProfileManager.getInstance().createProfile(getProfileName(), namePage.description.getText().trim(), providerID,
					(Properties) detailsPage.getProperties().clone());
			return true;
		} catch (ConnectionProfileException | RuntimeException e) {
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage("The profile could not be created: " + e.getMessage());
			return false;
		}
	}

	private static class NamePage extends WizardPage {
		Text name, description;

		NamePage() {
			super("profileName");
			setTitle("Connection Profile");
			setDescription("Enter a name and a description for the connection profile.");
			setPageComplete(false);
		}

		@Override
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Name:");
			name = new Text(composite, SWT.BORDER);
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(composite, SWT.NONE).setText("Description (optional):");
			description = new Text(composite, SWT.BORDER);
			description.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			name.addModifyListener(e -> validate());
			setControl(composite);
		}

		private void validate() {
			String text = name.getText().trim();
			boolean exists = !text.isEmpty() && ProfileManager.getInstance().getProfileByName(text) != null;
			setErrorMessage(exists ? "A profile named " + text + " already exists." : null);
			setPageComplete(!text.isEmpty() && !exists);
		}
	}

	private class SummaryPage extends WizardPage {
		private Table table;

		SummaryPage() {
			super("summary");
			setTitle("Summary");
			setDescription("The connection profile that Finish creates.");
		}

		@Override
		public void createControl(Composite parent) {
			table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			new TableColumn(table, SWT.NONE).setText("Property");
			new TableColumn(table, SWT.NONE).setText("Value");
			setControl(table);
		}

		@Override
		public void setVisible(boolean visible) {
			if (visible) {
				table.removeAll();
				List<String[]> rows = new ArrayList<>();
				rows.add(new String[] { "Name", getProfileName() });
				rows.add(new String[] { "Description", namePage.description.getText().trim() });
				rows.addAll(detailsPage.getSummaryData());
				for (String[] row : rows)
					new TableItem(table, SWT.NONE).setText(row);
				for (TableColumn column : table.getColumns())
					column.pack();
			}
			super.setVisible(visible);
		}
	}
}
