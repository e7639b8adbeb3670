// Stand-in for DTP's OptionalPropertiesPane (connectivity.ui, not served): edits the optional JDBC
// connection properties, kept in the profile property connectionProperties as name=value pairs
// separated by commas. Here the pane is a text with one name=value pair per line.
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class OptionalPropertiesPane extends Composite {

	public static final String CONNECTION_PROPERTIES_PROP_ID = "org.eclipse.datatools.connectivity.db.connectionProperties";

	private final Text text;
	private final boolean isReadOnly;
	private Properties properties;
	private final Listener store = e -> store();

	public OptionalPropertiesPane(Composite parent, int style, boolean isReadOnly) {
		super(parent, style);
		this.isReadOnly = isReadOnly;
		setLayout(new GridLayout());
		text = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (isReadOnly ? SWT.READ_ONLY : 0));
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 80;
		text.setLayoutData(data);
	}

	public void setDriverUIContributorInformation(IDriverUIContributorInformation information) {
		properties = information.getProperties();
	}

	public void loadProperties() {
		text.removeListener(SWT.Modify, store);
		String value = properties.getProperty(CONNECTION_PROPERTIES_PROP_ID, "");
		text.setText(String.join(Text.DELIMITER, value.split(",")));
		if (!isReadOnly)
			text.addListener(SWT.Modify, store);
	}

	public boolean validateControl(DialogPage page) {
		for (String line : lines())
			if (line.indexOf('=') < 1) {
				page.setErrorMessage("Optional property '" + line + "' is not of the form name=value");
				return false;
			}
		return true;
	}

	private String[] lines() {
		return Arrays.stream(text.getText().split("\\R")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}

	private void store() {
		String value = Arrays.stream(lines()).collect(Collectors.joining(","));
		if (value.isEmpty())
			properties.remove(CONNECTION_PROPERTIES_PROP_ID);
		else
			properties.setProperty(CONNECTION_PROPERTIES_PROP_ID, value);
	}
}
