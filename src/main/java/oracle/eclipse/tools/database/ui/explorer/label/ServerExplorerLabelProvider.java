/*
 * Labels Data Tools explorer elements. Icons and descriptions come from the shared Data Tools
 * label service, while text prefers a virtual node's display name, then an EMF element's name,
 * then the LabelProvider default.
 */
package oracle.eclipse.tools.database.ui.explorer.label;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ServerExplorerLabelProvider extends LabelProvider implements ILabelProvider {
    private final static IDataToolsUIServiceManager imageService = IDataToolsUIServiceManager.INSTANCE;

    public ServerExplorerLabelProvider() {
        super();
    }

    public Image getImage(Object element) {
        Image img = imageService.getLabelService(element).getIcon();
        return img;
    }

    public String getText(Object element) {
        // Virtual nodes are checked first, so an element that is also an ENamedElement shows its
        // display name.
        if (element instanceof IVirtualNode)
            return ((IVirtualNode) element).getDisplayName();

        if (element instanceof ENamedElement)
            return ((ENamedElement) element).getName();

        // The JFace default is the element's toString, or an empty string for null.
        return super.getText(element);
    }

    public void initialize(String aViewerId) {
    }


    public String getDescription(Object element) {
        return IDataToolsUIServiceManager.INSTANCE.getLabelService(element).getName();
    }

}
