/*
 * Adds the run command to the explorer context menu only when the first selected element is an
 * OraclePackageObject whose type is exactly PACKAGE OBJECT.
 */
package oracle.eclipse.tools.database.ui.actions;

import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class RunActionProvider extends CommonActionProvider {
	
	/**
	 * One action instance is shared by every provider; each menu fill re-targets it at the current
	 * selection before inserting it after the slot1 menu item.
	 */
	private static final RunAction action = new RunAction();
	protected CommonViewer viewer;
	
    public void init(ICommonActionExtensionSite aSite) {
	    super.init(aSite);
	    viewer = (CommonViewer)aSite.getStructuredViewer();
	  }
	  
	public void fillContextMenu(IMenuManager menu) {
	    ISelection selection = getContext().getSelection();
                    
	    if (selection instanceof StructuredSelection) {
	      StructuredSelection ss = (StructuredSelection) selection;
	      Object o = ss.getFirstElement();
	      if (o instanceof OraclePackageObject && ((OraclePackageObject)o).getType().equals("PACKAGE OBJECT")) {
			action.selectionChanged(getContext().getSelection());
	        menu.insertAfter("slot1", action);
	      }
	    }   
	}

}
