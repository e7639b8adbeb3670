// Stand-in for DTP's connection profile label provider (connectivity.ui.dse, not served): a profile
// shows its name and its type's icon, grayed and without "(Connected)" while disconnected; a
// Database shows its name.
package org.eclipse.datatools.connectivity.ui.dse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ProfileLabelProvider extends LabelProvider {

	private final Map<String, Image> images = new HashMap<>();

	@Override
	public String getText(Object element) {
		if (element instanceof IConnectionProfile profile)
			return profile.isConnected() ? profile.getName() + " (Connected)" : profile.getName();
		if (element instanceof Database database)
			return database.getName();
		return null;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IConnectionProfile profile) {
			URL url = profile.getProvider() == null ? null : profile.getProvider().getIconURL();
			if (url == null)
				return null;
			boolean connected = profile.isConnected();
			return images.computeIfAbsent(url + "#" + connected, key -> {
				ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
				return (connected ? descriptor : ImageDescriptor.createWithFlags(descriptor, SWT.IMAGE_GRAY)).createImage();
			});
		}
		if (element instanceof Database)
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		return null;
	}

	@Override
	public void dispose() {
		images.values().forEach(Image::dispose);
		images.clear();
		super.dispose();
	}
}
