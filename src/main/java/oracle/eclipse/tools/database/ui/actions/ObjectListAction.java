/*
 * Opens an editor for each element of a tree selection. Named catalog elements are used directly
 * with their containing schema as owner, and package-body folder nodes are resolved to their
 * package's body. Each resolved object is copied into a DatabaseObject holding name, type, id,
 * owner and connection, and handed to OpenViewAction; an opened editor then gets the object's id.
 * Elements of other kinds are skipped.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.util.Iterator;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageBody;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.ui.editors.ObjectEditor;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;

@SuppressWarnings({ "restriction", "deprecation" })
public class ObjectListAction {
	private IViewPart view;
	// Counter passed to each OpenViewAction and raised once per opened object, for the life of
	// this instance.
	private int instance;

	public ObjectListAction(IViewPart viewPart) {
		view = viewPart;
	}

	public void processSelection(IStructuredSelection selection, boolean newView) {
		Iterator iterator = selection.iterator();

		while (iterator.hasNext()) {
			Object obj = iterator.next();
			OracleObject oo = null;
			String name = null;
			String owner = null;

			// The casts require every named element here to be an OracleObject whose container is
			// a Schema; otherwise a ClassCastException ends the loop.
			if (obj instanceof ENamedElement) {
				ENamedElement element = (ENamedElement) obj;
				oo = (OracleObject) obj;
				name = element.getName();
				
				EObject container = ContainmentServiceImpl.INSTANCE
						.getContainer((EObject) obj);
				owner = ((Schema) container).getName();
			}
			else if (obj instanceof PackageBodyFolder)
			{				
				OraclePackage owningPackage =  (OraclePackage) ((IVirtualNode) obj).getParent();
				oo = (OraclePackageBody) owningPackage.getBody();
				name = oo.getName();
				owner = owningPackage.getSchema().getName();
			}

			
			ICatalogObject co = oo;
			// Elements matching neither branch leave oo null and open nothing.
			if (oo != null) {
				String objectType = oo.getOracleType();
				DatabaseObject dbObject = new DatabaseObject();
				dbObject.setName(name);
				dbObject.setType(objectType);
				dbObject.setId(oo.getId());
				dbObject.setOracleObject(oo);
				dbObject.setOwner(owner);
				dbObject.setConnection(co.getConnection());

				// The empty view id makes OpenViewAction take its non-"editor" branch and open the
				// "objectEditor" editor.
				OpenViewAction openViewAction = new OpenViewAction(view
						.getViewSite().getWorkbenchWindow(),
						"Open Table View", "", dbObject, instance++);
				// Null when the editor could not be opened; the rest of the selection is still opened.
				ObjectEditor editor = (ObjectEditor) openViewAction
						.runInternal();
				if (editor != null)
					editor.setId(dbObject.getId());
			}
		}
	}

}
