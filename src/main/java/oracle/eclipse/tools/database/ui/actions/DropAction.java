/*
 * Builds and runs Oracle DROP statements for objects selected in a database explorer tree.
 * DropData sorts the selection into drop targets, their schema, the tree nodes above them and the
 * schema refresh category of each. DropConfirmDialog turns those targets into DDL through getDDLs
 * and shows a preview, with an optional cascade-constraints toggle. When the user confirms, run
 * finds the connection profile, executes the previewed statements as a background job and waits
 * for it, then refreshes the schema model and the affected tree nodes. The viewer and selection
 * must be set through setCommonViewer and selectionChanged before run is called.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OracleColumn;
import oracle.eclipse.tools.database.connectivity.catalog.OracleComposedType;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabaseLink;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.catalog.OracleFunction;
import oracle.eclipse.tools.database.connectivity.catalog.OracleIndex;
import oracle.eclipse.tools.database.connectivity.catalog.OracleMaterializedView;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OracleProcedure;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePublicSynonym;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSequence;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSynonym;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTrigger;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;
import oracle.eclipse.tools.database.modelbase.db.DatabaseLink;
import oracle.eclipse.tools.database.modelbase.db.Directory;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.sqleditor.result.GroupSQLResultRunnable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Context-menu action whose single instance keeps the most recent viewer and selection in fields,
 * so its state is whatever the caller last pushed in.
 */
public class DropAction extends Action {

    /**
     * Last selection passed to selectionChanged; run does nothing unless it is a
     * StructuredSelection.
     */
    private ISelection selection;
    /**
     * Platform line separator, used to leave a blank line between statements in the DDL preview.
     */
    private static String LINE_RETURN = System.getProperty("line.separator"); //$NON-NLS-1$
    /**
     * Tree viewer used both to find the parents of selected items and to refresh those parents
     * after the drop.
     */
    private CommonViewer viewer;

    /**
     * Sets the menu label and loads the icon from another plug-in's bundle through a platform URL.
     */
    public DropAction() {
        setText(DBToolsUiMessages.dseDrop);

        try {
            URL url = new URL("platform:/plugin/org.eclipse.datatools.sqltools.routineeditor.ui/icons/drop.gif"); //$NON-NLS-1$
            ImageDescriptor newImage = ImageDescriptor.createFromURL(url);
            setImageDescriptor ( newImage );
        } catch (MalformedURLException e) {
            // A malformed icon URL is only logged, so the action stays usable with no image.
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
    }

    /**
     * Collects drop targets, lets the user confirm and adjust the DDL, executes it, then
     * refreshes. Any other selection type, or Cancel, leaves everything unchanged.
     */
    public void run(){
        if(selection instanceof StructuredSelection ){
            StructuredSelection ss = (StructuredSelection)selection;
            DropData dropData = new DropData(viewer, ss);

            //Pop up a confirmation dialog box.
            List<Object> dropableObjects = dropData.getDropableObjects();
            String title = DBToolsUiMessages.dropTitle;
            String message = DBToolsUiMessages.dropDesc;
            // The dialog generates the preview DDL in its constructor, so the statements exist
            // before open is called.
            DropConfirmDialog dialog = new DropConfirmDialog(Display.getDefault().getActiveShell(), title, message , dropableObjects );

            // Only the OK button, at index 0 in the dialog, continues; Cancel returns a different
            // id.
            if(dialog.open() == IDialogConstants.OK_ID ) {
                String profileName = getProfileName(viewer, dropData.getDropableObjects());
                // Statements come from the dialog rather than being rebuilt here, so they match
                // the preview, including the last cascade checkbox state. executeDDL waits for the
                // job, so the refresh that follows sees the database after the drops.
                executeDDL(viewer, profileName, dropData, dialog.getSQLStatements());

                //Refresh Schema & DSE
                refreshSchemaAndDSE(dropData);
            }
        }
    }

    public void setCommonViewer(CommonViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Runs the statements against the named connection profile as a user-visible job and blocks
     * the caller until it finishes, then brings the SQL results view forward. Any failure,
     * including an interrupted join or a missing active page, is logged rather than thrown.
     */
    public static void executeDDL(CommonViewer viewer, String profileName, DropData dropData, String[] sqlStatements) {

        // The identifier carries only the profile name; its second part is left empty.
        DatabaseIdentifier databaseIdentifier = new DatabaseIdentifier(profileName, ""); //$NON-NLS-1$

        try {
            String message = DBToolsUiMessages.dropObjects;
            // One grouped job runs all statements in array order, with an empty variable map and
            // the drop texts as the job message and title.
            Job job = new GroupSQLResultRunnable(null, sqlStatements, null, null, databaseIdentifier, false, new HashMap<String,String>(), message, DBToolsUiMessages.dropTitle);
            job.setName( message );
            job.setUser( true );
            job.schedule();
            // join makes the method synchronous, so callers refresh the model only after the drops
            // have run.
            job.join();

            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.datatools.sqltools.result.resultView"); //$NON-NLS-1$
        } catch (Exception e) {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
    }

    /**
     * Climbs the viewer's parent chain from the first drop target until it reaches a connection
     * profile, and returns that profile's name. Returns null when the list is empty or when the
     * chain ends in null before any profile.
     */
    public static String getProfileName(CommonViewer viewer, List<Object> dropableObjects) {

        // Only the first target is used, so all targets are taken to share one connection.
        Object item = dropableObjects.size() > 0 ? dropableObjects.get(0) : null;

        do{
            if( item == null )
                return null;
            // The first step always moves to the parent, so the target itself is never tested as a
            // profile.
            item = ActionUtils.getParent(viewer, item);

        } while (!(item instanceof IConnectionProfile));

        return ((IConnectionProfile)item).getName();
    }

    /**
     * Stores the selection for the next run; the menu provider calls this each time the menu is
     * filled.
     */
    public void selectionChanged( ISelection selection ){
        this.selection = selection;
    }

    /**
     * Maps each drop target to one DROP statement in list order, so element i of the result
     * belongs to element i of the list, and returns null for an empty list. The cascade flag
     * affects only tables and columns. For example, [table T, view V] with cascade true gives the
     * table's cascade-constraints drop at index 0 and the plain view drop at index 1. A target
     * that matches no branch leaves a null entry.
     */
    static String [] getDDLs(boolean cascadeConstraints, List<Object> dropableObjects){

        String [] ddls = null;
        if(dropableObjects.size() > 0){
            OracleDdlBuilder builder = new OracleDdlBuilder();
            ddls = new String[dropableObjects.size()];
            Iterator<Object> it = dropableObjects.iterator();
            for(int i = 0; it.hasNext(); i++) {
                Object sqlObj = it.next();
                // By default, names are quoted and schema-qualified.
                boolean quoteIdentifiers = true;
                boolean qualifyNames = true;

                //Don't quote for dblinks & directories
                if(sqlObj instanceof DatabaseLink || sqlObj instanceof Directory){
                    // Database links and directories are built with neither quoting nor
                    // qualification.
                    quoteIdentifiers = false;
                    qualifyNames = false;
                }
                String dropStmt = null;

                // A package body node is not itself a catalog object, so the body is taken from
                // the package that owns the folder.
                if(sqlObj instanceof PackageBodyFolder){
                    PackageBodyFolder bodyFolder = (PackageBodyFolder) sqlObj;
                    OraclePackage owningPackage = (OraclePackage) bodyFolder.getParent();
                    PackageBody body = owningPackage.getBody();
                    dropStmt = builder.dropPackageBody(body, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OraclePackage) {
                    dropStmt = builder.dropPackage((OraclePackage)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleComposedType) {
                    dropStmt = builder.dropUserDefinedType((OracleComposedType)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleDatabaseLink) {
                    dropStmt = builder.dropDatabaseLink((OracleDatabaseLink)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleDirectory) {
                    dropStmt = builder.dropDirectory((OracleDirectory)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleMaterializedView) {
                    dropStmt = builder.dropMaterializedView((OracleMaterializedView)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleSynonym) {
                    dropStmt = builder.dropSynonym((OracleSynonym)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OraclePublicSynonym) {
                    dropStmt = builder.dropSynonym((OraclePublicSynonym)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleSequence) {
                    dropStmt = builder.dropSequence((OracleSequence)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleTable){
                    // Tables choose between the cascade-constraints and plain drop forms; columns
                    // below receive the flag as an argument instead.
                    if(cascadeConstraints)
                        dropStmt = builder.dropTableCascadeConstraints((OracleTable)sqlObj, quoteIdentifiers, qualifyNames);
                    else
                        dropStmt = builder.dropTable((OracleTable)sqlObj, quoteIdentifiers, qualifyNames);
                }else if (sqlObj instanceof OracleView) {
                    dropStmt = builder.dropView( (OracleView)sqlObj, quoteIdentifiers, qualifyNames);
                }else if (sqlObj instanceof OracleProcedure) {
                    dropStmt = builder.dropProcedure( (OracleProcedure)sqlObj, quoteIdentifiers, qualifyNames);
                }else if (sqlObj instanceof OracleFunction) {
                    dropStmt = builder.dropFunction( (OracleFunction)sqlObj, quoteIdentifiers, qualifyNames);
                }else if(sqlObj instanceof OracleIndex) {
                    dropStmt = builder.dropIndex((OracleIndex)sqlObj, quoteIdentifiers, qualifyNames);
                } else if(sqlObj instanceof TableConstraint) {
                    dropStmt = builder.dropTableConstraint((TableConstraint)sqlObj, quoteIdentifiers, qualifyNames);
                } else if(sqlObj instanceof OracleColumn){
                    dropStmt = builder.dropTableColumn((OracleColumn)sqlObj, cascadeConstraints, quoteIdentifiers, qualifyNames);
                } else if(sqlObj instanceof OracleTrigger){
                    dropStmt = builder.dropTrigger((OracleTrigger)sqlObj, quoteIdentifiers, qualifyNames);
                }

                // dropStmt stays null when no branch matches.
                ddls[i] = dropStmt;
            }
        }
        return ddls;
    }

    /**
     * Refreshes the model first, then the viewer. If DropData recorded a parent table (for
     * indexes, constraints, triggers or columns), only that table is refreshed; otherwise each
     * target refreshes its category in the recorded schema. Finally every distinct parent tree
     * node is refreshed, with its labels updated.
     */
    private void refreshSchemaAndDSE(DropData dropData) {

        //Refresh parent nodes

        if(dropData.getParentObject() != null){
            dropData.getParentObject().refresh();
        }else {
            // The two iterators walk parallel lists that DropData builds together, so the nth
            // refresh type belongs to the nth target.
            Iterator<Object> it =  dropData.getDropableObjects().iterator();
            Iterator<String> typeIt =  dropData.getRefreshTypes().iterator();

            // One schema serves all targets; DropData keeps the schema of the last item it sorted.
            OracleSchema oracleSchema = dropData.getOracleSchema();
            while(it.hasNext() && typeIt.hasNext()){
                Object dropableObject = it.next();
                String refreshType = typeIt.next();

                // Synonyms are refreshed through a dedicated call instead of by refresh type, with
                // true for public synonyms and false for schema synonyms.
                if(dropableObject instanceof OraclePublicSynonym){
                    oracleSchema.refreshSynonyms(true);
                }else if (dropableObject instanceof OracleSynonym){
                    oracleSchema.refreshSynonyms(false);
                }else {
                    oracleSchema.refresh(refreshType);
                }
            }
        }

        Iterator<Object> nodeIt =  dropData.getParentNodes().iterator();
        while(nodeIt.hasNext()){
            Object parentNode = nodeIt.next();

            // The second argument, true, also updates the labels of existing elements under the
            // node.
            viewer.refresh(parentNode, true);
        }
    }

    /**
     * Confirmation dialog with OK and Cancel, a read-only DDL preview and, when a table or column
     * is being dropped, a cascade-constraints checkbox. sqlStatements and sql track the current
     * checkbox state, and getSQLStatements hands the final statements to the caller after open
     * returns.
     */
    public static class DropConfirmDialog extends MessageDialog {

        /**
         * Cascade is on by default, so the first preview and an untouched checkbox both use the
         * cascade forms.
         */
        boolean cascadeConstraints = true;
        List<Object> dropableObjects;
        String[] sqlStatements;
        String sql;
        public DropConfirmDialog( Shell parentShell, String title, String msg, List<Object> dropableObjects ) {
            // No dialog image, no icon kind, and OK at index 0 as the default button.
            super(parentShell, title, null,msg,
                MessageDialog.NONE, new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0 );
            this.dropableObjects = dropableObjects;

            // Built eagerly because createCustomArea reads sql when the dialog opens.
            sqlStatements = getDDLs(cascadeConstraints, this.dropableObjects);
            sql = getAsOneString(sqlStatements);
        }

        /**
         * MessageDialog calls this while it builds the dialog area; it lays out the preview box
         * and, when needed, the checkbox.
         */
        protected Control createCustomArea(Composite parent) {
            Group group = new Group(parent, SWT.NONE);
            group.setText(DBToolsUiMessages.previewDDL);
            GridLayout layout = new GridLayout(1, false);
            group.setLayout(layout);
            group.setLayoutData(new GridData(GridData.FILL_BOTH));
            applyDialogFont(group);
            // Declared final so the checkbox listener can update the preview text.
            final Text text = new Text(group,SWT.V_SCROLL|SWT.MULTI|SWT.BORDER|SWT.H_SCROLL|SWT.READ_ONLY);
            text.setText( sql );
            GridData gd = new GridData();
            gd.grabExcessHorizontalSpace = true;
            gd.grabExcessVerticalSpace = true;
            gd.horizontalAlignment = SWT.FILL;
            // Size hints give the preview a starting size of 260 by 200 pixels while it still
            // grows with the dialog.
            gd.widthHint = 260;
            gd.heightHint = 200;
            text.setLayoutData(gd);

            // The checkbox is added to the parent rather than the group, so it appears below the
            // preview.
            if(includeCascadeOption()){
                final Button cascadeCheck = new Button(parent, SWT.CHECK);
                cascadeCheck.setText(DBToolsUiMessages.cascadeConstraints);
                cascadeCheck.setSelection(cascadeConstraints);

                // Rebuild the preview DDL whenever the cascade option changes
                cascadeCheck.addSelectionListener(new SelectionAdapter(){
                    public void widgetSelected( SelectionEvent e ){
                        cascadeConstraints = cascadeCheck.getSelection();

                        // Regenerating both the array and the joined string keeps the statements
                        // returned to run identical to what the user sees.
                        sqlStatements = getDDLs(cascadeConstraints, dropableObjects);
                        sql = getAsOneString(sqlStatements);
                        text.setText( sql );
                    }
                });
            }
            return group;
        }

        public String [] getSQLStatements(){
            return sqlStatements;
        }

        /**
         * Joins the statements by reading the sqlStatements field, so that field must be assigned
         * before each call. Each entry gets a semicolon and two line separators; for example,
         * ["DROP VIEW V"] becomes "DROP VIEW V;" followed by a blank line.
         */
        final String getAsOneString(String [] stmts){
            StringBuilder buf = new StringBuilder();
            for(String str : sqlStatements){
                buf.append(str);
                buf.append(";"); //$NON-NLS-1$
                buf.append(LINE_RETURN);
                buf.append(LINE_RETURN);
            }
            return buf.toString();
        }

        /**
         * Returns true as soon as any target is a table or column, the only types whose DDL
         * depends on the cascade flag.
         */
        private boolean includeCascadeOption() {
            boolean ret = false;
            Iterator<Object> it = dropableObjects.iterator();
            while(it.hasNext()){
                Object obj = it.next();
                if((obj instanceof OracleTable) || (obj instanceof OracleColumn)){
                    ret = true;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Sorts a selection once into parallel lists of drop targets and refresh types, a deduplicated
     * list of tree parents, and the schema and optional parent table used for refreshing. Schema
     * and parent table are single fields overwritten per item, so the last matching item decides
     * them.
     */
    public static final class DropData {
        private OracleSchema oracleSchema;
        /**
         * One entry per selected item, null for types whose refresh goes through parentObject.
         */
        private List<String> refreshTypes;
        private List<Object> dropableObjects = new ArrayList<Object>();
        /**
         * Viewer parents of the selected items, each stored once.
         */
        private List<Object> parentNodes;
        /**
         * Owning table, set only for indexes, constraints, triggers and columns.
         */
        private ICatalogObject parentObject;

        public DropData (CommonViewer viewer, StructuredSelection ss){

            refreshTypes = new ArrayList<String>();
            parentNodes = new ArrayList<Object>();
            // Uses a raw iterator because StructuredSelection elements are untyped.
            for(Iterator it = ss.iterator(); it.hasNext();){
                Object item = it.next();
                Object dropableObject = null;
                // Default tree parent; package bodies override it below.
                Object parentNode = ActionUtils.getParent(viewer, item);
                String refreshType = null;

                if(item instanceof PackageBodyFolder){
                    // The body folder's parent is its package, so the package's tree parent is the
                    // node that gets refreshed.
                    OraclePackage owningPackage = (OraclePackage) ((IVirtualNode)item).getParent();
                    dropableObject = item;
                    oracleSchema = (OracleSchema) owningPackage.getSchema();
                    parentNode = ActionUtils.getParent(viewer, owningPackage);
                    // Refresh type strings are later passed to OracleSchema.refresh.
                    refreshType = "PACKAGE BODY"; //$NON-NLS-1$
                }else if(item instanceof OraclePackage) {
                    OraclePackage oraPack = (OraclePackage) item;
                    dropableObject = oraPack;
                    oracleSchema = (OracleSchema)oraPack.getSchema();
                    refreshType = "PACKAGE"; //$NON-NLS-1$
                }else if(item instanceof OracleComposedType) {
                    OracleComposedType dbType = (OracleComposedType)item;
                    dropableObject = dbType;
                    oracleSchema = (OracleSchema)dbType.getSchema();
                    refreshType = "TYPE"; //$NON-NLS-1$
                }else if(item instanceof OracleDatabaseLink) {
                    OracleDatabaseLink dbLink = (OracleDatabaseLink)item;
                    dropableObject = dbLink;
                    oracleSchema = (OracleSchema) dbLink.getSchema();
                    refreshType = "DATABASE LINK"; //$NON-NLS-1$
                }else if(item instanceof OracleDirectory) {
                    OracleDirectory dbDir = (OracleDirectory)item;
                    dropableObject = dbDir;
                    oracleSchema = (OracleSchema)dbDir.getSchema();
                    refreshType = "DIRECTORY"; //$NON-NLS-1$
                }else if(item instanceof OracleFunction) {
                    OracleFunction oraFunc = (OracleFunction)item;
                    dropableObject = oraFunc;
                    oracleSchema = (OracleSchema)oraFunc.getSchema();
                    refreshType = "FUNCTION"; //$NON-NLS-1$
                }else if(item instanceof OracleMaterializedView) {
                    OracleMaterializedView dbMat = (OracleMaterializedView)item;
                    dropableObject = dbMat;
                    oracleSchema = (OracleSchema)dbMat.getSchema();
                    refreshType = "MATERIALIZED VIEW"; //$NON-NLS-1$
                }else if(item instanceof OracleProcedure) {
                    OracleProcedure proc = (OracleProcedure)item;
                    dropableObject = proc;
                    oracleSchema = (OracleSchema)proc.getSchema();
                    refreshType = "PROCEDURE"; //$NON-NLS-1$
                }else if(item instanceof OraclePublicSynonym) {
                    OraclePublicSynonym pubSyn = (OraclePublicSynonym)item;
                    dropableObject = pubSyn;
                    oracleSchema =(OracleSchema) pubSyn.getSchema();
                    refreshType = "PUBLIC SYNONYM"; //$NON-NLS-1$
                }else if(item instanceof OracleSequence) {
                    OracleSequence seq = (OracleSequence)item;
                    dropableObject = seq;
                    oracleSchema = (OracleSchema)seq.getSchema();
                    refreshType = "SEQUENCE"; //$NON-NLS-1$
                }else if(item instanceof OracleSynonym) {
                    OracleSynonym syn = (OracleSynonym)item;
                    dropableObject = syn;
                    oracleSchema = (OracleSchema)syn.getSchema();
                    refreshType = "SYNONYM"; //$NON-NLS-1$
                }else if(item instanceof OraclePublicSynonym) {
                    OraclePublicSynonym syn = (OraclePublicSynonym)item;
                    dropableObject = syn;
                    oracleSchema = (OracleSchema)syn.getSchema();
                    refreshType = "PUBLIC SYNONYM"; //$NON-NLS-1$
                }else if(item instanceof OracleTable){
                    OracleTable table = ((OracleTable)item);
                    dropableObject = table;
                    oracleSchema = (OracleSchema)table.getSchema();
                    refreshType = "TABLE"; //$NON-NLS-1$
                }else if (item instanceof OracleView) {
                    OracleView view = (OracleView)item;
                    dropableObject = view;
                    oracleSchema = (OracleSchema)view.getSchema();
                    refreshType = "VIEW"; //$NON-NLS-1$
                }else if(item instanceof OracleIndex) {
                    OracleIndex index = (OracleIndex)item;
                    dropableObject = index;
                    oracleSchema = (OracleSchema)index.getSchema();
                    parentObject = (OracleTable)index.getTable();
                } else if(item instanceof TableConstraint) {
                    TableConstraint tc = (TableConstraint)item;
                    dropableObject = tc;
                    oracleSchema = (OracleSchema)tc.getBaseTable().getSchema();
                    parentObject = (OracleTable)tc.getBaseTable();
                } else if(item instanceof OracleTrigger){
                    OracleTrigger trigger = ((OracleTrigger)item);
                    dropableObject = trigger;
                    oracleSchema = (OracleSchema)trigger.getSchema();
                    parentObject = (OracleTable)trigger.getSubjectTable();
                } else if(item instanceof OracleColumn){
                    OracleColumn oc = (OracleColumn)item;
                    dropableObject = oc;
                    oracleSchema = (OracleSchema)oc.getTable().getSchema();
                    parentObject = (OracleTable)oc.getTable();
                }

                // Added even when no branch matched, which keeps all lists aligned with the
                // selection by index.
                dropableObjects.add(dropableObject);
                // Duplicate parents are skipped so each tree node is refreshed only once.
                if(!parentNodes.contains(parentNode)) {
                    parentNodes.add(parentNode);
                }
                refreshTypes.add(refreshType);
            }
        }

        public OracleSchema getOracleSchema() {
            return oracleSchema;
        }
        public List<String> getRefreshTypes() {
            return refreshTypes;
        }
        public List<Object> getDropableObjects() {
            return dropableObjects;
        }
        public List<Object> getParentNodes() {
            return parentNodes;
        }
        public ICatalogObject getParentObject() {
            return parentObject;
        }
    }
}
