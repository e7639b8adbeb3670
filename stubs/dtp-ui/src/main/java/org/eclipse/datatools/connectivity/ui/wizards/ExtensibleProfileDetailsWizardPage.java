// Stand-in for DTP's ExtensibleProfileDetailsWizardPage (connectivity.ui, not served): the details
// page of a new connection profile. It lists the driver definitions (DriverManager) of a driver
// category and its sub-categories, and shows the UI of the driverUIContributor registered for the
// selected driver's template (a read-only table of the driver's properties when there is none).
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.drivers.models.CategoryDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ExtensibleProfileDetailsWizardPage extends WizardPage implements IDriverUIContributorInformation {

	public static final String DRIVER_DEFINITION_ID = "org.eclipse.datatools.connectivity.driverDefinitionID";
	public static final String DRIVER_UI_CONTRIBUTOR_POINT = "org.eclipse.datatools.connectivity.ui.driverUIContributor";

	private final String driverCategory;
	private final Properties properties = new Properties();
	private DriverInstance[] drivers;
	private Composite driverArea;
	private IDriverUIContributor contributor;
	private final Listener revalidate = e -> getShell().getDisplay().asyncExec(() -> {
		if (getControl() != null && !getControl().isDisposed())
			validate();
	});

	public ExtensibleProfileDetailsWizardPage(String pageName, String driverCategory) {
		super(pageName);
		this.driverCategory = driverCategory;
		setTitle("Connection Details");
		setDescription("Select a driver and enter the connection details.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Drivers:");
		// Unlike DTP's page, which has buttons beside this list to create or edit a driver
		// definition and a Test Connection button, this stub has neither, so only driver
		// definitions that already exist in the category can be picked and the connection is not
		// tried before Finish.
		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		driverArea = new Composite(composite, SWT.NONE);
		driverArea.setLayout(new FillLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		driverArea.setLayoutData(data);
		setControl(composite);
		drivers = findDrivers(driverCategory);
		for (DriverInstance driver : drivers)
			combo.add(driver.getName());
		combo.addListener(SWT.Selection, e -> selectDriver(drivers[combo.getSelectionIndex()]));
		if (drivers.length == 0) {
			setErrorMessage("No driver definition exists in driver category " + driverCategory);
			setPageComplete(false);
		} else {
			combo.select(0);
			selectDriver(drivers[0]);
		}
	}

	private static DriverInstance[] findDrivers(String category) {
		Set<DriverInstance> found = new LinkedHashSet<>();
		List<String> categories = new ArrayList<>(List.of(category));
		for (int i = 0; i < categories.size(); i++) {
			found.addAll(Arrays.asList(DriverManager.getInstance().getDriverInstancesByCategory(categories.get(i))));
			CategoryDescriptor descriptor = CategoryDescriptor.getCategoryDescriptor(categories.get(i));
			if (descriptor != null)
				for (Object child : descriptor.getChildCategories())
					categories.add(((CategoryDescriptor) child).getId());
		}
		return found.toArray(new DriverInstance[0]);
	}

	private void selectDriver(DriverInstance driver) {
		for (Control child : driverArea.getChildren())
			child.dispose();
		properties.clear();
		properties.putAll(driver.getPropertySet().getBaseProperties());
		properties.setProperty(DRIVER_DEFINITION_ID, driver.getId());
		contributor = driver.getTemplate() == null ? null : createContributor(driver.getTemplate().getId());
		if (contributor != null) {
			contributor.getContributedDriverUI(driverArea, false);
			contributor.setDriverUIContributorInformation(this);
			contributor.loadProperties();
			hook(driverArea);
		} else {
			Table table = new Table(driverArea, SWT.BORDER | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			new TableColumn(table, SWT.NONE).setText("Property");
			new TableColumn(table, SWT.NONE).setText("Value");
			new TreeMap<>(properties).forEach((k, v) -> new TableItem(table, SWT.NONE).setText(new String[] { (String) k, (String) v }));
			for (TableColumn column : table.getColumns())
				column.pack();
		}
		driverArea.layout(true, true);
		validate();
	}

	private static IDriverUIContributor createContributor(String templateId) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(DRIVER_UI_CONTRIBUTOR_POINT))
			if (templateId.equals(element.getAttribute("driverTemplateID")))
				try {
					return (IDriverUIContributor) element.createExecutableExtension("class");
				} catch (CoreException e) {
					ILog.of(ExtensibleProfileDetailsWizardPage.class).log(e.getStatus());
				}
		return null;
	}

	/** Revalidates the page whenever the user changes a control of the contributed UI. */
	private void hook(Control control) {
		control.addListener(SWT.Modify, revalidate);
		control.addListener(SWT.Selection, revalidate);
		if (control instanceof Composite composite)
			for (Control child : composite.getChildren())
				hook(child);
	}

	private void validate() {
		setErrorMessage(null);
		setPageComplete(contributor == null || contributor.isValid(this));
	}

	/** The driver's properties, what the contributor wrote, and the driver definition id. */
	@Override
	public Properties getProperties() {
		return properties;
	}

	public List<String[]> getSummaryData() {
		return contributor == null ? Collections.emptyList() : contributor.getSummaryData();
	}
}
