// Stand-in for DTP's LabelSelector (org.eclipse.datatools.connectivity.sqm.core.ui, not served):
// the optional "selector" of a labelService contributor, deciding whether it applies to an element.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.services;

public interface LabelSelector {

	boolean select(Object element);
}
