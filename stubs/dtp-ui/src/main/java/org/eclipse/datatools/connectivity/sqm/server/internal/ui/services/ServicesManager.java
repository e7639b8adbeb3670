// Stand-in for DTP's services manager (org.eclipse.datatools.connectivity.sqm.server.ui, not served):
// refreshes elements in the Data Source Explorer view of every open workbench window.
package org.eclipse.datatools.connectivity.sqm.server.internal.ui.services;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.osgi.framework.FrameworkUtil;

public class ServicesManager implements IServicesManager, IServerExplorerContentService {

	public static final String DSE_VIEW_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";

	public IServerExplorerContentService getServerExplorerContentService() {
		return this;
	}

	public void refreshNode(Object element) {
		if (FrameworkUtil.getBundle(ServicesManager.class) == null || !PlatformUI.isWorkbenchRunning())
			return;
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display.isDisposed())
			return;
		display.asyncExec(() -> {
			if (!PlatformUI.isWorkbenchRunning())
				return;
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage page : window.getPages()) {
					IViewPart view = page.findView(DSE_VIEW_ID);
					if (view instanceof CommonNavigator) {
						CommonViewer viewer = ((CommonNavigator) view).getCommonViewer();
						if (viewer != null && !viewer.getControl().isDisposed())
							viewer.refresh(element);
					}
				}
			}
		});
	}
}
