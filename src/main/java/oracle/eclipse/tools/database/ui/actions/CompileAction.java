/*
 * Compiles the stored unit or view selected in the database explorer, then refreshes the tree. The
 * instance run builds a CompileData from the first selected element, which picks the object, its
 * schema, a refresh kind and the tree node to refresh. The static run issues ALTER ... COMPILE on
 * the schema's connection and reports the outcome in a message box. Afterwards the instance run
 * reloads either the owning table's triggers or the schema's objects of that kind and refreshes
 * the parent node. setCommonViewer and selectionChanged must be called before run.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleFunction;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageBody;
import oracle.eclipse.tools.database.connectivity.catalog.OracleProcedure;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTrigger;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.db.SourceUtil;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.navigator.CommonViewer;

public class CompileAction extends Action {
	private CommonViewer viewer;
	/**
	 * Set only when the viewer's content provider is a tree provider; run uses it to find a
	 * trigger's table.
	 */
	private ITreeContentProvider treeContentProvider;
	private ISelection selection;
	
	public CompileAction() {
		setText(DBToolsUiMessages.dseCompile);
	}
	
    public void setCommonViewer(CommonViewer commonViewer)
    {
        viewer = commonViewer;
        IContentProvider contentProvider = viewer.getContentProvider();
        if (contentProvider instanceof ITreeContentProvider)
        	treeContentProvider = (ITreeContentProvider)contentProvider;
    }
    
	public void selectionChanged(ISelection selection)
	{
	    this.selection = selection;
	}
	    
	public void run()
	{
		// Only the first selected element is used, and the cast expects selectionChanged to have
		// received a StructuredSelection.
		CompileData compileData = new CompileData(viewer, (StructuredSelection) selection);
		
		run (compileData);

		OracleObject oracleObject = compileData.getOracleObject();
		Schema schema = compileData.getSchema();
		// Nothing was compiled for an element of another kind, so there is nothing to refresh.
		if (oracleObject == null)
			return;
		
		if (oracleObject instanceof OracleTrigger) {
			// The cast expects the trigger's tree parent to sit directly under its table, so the
			// content provider's parent of that node is the table whose trigger list is reloaded.
			OracleTable otable = (OracleTable)treeContentProvider.getParent(compileData.getParentNode());
			if (otable != null)
				otable.refreshTrigger();
		} else {
			OracleSchema oschema = (OracleSchema)schema;
			// Reloads the schema's objects of the kind CompileData recorded; for example, "PACKAGE
			// BODY" when a body folder was selected.
			oschema.refresh(compileData.getRefreshType());
		}
		
		// The true flag updates labels as well as the children of the parent node.
		viewer.refresh(compileData.getParentNode(), true);		
	}
		
	/**
	 * Can be called without an action, given only a CompileData. It returns at once when the
	 * element was of no compilable kind.
	 */
	public static void run(CompileData compileData) {
		OracleObject oracleObject = compileData.getOracleObject();
		
		if(oracleObject == null) {
			return;
		}
		
		OracleSchema schema = (OracleSchema)compileData.getSchema();
		 
		Connection conn = schema.getConnection();

		Statement recreateObject = null, compileStatement = null;
		try{
			   
		    DatabaseMetaData dbmd = conn.getMetaData();
		    // Only the major version is read; together with the OS check below, it decides whether
		    // the object is recreated before compiling.
		    int versionNumber = dbmd.getDatabaseMajorVersion();
		
		    String objectToBeCompiled = getObjectSource(oracleObject, schema);
    	    
    	    boolean onWindows = System.getProperty("os.name").startsWith("Win");
    	    
    	    // before 11, on Windows, recreate the object with CR/LF line ends turned into LF
    	    if(versionNumber<11 && onWindows && (objectToBeCompiled.indexOf("\r\n")!=-1)) {
    	    	// For example, source "PROCEDURE P\r\nIS ..." becomes "CREATE OR REPLACE PROCEDURE
    	    	// P\nIS ..." and is executed before the compile statement.
    	    	objectToBeCompiled = objectToBeCompiled.replaceAll("\r\n","\n");
    	    	String source = "CREATE OR REPLACE " + objectToBeCompiled;			    	    	
    	    	recreateObject = conn.createStatement();
    	    	recreateObject.execute(source);
    	    }

			// Owner and name are double-quoted so Oracle keeps their case: owner HR and name
			// EMP_PKG give "HR"."EMP_PKG".
			String parsedName = "\""+ oracleObject.getOwner() + "\".\""  + oracleObject.getName() + "\"";
			// A package body is compiled with ALTER PACKAGE ... COMPILE BODY, so its type maps to
			// PACKAGE here and " body" is appended below; a body of HR.EMP_PKG gives alter PACKAGE
			// "HR"."EMP_PKG" compile body.
			String eoType = (oracleObject.getOracleType().equals("PACKAGE BODY")) ? "PACKAGE" : oracleObject.getOracleType(); 
			String compileSql = "alter " +eoType+" "+parsedName+" compile";
			if(oracleObject.getOracleType().equals("PACKAGE BODY")) {
				compileSql = compileSql + " body";
			}	
			  compileStatement = conn.createStatement();
			  compileStatement.execute(compileSql);		  

			  // The success box appears only when every statement above returned without an
			  // SQLException.
			  String success=  String.format (DBToolsUiMessages.compileSuccessMsg, parsedName);
			  MessageBox msg = new MessageBox(Display.getDefault().getActiveShell());
			  msg.setText (DBToolsUiMessages.compileSuccessTitle);
			  msg.setMessage (success);
			  msg.open (); 
			  
		} catch (SQLException exception) {
			// Any SQLException, whether from the metadata call, the recreate or the compile, is
			// shown to the user with its message instead of being thrown.
			MessageBox msg = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR);
			  msg.setText (DBToolsUiMessages.compileErrorMsg);
			  String message = exception.getLocalizedMessage();
			  msg.setMessage (message);
			  msg.open ();
		} finally {
			
			// Both statements are closed here whether or not the compile succeeded; a failure
			// while closing is logged, not shown.
			try {
				
               	if(recreateObject!=null) {
            		
					recreateObject.close();
					
            	}

				if(compileStatement!=null) {
					
					compileStatement.close();
					
	            }
				
            	
			} catch(Exception exception) {
				
				LoggingService.logException(OracleDBUIPlugin.getInstance(), exception);				
				
			}
		}			
	}
	
	/**
	 * Builds a DatabaseObject with the schema name as owner and the object attached, then reads
	 * its source through SourceUtil on the schema's connection.
	 */
	public static String getObjectSource(OracleObject oracleObject, OracleSchema schema) {
		DatabaseObject dbObj = new DatabaseObject();
		dbObj.setName(oracleObject.getName());
		dbObj.setType(oracleObject.getOracleType());
		dbObj.setId(oracleObject.getId());
		dbObj.setOwner(schema.getName());
		dbObj.setOracleObject(oracleObject);
		SourceInput si = new SourceInput(dbObj);
		SourceUtil su = new SourceUtil();
		su.setConnection(schema.getConnection());
		return su.getSource(si, false, false, true);		
	}
	
	/**
	 * Holds the resolved form of one selected tree element. When the element is of no listed kind,
	 * every field except parentNode stays null, and run then returns early.
	 */
	public static final class CompileData {
		
	    private Schema schema;
	    private Object parentNode;
	    private String refreshType;		
	    private OracleObject oracleObject;
						
	    public CompileData(CommonViewer viewer, StructuredSelection ss) {
			Object item = ss.getFirstElement();

			// parentNode is the node refreshed after compiling.
			parentNode = ActionUtils.getParent(viewer, item);
			
			if(item instanceof OraclePackage) {
				oracleObject = (OraclePackage)item;
				schema = ((OraclePackage)item).getSchema();
				refreshType = "PACKAGE";
			} else if (item instanceof PackageBodyFolder) {
				// compile the body of the package that owns this folder
				OraclePackage owningPackage = (OraclePackage)((IVirtualNode)item).getParent();
				
				// For a body folder, the package's body is what gets compiled and the package's
				// node is what gets refreshed, so parentNode is recomputed as the package's
				// parent.
				parentNode = ActionUtils.getParent(viewer, owningPackage);
				oracleObject = (OraclePackageBody)owningPackage.getBody();	
				schema = owningPackage.getSchema();
				refreshType = "PACKAGE BODY";
			} else if(item instanceof OracleProcedure) {
				oracleObject = (OracleProcedure)item;
				schema = ((OracleProcedure)item).getSchema();
				refreshType = "PROCEDURE";
			} else if(item instanceof OracleFunction ) {
				oracleObject = (OracleFunction)item;
				schema = ((OracleFunction)item).getSchema();
				refreshType = "FUNCTION";
			} else if(item instanceof OracleView ) {
				oracleObject = (OracleView)item;
				schema = ((OracleView)item).getSchema();
				refreshType = "VIEW";
			} else if( item instanceof OracleTrigger) {
				oracleObject = (OracleTrigger)item;
				schema = ((OracleTrigger)item).getSchema();
				refreshType = "TRIGGER";
			}
		}
		public Schema getSchema() {
			return schema;
		}
		public Object getParentNode() {
			return parentNode;
		}
		public String getRefreshType() {
			return refreshType;
		}
		public OracleObject getOracleObject() {
			return oracleObject;
		}		
	}
}
