/*
 * Inherits all label behaviour from JFace LabelProvider without adding anything.
 */
package oracle.eclipse.tools.database.ui.explorer.label;

import org.eclipse.jface.viewers.LabelProvider;

public class DSEProjectExplorerLabelProvider extends LabelProvider {
}
