// Stand-in for DTP's label service (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// icon and type name of one Data Source Explorer element.
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.swt.graphics.Image;

public interface ILabelService {

	/** The element's icon, owned by the service (do not dispose). */
	Image getIcon();

	/** The element's display type, e.g. "Table". */
	String getName();
}
