/*
 * Extends the stock optional-properties pane with every contributor the registry supplies,
 * appending each contributor's widgets to this pane at construction. Loading, property binding and
 * validation go to the superclass first and then to each contributor in registry order.
 */
package oracle.eclipse.tools.database.ui.drivers;

import org.eclipse.datatools.connectivity.ui.wizards.IDriverUIContributorInformation;
import org.eclipse.datatools.connectivity.ui.wizards.OptionalPropertiesPane;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Composite;

public class OracleOptionalPropertiesPane extends OptionalPropertiesPane
{
	private IDriverOptionalUIContributor[] optionalUiContributors = null;
	
	public OracleOptionalPropertiesPane(Composite parent, int style, boolean isReadOnly)
	{
		super(parent, style, isReadOnly);
		this.optionalUiContributors = DriverOptionalUIContributorRegistry.getInstance().getDriverOptionalUIContributors();
		
		if (optionalUiContributors != null)
		{
	     	for (IDriverOptionalUIContributor uiContributor : optionalUiContributors)
	     	{
	    		uiContributor.getContributedDriverUI(this, isReadOnly);
	     	}	
		}	
	}
	  
	@Override
	public void loadProperties()
	{
		super.loadProperties();
		if (optionalUiContributors != null)
		{
	    	for (IDriverOptionalUIContributor uiContributor : optionalUiContributors)
	     	{
	    		uiContributor.loadProperties();
	     	}	
		}
	}
	
	@Override
	public void setDriverUIContributorInformation(IDriverUIContributorInformation contributorInformation)
	{
		// Each contributor receives the same information object, so they all read and write one
		// Properties set.
		super.setDriverUIContributorInformation(contributorInformation);
		if (optionalUiContributors != null)
		{
	    	for (IDriverOptionalUIContributor uiContributor : optionalUiContributors)
	     	{
	    		uiContributor.setDriverUIContributorInformation(contributorInformation);	
	     	}	
		}
	}

	@Override
	public boolean validateControl(DialogPage page)
	{
		boolean ret = super.validateControl(page);
		// Contributors are asked only when the base pane is valid, and the loop stops at the first
		// one that fails, so later contributors post no messages on the page.
		if (ret && optionalUiContributors != null)
		{
	    	for (IDriverOptionalUIContributor uiContributor : optionalUiContributors)
	     	{
	    		ret = uiContributor.validateControl(page);	
	    		if (ret == false) break;
	     	}	
		}
		return ret;
	}

} // end class
