// Stand-in for DTP's UI service manager (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// resolves an element's icon and display type from the contributors of the stand-in extension point
// org.eclipse.datatools.connectivity.sqm.core.ui.labelService (element "contributor" with attributes
// type, icon, displayType and an optional selector implementing LabelSelector).
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.ILabelService;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class DataToolsUIServiceManager implements IDataToolsUIServiceManager {

	public static final String LABEL_SERVICE_POINT = "org.eclipse.datatools.connectivity.sqm.core.ui.labelService";

	private List<IConfigurationElement> contributors;
	private final Map<IConfigurationElement, Optional<LabelSelector>> selectors = new HashMap<>();
	/** Contributed icons by "bundle/path"; a null value marks an icon that could not be loaded. */
	private final Map<String, Image> images = new HashMap<>();
	private boolean disposeHooked;

	public ILabelService getLabelService(Object element) {
		IConfigurationElement contributor = findContributor(element);
		return new ILabelService() {
			public Image getIcon() {
				return icon(element, contributor);
			}

			public String getName() {
				String type = contributor == null ? null : contributor.getAttribute("displayType");
				if (type != null)
					return type;
				if (element instanceof IVirtualNode)
					return ((IVirtualNode) element).getDisplayName();
				return element == null ? "" : element.getClass().getSimpleName();
			}
		};
	}

	/**
	 * The contributor whose type is nearest to the element's class in its type hierarchy (the class
	 * itself, then its direct supertypes, ...) and whose selector, if any, accepts the element.
	 * Types are compared by name, so contributors need not see the element's class loader.
	 */
	private synchronized IConfigurationElement findContributor(Object element) {
		if (element == null)
			return null;
		Map<String, Integer> depths = new HashMap<>();
		collectTypes(element.getClass(), 0, depths);
		IConfigurationElement best = null;
		int bestDepth = Integer.MAX_VALUE;
		for (IConfigurationElement ce : contributors()) {
			String type = ce.getAttribute("type");
			Integer depth = type == null ? null : depths.get(type.trim());
			if (depth != null && depth < bestDepth && selects(ce, element)) {
				best = ce;
				bestDepth = depth;
			}
		}
		return best;
	}

	private static void collectTypes(Class<?> type, int depth, Map<String, Integer> depths) {
		if (type == null)
			return;
		Integer known = depths.get(type.getName());
		if (known != null && known <= depth)
			return;
		depths.put(type.getName(), depth);
		collectTypes(type.getSuperclass(), depth + 1, depths);
		for (Class<?> i : type.getInterfaces())
			collectTypes(i, depth + 1, depths);
	}

	private List<IConfigurationElement> contributors() {
		if (contributors == null) {
			contributors = new ArrayList<>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null) {
				for (IConfigurationElement ce : registry.getConfigurationElementsFor(LABEL_SERVICE_POINT)) {
					if ("contributor".equals(ce.getName()))
						contributors.add(ce);
				}
			}
		}
		return contributors;
	}

	private boolean selects(IConfigurationElement ce, Object element) {
		if (ce.getAttribute("selector") == null)
			return true;
		Optional<LabelSelector> selector = selectors.computeIfAbsent(ce, c -> {
			try {
				return Optional.of((LabelSelector) c.createExecutableExtension("selector"));
			} catch (CoreException | ClassCastException e) {
				ILog.of(DataToolsUIServiceManager.class).error("Bad label selector from " + c.getContributor().getName(), e);
				return Optional.empty();
			}
		});
		return selector.isPresent() && selector.get().select(element);
	}

	/**
	 * The contributor's icon, else the platform folder image for virtual nodes, else the platform
	 * element image. Null only without a running workbench (e.g. on a plain classpath).
	 */
	private synchronized Image icon(Object element, IConfigurationElement ce) {
		Display display = Display.getCurrent();
		String path = ce == null ? null : ce.getAttribute("icon");
		if (path != null && display != null) {
			String bundle = ce.getContributor().getName();
			String key = bundle + '/' + path;
			if (!images.containsKey(key)) {
				images.put(key, ResourceLocator.imageDescriptorFromBundle(bundle, path)
						.map(d -> d.createImage(false, display)).orElse(null));
				if (!disposeHooked) {
					disposeHooked = true;
					display.disposeExec(this::disposeImages);
				}
			}
			Image image = images.get(key);
			if (image != null)
				return image;
		}
		if (FrameworkUtil.getBundle(DataToolsUIServiceManager.class) == null || !PlatformUI.isWorkbenchRunning())
			return null;
		return PlatformUI.getWorkbench().getSharedImages().getImage(
				element instanceof IVirtualNode ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
	}

	private synchronized void disposeImages() {
		for (Image image : images.values()) {
			if (image != null)
				image.dispose();
		}
		images.clear();
		disposeHooked = false;
	}
}
