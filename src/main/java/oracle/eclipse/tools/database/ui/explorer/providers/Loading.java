package oracle.eclipse.tools.database.ui.explorer.providers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading.ILoadingService;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading.NonConflictingRule;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.osgi.framework.FrameworkUtil;

/**
 * Loads the children of an explorer element off the UI thread. The first request for a parent
 * answers a placeholder node and starts a job; when the job is done the viewer refreshes the
 * parent. The loaded children are handed out by the calls made during that refresh, or else by the
 * next call for that parent, and then forgotten, so the following request loads anew. Without a
 * viewer or a running workbench the children are loaded directly.
 */
public class Loading {

	/**
	 * Results are kept per viewer and parent, so the same parent in two viewers loads apart.
	 */
	private record Key(CommonViewer viewer, Object parent) {
	}

	/** Parents whose job is running, results not handed out yet, the refresh running (UI thread only). */
	private static final Set<Key> PENDING = new HashSet<>();
	private static final Map<Key, Object[]> LOADED = new HashMap<>();
	/**
	 * The key whose refresh is running; handedOut records whether that refresh asked for its
	 * children.
	 */
	private static Key refreshing;
	private static boolean handedOut;
	private static final Object[] NO_CHILDREN = new Object[0];

	/** Placeholder child shown while the real children load. */
	public static class LoadingNode {
		private final String description;

		public LoadingNode(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}

	public Object[] getChildren(CommonViewer viewer, Object parent, ILoadingService service) {
		// The placeholder itself never has children.
		if (parent instanceof LoadingNode)
			return NO_CHILDREN;
		Control control = viewer == null ? null : viewer.getControl();
		// Outside OSGi (plain classpath) the workbench classes cannot even be loaded.
		if (control == null || control.isDisposed() || FrameworkUtil.getBundle(Loading.class) == null
				|| !PlatformUI.isWorkbenchRunning() || Display.getCurrent() != control.getDisplay())
			return service.load(parent);
		Key key = new Key(viewer, parent);
		Object[] loaded = LOADED.get(key);
		// During the refresh of this key the result stays, so repeated calls in that refresh all
		// get it; show drops it afterwards. Outside a refresh it is handed out once and dropped.
		if (loaded != null) {
			if (key.equals(refreshing))
				handedOut = true;
			else
				LOADED.remove(key);
			return loaded;
		}
		String description = service.getLoadingDescription();
		// add is false while a job for this key runs, so repeated requests show the placeholder
		// without a second job.
		if (PENDING.add(key)) {
			Display display = control.getDisplay();
			Job job = new Job(description) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					Object[] children = NO_CHILDREN;
					IStatus status = Status.OK_STATUS;
					try {
						children = service.load(parent);
					} catch (RuntimeException e) {
						// A failed load still refreshes the parent with no children, and the job
						// reports the error.
						status = Status.error(description, e);
					}
					Object[] result = children == null ? NO_CHILDREN : children;
					// A disposed display gets nothing posted.
					if (!display.isDisposed())
						display.asyncExec(() -> show(key, result));
					return status;
				}
			};
			// The job runs under a NonConflictingRule.
			job.setRule(new NonConflictingRule());
			job.schedule();
		}
		return new Object[] { new LoadingNode(description) };
	}

	/**
	 * Refreshes the parent with the result available. A collapsed parent asks for no children
	 * during the refresh, so the result then waits for its next expansion.
	 */
	private static void show(Key key, Object[] children) {
		// Cleared first, so a request made during or after the refresh can start a new load.
		PENDING.remove(key);
		if (key.viewer().getControl().isDisposed()) {
			// A disposed viewer's results are dropped, and nothing is refreshed.
			LOADED.keySet().removeIf(k -> k.viewer() == key.viewer());
			return;
		}
		LOADED.put(key, children);
		refreshing = key;
		handedOut = false;
		try {
			key.viewer().refresh(key.parent());
		} finally {
			refreshing = null;
			// A result that the refresh did not ask for, as with a collapsed parent, stays for the
			// next request.
			if (handedOut)
				LOADED.remove(key);
		}
	}
}
