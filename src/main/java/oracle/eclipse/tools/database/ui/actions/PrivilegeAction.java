/*
 * Base for actions that act on privileges of a selected database object. selectionChanged stores
 * the first selected element as the privilege object and clears the cached DatabaseObject.
 * getDBObject builds that DatabaseObject on first use, mapping the model type to a type string and
 * reading the owning schema, and returns the cached copy until the next selection. Subclasses
 * implement run and use the viewer set by setCommonViewer.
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
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonViewer;

public abstract class PrivilegeAction extends Action 
{
	protected CommonViewer viewer;
	protected IPrivilegeObject po = null ;
	protected DatabaseObject dbObject = null;
	
	public PrivilegeAction() {
		
	}
	
  	public abstract void run();

	public void setCommonViewer(CommonViewer cViewer) {
		viewer = cViewer;
	}

	/**
	 * The selected object must also be an ICatalogObject, OracleObject and SQLObject, since it is
	 * cast to all three. ViewTable is tested before Table because a view is also a Table in this
	 * model and would otherwise be typed TABLE. Owners are read through the concrete classes, so a
	 * Table must be an OracleTable, a Procedure an OracleProcedure, and so on. A type matching no
	 * branch still yields a DatabaseObject, with null type and owner.
	 */
	public DatabaseObject getDBObject() {

		// build a DataBaseObject locally to work with
		if (dbObject == null) {			
			ICatalogObject co = (ICatalogObject) po;
			OracleObject oo = (OracleObject) po;
			String object = ((SQLObject) po).getName();
			String objectType = null;
			String owner = null;
			if (po instanceof ViewTable)
			{
				objectType = "VIEW";
				owner = ((ViewTable) po).getSchema().getName();
			}
			else if (po instanceof Table)
			{
				objectType = "TABLE";
				owner = ((OracleTable) po).getSchema().getName();
			}
			else if (po instanceof Procedure)
			{
				objectType = "PROCEDURE";
				owner = ((OracleProcedure) po).getSchema().getName();
			}
			else if (po instanceof Sequence)
			{
				objectType = "SEQUENCE";				
				owner = ((OracleSequence) po).getSchema().getName();
			}
			else if (po instanceof UserDefinedFunction)
			{
				objectType = "FUNCTION";
				owner = ((OracleFunction) po).getSchema().getName();
			}
			else if (po instanceof OraclePackage)
			{
				objectType = "PACKAGE";
				owner = ((OraclePackage) po).getSchema().getName();
			}
			else if (po instanceof OracleDirectory)
			{
				objectType = "DIRECTORY";
				owner = ((OracleDirectory) po).getSchema().getName();
			}
			else if (po instanceof UserDefinedType)
			{
				objectType = "TYPE";
				owner = ((OracleComposedType) po).getSchema().getName();
			}
			dbObject = new DatabaseObject();
			dbObject.setName(object);
			dbObject.setType(objectType);
			dbObject.setId(oo.getId());
			dbObject.setOwner(owner);
			dbObject.setConnection(co.getConnection());
		}
		
		return dbObject;
	}
	
	/**
	 * A selection that is not a StructuredSelection keeps the previous object and cache.
	 */
	public void selectionChanged(ISelection selection)
	{
				
		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object item = ss.getFirstElement();
						
			// An empty selection sets po to null; a first element that is not an IPrivilegeObject
			// throws ClassCastException.
			po =  (IPrivilegeObject)  item;
			// Cleared so the next getDBObject call rebuilds it for the new object.
			dbObject = null;
						
		}
	}
	
}
