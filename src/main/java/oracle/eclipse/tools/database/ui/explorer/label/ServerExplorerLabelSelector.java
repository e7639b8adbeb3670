/*
 * Accepts every element, so this selector never excludes any object from the server explorer's
 * label handling.
 */
package oracle.eclipse.tools.database.ui.explorer.label;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.services.LabelSelector;

public class ServerExplorerLabelSelector implements LabelSelector {
    public ServerExplorerLabelSelector() {
        super();
    }

    /* (non-Javadoc)
     * @see org.eclipse.datatools.connectivity.sqm.core.internal.ui.services.LabelSelector#select(java.lang.Object)
     */
    public boolean select(Object element) {
        return true;
    }
}
