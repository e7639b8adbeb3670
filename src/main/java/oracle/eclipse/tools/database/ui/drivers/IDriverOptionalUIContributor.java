package oracle.eclipse.tools.database.ui.drivers;

import org.eclipse.datatools.connectivity.ui.wizards.IDriverUIContributorInformation;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Contract for extra controls appended to the driver's optional properties pane. The pane forwards
 * its own UI, load, information and validation calls to each implementation.
 */
public interface IDriverOptionalUIContributor
{

	/**
	 * Creates this contributor's controls under parent. When isReadOnly is true, the controls must
	 * not write back into the properties.
	 */
	public Composite getContributedDriverUI(Composite parent, boolean isReadOnly);
	
	/**
	 * Receives the same information object as the pane, so a contributor reads and writes the
	 * pane's shared properties.
	 */
	public void setDriverUIContributorInformation(IDriverUIContributorInformation contributorInformation);

	/**
	 * loads the properties into the ui
	 */	
	public void loadProperties();
	
	/**
	 * validates the ui. This is supposed to validate only the ui that is presented
	 * by the contributed piece of code. The validation code should append the results
	 * into the errorMessage component of the pagePage sent to the method.
	 *  
	 * @param dialogPage the dialog page in focus. The validation results must be made visible
	 * on this page.
	 */
	public boolean validateControl(DialogPage dialogPage);	
	
}
