/*
 * Builds the DTP connection UI for the Oracle thin driver as a two-tab folder and moves values
 * between its fields and the profile's Properties. getContributedDriverUI creates the controls,
 * setDriverUIContributorInformation must supply the properties next, and loadProperties then fills
 * the fields with the listeners detached. Afterwards each edit, unless read-only, rewrites all the
 * properties and recomputes the URL from host, port and database. isValid checks the required
 * fields in order and then defers to the optional properties pane.
 */
package oracle.eclipse.tools.database.ui.drivers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.database.ui.DBToolsUiMessages;

import org.eclipse.datatools.connectivity.ui.wizards.IDriverUIContributor;
import org.eclipse.datatools.connectivity.ui.wizards.IDriverUIContributorInformation;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Connection UI for the Oracle thin driver templates. The general tab edits the SID, host, port and
 * credentials and shows the URL built from them (jdbc:oracle:thin:@host:port:sid); the optional tab
 * holds the optional properties pane with its registered contributors.
 */
public class OracleDriverUIContributor implements IDriverUIContributor
{
	/**
	 * Keys of the connection-profile properties this UI reads and writes.
	 */
	private static final String DATABASE_NAME_PROP_ID = "org.eclipse.datatools.connectivity.db.databaseName";
	private static final String URL_PROP_ID = "org.eclipse.datatools.connectivity.db.URL";
	private static final String USERNAME_PROP_ID = "org.eclipse.datatools.connectivity.db.username";
	private static final String PASSWORD_PROP_ID = "org.eclipse.datatools.connectivity.db.password";
	private static final String SAVE_PASSWORD_PROP_ID = "org.eclipse.datatools.connectivity.db.savePWD";

	/**
	 * Prefix of the thin-driver URL; the rest is host:port:sid.
	 */
	private static final String URL_PREFIX = "jdbc:oracle:thin:@";

	/**
	 * Set by getContributedDriverUI; when true, field edits are not written back to the
	 * properties.
	 */
	private boolean isReadOnly;

	/**
	 * Null until setDriverUIContributorInformation runs; loadProperties and
	 * setConnectionInformation dereference it, so they must come after that call.
	 */
	private Properties properties;

	private Text databaseText;
	private Text hostText;
	private Text portText;
	private Text usernameText;
	private Text passwordText;
	private Button savePasswordButton;
	private Text urlText;
	private OracleOptionalPropertiesPane optionalPropertiesPane;

	/**
	 * One listener serves all five text fields and the checkbox, and each event rewrites every
	 * property, not only the one that changed.
	 */
	private Listener listener = new Listener() {

		@Override
		public void handleEvent(Event event) {
			if (!isReadOnly) {
				setConnectionInformation();
			}
		}
	};

	@Override
	public Composite getContributedDriverUI(Composite parent, boolean isReadOnly)
	{
		// Stored before any listener is attached, so the read-only check in the listener sees the
		// right value.
		this.isReadOnly = isReadOnly;
		TabFolder tabFolder = new TabFolder(parent, SWT.TOP);

		Composite general = new Composite(tabFolder, SWT.NULL);
		general.setLayout(new GridLayout(2, false));
		// The URL field is always read-only, whatever this style says, because its text is derived
		// from the other fields.
		int style = isReadOnly ? SWT.READ_ONLY | SWT.BORDER : SWT.BORDER;
		databaseText = createText(general, DBToolsUiMessages.CUI_NEWCW_DATABASE_LBL_UI_, style);
		hostText = createText(general, DBToolsUiMessages.CUI_NEWCW_HOST_LBL_UI_, style);
		portText = createText(general, DBToolsUiMessages.CUI_NEWCW_PORT_LBL_UI_, style);
		usernameText = createText(general, DBToolsUiMessages.CUI_NEWCW_USERNAME_LBL_UI_, style);
		passwordText = createText(general, DBToolsUiMessages.CUI_NEWCW_PASSWORD_LBL_UI_, style | SWT.PASSWORD);
		savePasswordButton = new Button(general, SWT.CHECK);
		savePasswordButton.setText(DBToolsUiMessages.CUI_NEWCW_SAVE_PASSWORD_LBL_UI_);
		savePasswordButton.setEnabled(!isReadOnly);
		// The checkbox spans both grid columns because it carries its own text instead of a
		// separate label.
		savePasswordButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		urlText = createText(general, DBToolsUiMessages.CUI_NEWCW_CONNECTIONURL_LBL_UI_, SWT.READ_ONLY | SWT.BORDER);
		TabItem generalTab = new TabItem(tabFolder, SWT.NONE);
		generalTab.setText(DBToolsUiMessages.CommonDriverUIContributor_generaltab);
		generalTab.setControl(general);

		Composite optional = new Composite(tabFolder, SWT.NULL);
		optional.setLayout(new GridLayout());
		new Label(optional, SWT.NULL).setText(DBToolsUiMessages.CommonDriverUIContributor_optionalProps_label);
		optionalPropertiesPane = new OracleOptionalPropertiesPane(optional, SWT.NULL, isReadOnly);
		optionalPropertiesPane.setLayoutData(new GridData(GridData.FILL_BOTH));
		TabItem optionalTab = new TabItem(tabFolder, SWT.NONE);
		optionalTab.setText(DBToolsUiMessages.CommonDriverUIContributor_optionaltab);
		optionalTab.setControl(optional);

		// Listeners are attached only after every control exists, because addListeners touches
		// each one.
		addListeners();
		return tabFolder;
	}

	private static Text createText(Composite parent, String label, int style)
	{
		new Label(parent, SWT.NULL).setText(label);
		Text text = new Text(parent, style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	private void addListeners()
	{
		// This array must match the one in removeListeners, or loadProperties would leave a
		// field's listener attached while it sets the text.
		for (Text text : new Text[] { databaseText, hostText, portText, usernameText, passwordText }) {
			text.addListener(SWT.Modify, listener);
		}
		savePasswordButton.addListener(SWT.Selection, listener);
	}

	private void removeListeners()
	{
		for (Text text : new Text[] { databaseText, hostText, portText, usernameText, passwordText }) {
			text.removeListener(SWT.Modify, listener);
		}
		savePasswordButton.removeListener(SWT.Selection, listener);
	}

	@Override
	public void setDriverUIContributorInformation(IDriverUIContributorInformation contributorInformation)
	{
		properties = contributorInformation.getProperties();
		optionalPropertiesPane.setDriverUIContributorInformation(contributorInformation);
	}

	/**
	 * Host and port come from the URL when it has the thin SID form; otherwise they stay empty.
	 */
	@Override
	public void loadProperties()
	{
		// Detaching first keeps each setText from firing Modify events that would write
		// half-loaded fields back into the properties.
		removeListeners();

		databaseText.setText(properties.getProperty(DATABASE_NAME_PROP_ID, ""));
		String url = properties.getProperty(URL_PROP_ID, "");
		// For "jdbc:oracle:thin:@dbhost:1521:ORCL" the parts are dbhost, 1521 and ORCL, and only
		// host and port are taken; the SID comes from the database-name property. Any URL that
		// does not split into exactly three parts leaves host and port with their current text.
		String[] parts = url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()).split(":") : new String[0];
		if (parts.length == 3) {
			hostText.setText(parts[0]);
			portText.setText(parts[1]);
		}
		usernameText.setText(properties.getProperty(USERNAME_PROP_ID, ""));
		passwordText.setText(properties.getProperty(PASSWORD_PROP_ID, ""));
		// A missing save-password property parses as false.
		savePasswordButton.setSelection(Boolean.parseBoolean(properties.getProperty(SAVE_PASSWORD_PROP_ID)));
		// The shown URL is rebuilt from the loaded fields, so it can differ from the stored URL
		// when that was not in thin SID form.
		updateURL();
		optionalPropertiesPane.loadProperties();

		addListeners();
	}

	@Override
	public boolean isValid(DialogPage dialogPage)
	{
		// The fields are checked in a fixed order, and only the first failure is reported.
		String message = null;
		// isEmpty trims, so text of only spaces counts as missing.
		if (isEmpty(databaseText)) {
			message = DBToolsUiMessages.CUI_NEWCW_VALIDATE_DATABASE_REQ_UI_;
		} else if (isEmpty(hostText)) {
			message = DBToolsUiMessages.CUI_NEWCW_VALIDATE_HOST_REQ_UI_;
		} else if (isEmpty(portText)) {
			message = DBToolsUiMessages.CUI_NEWCW_VALIDATE_PORT_REQ_UI_;
		} else if (isEmpty(usernameText)) {
			message = DBToolsUiMessages.CUI_NEWCW_VALIDATE_USERID_REQ_UI_;
		} else if (savePasswordButton.getSelection() && passwordText.getText().length() == 0) {
			// a saved password must be given; otherwise it is asked for on connect
			message = DBToolsUiMessages.CUI_NEWCW_VALIDATE_PASSWORD_REQ_UI_;
		}
		if (message != null) {
			dialogPage.setErrorMessage(message);
			return false;
		}
		// The optional pane's own validation decides once all required fields are present.
		return optionalPropertiesPane.validateControl(dialogPage);
	}

	private static boolean isEmpty(Text text)
	{
		return text.getText().trim().length() == 0;
	}

	@Override
	public List<String[]> getSummaryData()
	{
		List<String[]> summaryData = new ArrayList<String[]>();
		// The values are trimmed as listed, and the password itself is left out of the summary.
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_DATABASE_SUMMARY_DATA_TEXT_, databaseText.getText().trim() });
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_HOST_SUMMARY_DATA_TEXT_, hostText.getText().trim() });
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_PORT_SUMMARY_DATA_TEXT_, portText.getText().trim() });
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_USERNAME_SUMMARY_DATA_TEXT_, usernameText.getText().trim() });
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_SAVE_PASSWORD_SUMMARY_DATA_TEXT_,
				savePasswordButton.getSelection() ? DBToolsUiMessages.CUI_NEWCW_TRUE_SUMMARY_DATA_TEXT_ : DBToolsUiMessages.CUI_NEWCW_FALSE_SUMMARY_DATA_TEXT_ });
		// Shows the URL as last computed by updateURL, which runs on load and on every edit that
		// isn't read-only.
		summaryData.add(new String[] { DBToolsUiMessages.CUI_NEWCW_URL_SUMMARY_DATA_TEXT_, urlText.getText() });
		return summaryData;
	}

	private String updateURL()
	{
		// Host "dbhost", port "1521" and database "ORCL" give
		// "jdbc:oracle:thin:@dbhost:1521:ORCL"; empty fields leave empty segments, such as
		// "jdbc:oracle:thin:@::".
		String url = URL_PREFIX + hostText.getText().trim() + ":" + portText.getText().trim() + ":" + databaseText.getText().trim();
		urlText.setText(url);
		return url;
	}

	/**
	 * Writes the fields into the DTP connection properties.
	 */
	public void setConnectionInformation()
	{
		properties.setProperty(DATABASE_NAME_PROP_ID, databaseText.getText().trim());
		properties.setProperty(URL_PROP_ID, updateURL());
		properties.setProperty(USERNAME_PROP_ID, usernameText.getText().trim());
		// The password is stored untrimmed, unlike the other fields, so leading or trailing spaces
		// are kept.
		properties.setProperty(PASSWORD_PROP_ID, passwordText.getText());
		// Stored as "true" or "false", which loadProperties parses back.
		properties.setProperty(SAVE_PASSWORD_PROP_ID, String.valueOf(savePasswordButton.getSelection()));
	}
}
