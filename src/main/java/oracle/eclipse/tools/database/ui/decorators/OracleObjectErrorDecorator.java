/*
 * Adds an error overlay icon to tree labels of Oracle catalog objects whose status is INVALID. A
 * package-body folder node is first swapped for the body of its parent package, so the folder
 * shows the body's state. Listeners are not kept.
 */
package oracle.eclipse.tools.database.ui.decorators;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

public class OracleObjectErrorDecorator implements ILightweightLabelDecorator
{

	@Override
	public void addListener(ILabelProviderListener listener) {}

	@Override
	public void dispose() {}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// Returning false means no property change forces a redecoration, so labels are decorated
		// again only when the viewer refreshes them.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {}


	@Override
	public void decorate(Object element, IDecoration decoration)
	{

		if (element instanceof PackageBodyFolder) {
			OraclePackage owningPackage = (OraclePackage)((IVirtualNode) element).getParent();
			element = owningPackage.getBody();
		}

		if (element instanceof OracleObject) {
			OracleObject oraObj = (OracleObject)element;
			// The match is exact and case-sensitive, so any other status leaves the label
			// undecorated.
			if (oraObj.getStatus().equals("INVALID")) {
				decoration.addOverlay(OracleDBUIPlugin.getInstance().getImageDescriptor("icons/error_co.gif"));
			}
		}
	}

}
