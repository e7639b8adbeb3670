// Stand-in for DTP's connection profile navigator content (connectivity.ui.dse, not served): the
// profiles of the served ProfileManager, and under a connected profile its Database, taken from the
// profile's ConnectionInfo managed connection (served sqm.core). Refreshes on profile and
// connection events. DTP's schema folder (SchemaNode) lists the database's schemas.
package org.eclipse.datatools.connectivity.ui.dse;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IManagedConnectionListener;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

public class ProfileContentProvider implements ITreeContentProvider, IProfileListener, IManagedConnectionListener {

	public static final String CONNECTION_INFO_FACTORY = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo";

	private static final Object[] NONE = new Object[0];

	private AbstractTreeViewer viewer;
	private final Set<IManagedConnection> listenedTo = new HashSet<>();

	/** The Database of a connected profile, or null. */
	public static Database getDatabase(IConnectionProfile profile) {
		IManagedConnection managed = profile.getManagedConnection(CONNECTION_INFO_FACTORY);
		if (managed == null || !managed.isConnected() || managed.getConnection() == null)
			return null;
		return managed.getConnection().getRawConnection() instanceof ConnectionInfo info ? info.getSharedDatabase() : null;
	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		if (viewer == null && v instanceof AbstractTreeViewer treeViewer) {
			viewer = treeViewer;
			ProfileManager.getInstance().addProfileListener(this);
		}
	}

	@Override
	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	@Override
	public Object[] getChildren(Object parent) {
		if (parent instanceof ProfileManager manager) {
			IConnectionProfile[] profiles = manager.getProfiles();
			for (IConnectionProfile profile : profiles) {
				// asking for the managed connection makes the profile open it on connect
				IManagedConnection managed = profile.getManagedConnection(CONNECTION_INFO_FACTORY);
				if (managed != null && listenedTo.add(managed))
					managed.addConnectionListener(this);
			}
			return profiles;
		}
		if (parent instanceof IConnectionProfile profile) {
			Database database = getDatabase(profile);
			return database == null ? NONE : new Object[] { database };
		}
		// DTP's own schema folder under a database lists the database's (filtered) schemas
		if (parent instanceof SchemaNode node && node.getParent() instanceof Database database)
			return database.getSchemas().toArray();
		return NONE;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IConnectionProfile)
			return ProfileManager.getInstance();
		if (element instanceof Database database) {
			ConnectionInfo info = DatabaseConnectionRegistry.getConnectionForDatabase(database);
			return info == null ? null : info.getConnectionProfile();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof ProfileManager || element instanceof SchemaNode
				|| element instanceof IConnectionProfile profile && profile.isConnected();
	}

	@Override
	public void dispose() {
		ProfileManager.getInstance().removeProfileListener(this);
		for (IManagedConnection managed : listenedTo)
			managed.removeConnectionListener(this);
		listenedTo.clear();
	}

	@Override
	public void profileAdded(IConnectionProfile profile) {
		refresh(null, false);
	}

	@Override
	public void profileDeleted(IConnectionProfile profile) {
		refresh(null, false);
	}

	@Override
	public void profileChanged(IConnectionProfile profile) {
		refresh(profile, false);
	}

	@Override
	public void opened(ConnectEvent event) {
		refresh(event.getConnectionProfile(), true);
	}

	@Override
	public void closed(ConnectEvent event) {
		refresh(event.getConnectionProfile(), false);
	}

	@Override
	public void modified(ConnectEvent event) {
	}

	@Override
	public boolean okToClose(ConnectEvent event) {
		return true;
	}

	@Override
	public void aboutToClose(ConnectEvent event) {
	}

	private void refresh(Object element, boolean expand) {
		Control control = viewer == null ? null : viewer.getControl();
		if (control == null || control.isDisposed())
			return;
		control.getDisplay().asyncExec(() -> {
			if (control.isDisposed())
				return;
			if (element == null)
				viewer.refresh();
			else
				viewer.refresh(element, true);
			if (expand)
				viewer.setExpandedState(element, true);
		});
	}
}
