// Stand-in for DTP's Data Source Explorer view (connectivity.ui.dse, not served): a Common Navigator
// view, viewer id org.eclipse.datatools.connectivity.DataSourceExplorerNavigator, whose input is the
// served ProfileManager, with a New Connection Profile tool bar action.
package org.eclipse.datatools.connectivity.ui.dse;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonNavigator;

public class DataSourceExplorerView extends CommonNavigator {

	public static final String ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		getViewSite().getActionBars().getToolBarManager().add(new NewConnectionProfileAction(getSite().getShell()));
		getViewSite().getActionBars().updateActionBars();
	}

	@Override
	protected Object getInitialInput() {
		return ProfileManager.getInstance();
	}
}
