/*
 * Static helpers for database explorer actions. getParent finds an element's parent in a navigator
 * tree, falling back to the widget tree and then to virtual nodes when the content provider
 * reports none. getDBObject turns a catalog object into a DatabaseObject carrying its name, type,
 * id, owner schema and connection.
 */
package oracle.eclipse.tools.database.ui.actions;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleComposedType;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.catalog.OracleFunction;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OracleProcedure;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSequence;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;

public class ActionUtils {
	public static Object getParent(CommonViewer viewer, Object element) {
		ITreeContentProvider contentProvider = (ITreeContentProvider)viewer.getContentProvider();
		// The content provider is asked first, and only a null answer leads to the fallbacks
		// below.
		Object result = contentProvider.getParent(element);
		if (result != null)
			return result;
		// logic to handle getting duplicate node's parent
		result = viewer.testFindItem(element);
		// testFindItem returns the tree widget showing the element, so its parent item's data is
		// the parent model element. When no item is shown, a virtual node can still report its
		// parent, and anything else gets null.
		if (result != null) {
			// A top-level item has no parent item, and so no parent.
			TreeItem parentItem = ((TreeItem)result).getParentItem();
			result = parentItem == null ? null : parentItem.getData();
		} else
			if (element instanceof IVirtualNode)
				result = ((IVirtualNode)element).getParent();
			else
				result = null;
		return result;
	}
	
	/**
	 * The argument must also be an ICatalogObject, an OracleObject and an SQLObject, because all
	 * three casts run before any type check and throw ClassCastException otherwise.
	 */
	public static DatabaseObject getDBObject(IPrivilegeObject po) {
		ICatalogObject co = (ICatalogObject)po;
		OracleObject oo = (OracleObject) po;
		String object = ((SQLObject)po).getName();
		String objectType = null;
		String owner = null;
		// ViewTable is tested before Table because in the DTP model a view is also a Table; in the
		// reverse order every view would be typed TABLE.
		if(po instanceof ViewTable) {
			objectType = "VIEW";
			owner = ((ViewTable)po).getSchema().getName();			
		} else if (po instanceof Table) {
			objectType = "TABLE";
			owner = ((OracleTable)po).getSchema().getName();
		} else if (po instanceof Procedure) {
			objectType = "PROCEDURE";
			owner = ((OracleProcedure)po).getSchema().getName();
		} else if (po instanceof Sequence) {
			objectType = "SEQUENCE";
			owner = ((OracleSequence)po).getSchema().getName();
		} else if(po instanceof UserDefinedFunction) {
			objectType = "FUNCTION";
			owner = ((OracleFunction)po).getSchema().getName();
		} else if(po instanceof OraclePackage) {
			objectType = "PACKAGE";
			owner = ((OraclePackage)po).getSchema().getName();
		} else if(po instanceof OracleDirectory) {
			objectType = "DIRECTORY";
			owner = ((OracleDirectory)po).getSchema().getName();
		} else if(po instanceof UserDefinedType) {
			objectType = "TYPE";
			owner = ((OracleComposedType)po).getSchema().getName();
		} 
		// An object of no listed kind still gets a DatabaseObject with its name, id and
		// connection, but with a null type and owner.
		DatabaseObject dbObject = new DatabaseObject();
		dbObject.setName(object);
		dbObject.setType(objectType);
		dbObject.setId(oo.getId());
		dbObject.setOwner(owner);
		dbObject.setConnection(co.getConnection());
		return dbObject;		
	}	
}
