// Stand-in for DTP's folder filter action of the Data Source Explorer (sqm.core.ui, not served):
// "Filter..." on a filter folder asks for a predicate (LIKE 'A%', NOT LIKE 'A%', IN ('A','B'), ...)
// that the served ConnectionFilterImpl reads and stores it in the profile's filter settings under the
// folder's filter key, which the served ConnectionInfo reads; empty removes it.
package org.eclipse.datatools.connectivity.ui.dse;

import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.filter.IFilterNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.navigator.CommonActionProvider;

public class FilterActionProvider extends CommonActionProvider {

	@Override
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
		if (selection.size() != 1 || !(selection.getFirstElement() instanceof IFilterNode node)
				|| !(((IVirtualNode) node).getParent() instanceof Schema schema))
			return;
		ConnectionInfo info = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(schema.getDatabase());
		if (info == null)
			return;
		menu.appendToGroup("group.edit", new Action("Filter...") {
			@Override
			public void run() {
				String key = node.getFilterName();
				ConnectionFilter filter = info.getFilter(key);
				InputDialog dialog = new InputDialog(getActionSite().getViewSite().getShell(), "Filter",
						"Predicate on the names, e.g. NOT LIKE 'EMP%' (empty: no filter):",
						filter == null ? "" : filter.getPredicate(), value -> {
							// only what the served filter reads, as DTP's own dialog builds it
							try {
								if (!value.isBlank())
									new ConnectionFilterImpl(value.trim()).isFiltered("");
								return null;
							} catch (RuntimeException e) {
								return "Not a predicate the filter reads, e.g. LIKE 'A%', NOT LIKE 'A%', IN ('A','B')";
							}
						});
				if (dialog.open() != Window.OK)
					return;
				IConnectionProfile profile = info.getConnectionProfile();
				Properties settings = new Properties();
				settings.putAll(profile.getProperties(ConnectionFilter.FILTER_SETTINGS_PROFILE_EXTENSION_ID));
				if (dialog.getValue().isBlank())
					settings.remove(key);
				else
					settings.setProperty(key, dialog.getValue().trim());
				profile.setProperties(ConnectionFilter.FILTER_SETTINGS_PROFILE_EXTENSION_ID, settings);
				((StructuredViewer) getActionSite().getStructuredViewer()).refresh(node);
			}
		});
	}
}
