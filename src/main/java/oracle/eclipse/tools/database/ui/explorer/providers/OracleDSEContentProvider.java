/*
 * Supplies the children shown under Oracle catalog elements in the Eclipse navigator tree.
 * getChildren and getElements hand each request to a new Loading object, together with the viewer
 * captured in inputChanged and this provider as the loading service, and load(parent) then builds
 * the children. load dispatches on the parent's runtime type. A database yields one schema node,
 * and a schema yields a fixed set of virtual folders. Each folder yields the schema's catalog
 * lists, narrowed by the connection's named filter. Tables and views yield column, trigger, index
 * or constraint folders, and those folders yield the owning table's model lists. recycleBinFolders
 * is filled while schemas are expanded and read by getParent.
 */
package oracle.eclipse.tools.database.ui.explorer.providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OracleComposedType;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabaseLink;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.catalog.OracleFunction;
import oracle.eclipse.tools.database.connectivity.catalog.OracleIndex;
import oracle.eclipse.tools.database.connectivity.catalog.OracleMaterializedView;
import oracle.eclipse.tools.database.connectivity.catalog.OracleOtherUser;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleProcedure;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePublicSynonym;
import oracle.eclipse.tools.database.connectivity.catalog.OracleRecycleBinObject;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSequence;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSynonym;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTrigger;
import oracle.eclipse.tools.database.connectivity.catalog.OracleView;
import oracle.eclipse.tools.database.modelbase.db.OraPackage;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.explorer.virtual.DatabaseLinkFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.DirectoryFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.MaterializedViewFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleColumnNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleConstraintNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleIndexNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleSchemaNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleSequenceNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleStoredProcedureNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTriggerNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleUDFNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleUDTNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OracleViewNode;
import oracle.eclipse.tools.database.ui.explorer.virtual.OtherUsersFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.PublicSynonymFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.RecycleBinFolder;
import oracle.eclipse.tools.database.ui.explorer.virtual.SynonymFolder;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObjectListener;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading.ILoadingService;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.services.IServicesManager;
import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonContentProvider;

public class OracleDSEContentProvider implements ICommonContentProvider, ICatalogObjectListener,
		ILoadingService {

	/**
	 * Null until the first inputChanged call that receives a CommonViewer. It is passed to every
	 * Loading call.
	 */
	private CommonViewer viewer;
	/**
	 * Shared zero-length result for parents that match no branch in load, so callers always get an
	 * array rather than null.
	 */
	private static final Object[] EMPTY_ELEMENT_ARRAY = new Object[0];
	/**
	 * Holds one entry per expanded schema. getSchemaChildren overwrites the entry on every
	 * expansion, and this code only ever puts and gets entries.
	 */
	private final Map<Schema, RecycleBinFolder> recycleBinFolders = new HashMap<Schema, RecycleBinFolder>();

	/**
	 * Branches are tested top to bottom with instanceof, so the first matching type wins. A parent
	 * of any unlisted type gets EMPTY_ELEMENT_ARRAY.
	 */
	public Object[] load(Object parentElement) {
		if (parentElement instanceof OracleDatabase) {
			// The same message is passed twice, presumably as both label and group ID, matching
			// every other folder built here.
			OracleSchemaNode schemaNode = new OracleSchemaNode(
					DBToolsUiMessages.SCHEMA_NODE,
					DBToolsUiMessages.SCHEMA_NODE, parentElement);
			return new Object[] { schemaNode };
		} else if (parentElement instanceof OraSchema) {
			// The assert only runs when assertions are enabled. Otherwise a non-OracleSchema
			// schema fails at the cast on the next line.
			assert(parentElement instanceof OracleSchema);
			return getSchemaChildren(((OracleSchema) parentElement));			
		} else if (parentElement instanceof MaterializedViewFolder) {
			// A folder's parent is the schema handed to its constructor in getSchemaChildren.
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList matViews = ((OracleSchema) owningSchema).getMaterializedViews();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((MaterializedViewFolder) parentElement).getFilterName();
			// The folder names which connection filter applies. If the connection has no filter by
			// that name, cf is null and getFilteredObjects returns the list unchanged.
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, matViews).toArray();	
		}  else if (parentElement instanceof RecycleBinFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement).getParent();
			// Recycle-bin entries are returned without any filter.
			return ((OracleSchema) owningSchema).getRecycleBin().toArray();
		}  else if (parentElement instanceof DatabaseLinkFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList links = ((OracleSchema) owningSchema).getDatabaseLinks();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((DatabaseLinkFolder) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, links).toArray();	
		}  else if (parentElement instanceof PackageFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList packs = ((OracleSchema) owningSchema).getPackages();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((PackageFolder) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, packs).toArray();	
		}  else if (parentElement instanceof OraPackage) {
			// A package's children are its specification declarations. If it also has a body, a
			// body folder is placed in front of them.
			OraPackage owningPackage = ((OraPackage) parentElement);
			Object[] specModules = owningPackage.getSpecification().getDeclarations().toArray();
			if (((OraclePackage) owningPackage).hasPackageBody()) {
				// One extra slot for the body folder. For example, 3 spec declarations give an
				// array of 4, with the folder at index 0 and the declarations at 1 to 3.
				Object[] all = new Object[specModules.length + 1];
				all[0] = new PackageBodyFolder(
						DBToolsUiMessages.PACKAGES_BODY_FOLDER,
						DBToolsUiMessages.PACKAGES_BODY_FOLDER, parentElement);
				System.arraycopy(specModules, 0, all, 1, specModules.length);
				return all;
			}
			return specModules;
		}  else if (parentElement instanceof PackageBodyFolder) {
			OraPackage owningPackage = (OraPackage) ((IVirtualNode) parentElement).getParent();
			return owningPackage.getBody().getDeclarations().toArray();
		} else if (parentElement instanceof SynonymFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList syns = ((OracleSchema) owningSchema).getSynonyms();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((SynonymFolder) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, syns).toArray();	
		} else if (parentElement instanceof PublicSynonymFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList psyns = ((OracleSchema) owningSchema).getPublicSynonyms();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((PublicSynonymFolder) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, psyns).toArray();	
		}  else if (parentElement instanceof OtherUsersFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement).getParent();
			// Other users are listed without a filter.
			return ((OracleSchema) owningSchema).getOtherUsers().toArray();
		}  else if (parentElement instanceof DirectoryFolder) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList dirs = ((OracleSchema) owningSchema).getDirectories();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((DirectoryFolder) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, dirs).toArray();	
		}  else if (parentElement instanceof OracleTableNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList tables = ((OracleSchema) owningSchema).getTables();
			// The schema's table list also contains views, so only OracleTable entries are kept
			// here; OracleView entries go to the view folder instead.
			ArrayList pureTables = new ArrayList();
			for (Object obj : tables) {
				if (obj instanceof OracleTable){
					pureTables.add(obj);
				}
			}
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleTableNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			// If the folder's own filter is not defined on the connection, the connection's table
			// filter under this fixed name is tried next. If that is also absent, nothing is
			// filtered.
			if (cf== null){
				cf = ci.getFilter("DatatoolsTableFilterPredicate");
			}
			return getFilteredObjects(cf, pureTables).toArray();	
		}  else if (parentElement instanceof OracleViewNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList tables = ((OracleSchema) owningSchema).getTables();
			ArrayList views = new ArrayList();
			for (Object obj : tables) {
				if (obj instanceof OracleView){
					views.add(obj);
				}
			}
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleViewNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, views).toArray();	
		}  else if (parentElement instanceof OracleStoredProcedureNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList routines = ((OracleSchema) owningSchema).getRoutines();
			ArrayList iroutines = new ArrayList();
			for (Object obj : routines) {
				// Only entries whose Oracle type string is exactly "PROCEDURE" are kept; the match
				// is case-sensitive.
				if (obj instanceof OracleProcedure && 
						((OracleProcedure)obj).getOracleType().equals("PROCEDURE")){
					iroutines.add(obj);
				}
			}
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleStoredProcedureNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			if (cf== null){
				// Same fallback as for tables, using the stored-procedure filter name. Functions,
				// views and the other folders have no fallback.
				cf = ci.getFilter("DatatoolsSPFilterPredicate");
			}
			return getFilteredObjects(cf, iroutines).toArray();	
		}  else if (parentElement instanceof OracleUDFNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList functions = ((OracleSchema) owningSchema).getUDFs();
			ArrayList ifunctions = new ArrayList();
			for (Object obj : functions) {
				// Keeps only OracleFunction entries whose Oracle type is exactly "FUNCTION".
				if (obj instanceof OracleFunction &&
						((OracleFunction)obj).getOracleType().equals("FUNCTION")){
					ifunctions.add(obj);
				}
			}
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleUDFNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, ifunctions).toArray();	
		}  else if (parentElement instanceof OracleSequenceNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList sequences = ((OracleSchema) owningSchema).getSequences();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleSequenceNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, sequences).toArray();	
		}  else if (parentElement instanceof OracleUDTNode) {
			Schema owningSchema = (Schema) ((IVirtualNode) parentElement)
					.getParent();
			EList udts = ((OracleSchema) owningSchema).getUserDefinedTypes();
			// get the filter
			ConnectionInfo ci = getConnectionInfo(owningSchema);
			String filterName = ((OracleUDTNode) parentElement).getFilterName();
			ConnectionFilter cf = ci.getFilter(filterName);
			return getFilteredObjects(cf, udts).toArray();	
		}
		// other user pane also requires the schema children
		else if (parentElement instanceof OracleOtherUser) {
			// A user's schema under the other-users folder gets the same folder set.
			// getSchemaChildren leaves out the other-users folder for it.
			return getSchemaChildren((OracleSchema) parentElement);
		}
		else if (parentElement instanceof OracleTable) {
			// A table gets four folders: columns, triggers, indexes and constraints.
			return getTableChildren(parentElement);
		}
		else if (parentElement instanceof OracleColumnNode) {
			return getColumnNodeChildren(parentElement);
		}
		else if (parentElement instanceof OracleTriggerNode) {
			return getTriggerNodeChildren(parentElement);
		}
		else if (parentElement instanceof OracleIndexNode) {
			return getIndexNodeChildren(parentElement);
		}
		else if (parentElement instanceof OracleConstraintNode) {
			return getConstraintNodeChildren(parentElement);
		}
		else if (parentElement instanceof OracleView || parentElement instanceof OracleMaterializedView) {
			// Views and materialized views get only column and trigger folders.
			return getViewNodeChildren(parentElement);
		}
		return EMPTY_ELEMENT_ARRAY;
	}

	/**
	 * A recycle-bin object's parent is the folder made by the latest getSchemaChildren call for its
	 * schema, and null if its schema was not expanded yet.
	 */
	@Override
	public Object getParent(Object element) {
		if(element instanceof IVirtualNode) {
			// Virtual folders return the element they were constructed with.
			return ((IVirtualNode)element).getParent();
		}
		else if (element instanceof OracleRecycleBinObject) {
			// Returns null when the object's schema has not been expanded since this provider was
			// created.
			return recycleBinFolders.get(((OracleRecycleBinObject) element).getSchema());
        }
		return null;
	}

	public boolean hasChildren(Object element) {
		// These types are reported as leaves. Every other element reports true, even if load later
		// returns no children for it, so it shows an expand control.
		if(element instanceof OraclePackageObject ||
				element instanceof OracleIndex  
				|| element instanceof OracleTrigger
				|| element instanceof Column
				|| element instanceof Constraint 
				|| element instanceof OracleProcedure
				|| element instanceof OracleFunction
				|| element instanceof OracleComposedType
				|| element instanceof OracleSequence
				|| element instanceof OracleSynonym
				|| element instanceof OraclePublicSynonym
				|| element instanceof OracleDatabaseLink
				|| element instanceof OracleDirectory 
				|| element instanceof OracleRecycleBinObject)
			return false;
		return true;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Only the first CommonViewer is kept; later input changes do not replace it.
		if(viewer instanceof CommonViewer && this.viewer == null) {
			this.viewer = (CommonViewer)viewer;
		}
	}

	public Object[] getChildren(Object parent) {
		// A new Loading is created per request and given this provider, through which it reaches
		// load and getLoadingDescription.
		return new Loading().getChildren(viewer, parent, this);
	}

	public Object[] getElements(Object inputElement) {
		// Top-level elements are built exactly like children of the input.
		return getChildren(inputElement);
	}

	public void notifyChanged(ICatalogObject dmElement, int eventType) {
		// Only event type 0 on a database triggers a refresh, and it refreshes that database's
		// node in the server explorer content service.
		if(eventType == 0) {
			if(dmElement instanceof OracleDatabase){
				IServicesManager.INSTANCE.getServerExplorerContentService().refreshNode(dmElement);
			}
		}
	}
	public void dispose() {
		// Nothing to do here
	}

	public void init(ICommonContentExtensionSite aConfig) {
		// Nothing to do here
	}

	public void restoreState(IMemento aMemento) {
		// Nothing to do here
	}

	public void saveState(IMemento aMemento) {
		// Nothing to do here
	}

	/**
	 * Text shown while Loading is fetching children.
	 */
	public String getLoadingDescription() {
		return DBToolsUiMessages.OracleDSEContentProvider_serviceDesc;
	}

	/**
	 * The order here is the order the folders are added. Sorter may reorder VirtualNode folders by
	 * group ID. This call also replaces the schema's entry in recycleBinFolders as a side effect,
	 * which is the value getParent returns.
	 */
	private Object[] getSchemaChildren(OracleSchema parentElement) {
		List objLst = new ArrayList();
		objLst.add(new PackageFolder(DBToolsUiMessages.PACKAGES_FOLDER,
				DBToolsUiMessages.PACKAGES_FOLDER, parentElement));
		objLst.add(new SynonymFolder(DBToolsUiMessages.SYNONYMS_FOLDER,
				DBToolsUiMessages.SYNONYMS_FOLDER, parentElement));
		objLst.add(new PublicSynonymFolder(DBToolsUiMessages.PUBLIC_SYNONYMS_FOLDER,
				DBToolsUiMessages.PUBLIC_SYNONYMS_FOLDER, parentElement));
		objLst.add(new MaterializedViewFolder(DBToolsUiMessages.MATERIALIZED_VIEW_FOLDER,
				DBToolsUiMessages.MATERIALIZED_VIEW_FOLDER, parentElement));
        objLst.add(new DatabaseLinkFolder(DBToolsUiMessages.DATABASE_LINKS_FOLDER,
                DBToolsUiMessages.DATABASE_LINKS_FOLDER, parentElement));
		objLst.add(new DirectoryFolder(DBToolsUiMessages.DIRECTORIES_FOLDER,
		        DBToolsUiMessages.DIRECTORIES_FOLDER, parentElement));
		RecycleBinFolder recycleBinFolder = new RecycleBinFolder(DBToolsUiMessages.RECYCLE_BIN_FOLDER,
		        DBToolsUiMessages.RECYCLE_BIN_FOLDER, parentElement);
		// Replaces any folder stored by an earlier expansion of the same schema, so getParent
		// always returns the newest instance.
		recycleBinFolders.put(parentElement, recycleBinFolder);
		objLst.add(recycleBinFolder);
		objLst.add(new OracleTableNode(DBToolsUiMessages.TABLE_FOLDER,
				DBToolsUiMessages.TABLE_FOLDER, parentElement));
		objLst.add(new OracleViewNode(DBToolsUiMessages.VIEW_FOLDER,
				DBToolsUiMessages.VIEW_FOLDER, parentElement));
		objLst.add(new OracleStoredProcedureNode(DBToolsUiMessages.STORED_PROCEDURE_FOLDER,
				DBToolsUiMessages.STORED_PROCEDURE_FOLDER, parentElement));
		objLst.add(new OracleUDFNode(DBToolsUiMessages.FUNCTION_FOLDER,
				DBToolsUiMessages.FUNCTION_FOLDER, parentElement));
		objLst.add(new OracleSequenceNode(DBToolsUiMessages.SEQUENCE_FOLDER,
				DBToolsUiMessages.SEQUENCE_FOLDER, parentElement));
		objLst.add(new OracleUDTNode(DBToolsUiMessages.TYPE_FOLDER,
				DBToolsUiMessages.TYPE_FOLDER, parentElement));
		// Other users' schemas do not get a nested other-users folder, which keeps the tree from
		// repeating itself one level down.
		if (!(parentElement instanceof OracleOtherUser)) {
			objLst.add(new OtherUsersFolder(DBToolsUiMessages.OTHER_USERS_FOLDER,
					DBToolsUiMessages.OTHER_USERS_FOLDER, parentElement));
		}
		return objLst.toArray();
	}
	private ConnectionInfo getConnectionInfo(Schema schema){
		// The connection is found through the schema's database in the global registry.
		Database db = schema.getDatabase();
		return DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(db);
	}
	private List getFilteredObjects(ConnectionFilter filter, List oldList){
		// A null filter returns the same list instance, not a copy.
		if (filter == null)
			return oldList;
		List result = new ArrayList();
		for (Iterator iterator = oldList.iterator(); iterator.hasNext();) {
			// Every element must be an SQLObject, or the cast throws ClassCastException.
			SQLObject sqlObj = (SQLObject) iterator.next();
			String name = sqlObj.getName();
			// isFiltered returning true means the name is hidden. Kept elements stay in their
			// original order.
			if (!filter.isFiltered(name)){
				result.add(sqlObj);
			}
		}
		return result;
	}
	/** 
	 * Returns the children for the given <code>table</code>. 
	 * @param parent
	 * @return non-null array of children.
	 */
	private Object[] getTableChildren(Object parent) {
		// Capacity matches the four folders added below.
		List collection = new ArrayList(4);

		OracleColumnNode columnNode = new OracleColumnNode(DBToolsUiMessages.COLUMN_FOLDER, DBToolsUiMessages.COLUMN_FOLDER, parent);
		collection.add(columnNode);
		OracleTriggerNode triggerNode = new OracleTriggerNode(DBToolsUiMessages.TRIGGER_FOLDER, DBToolsUiMessages.TRIGGER_FOLDER, parent);
		collection.add(triggerNode);
		OracleIndexNode indexNode = new OracleIndexNode(DBToolsUiMessages.INDEX_FOLDER, DBToolsUiMessages.INDEX_FOLDER, parent);
		collection.add(indexNode);
		OracleConstraintNode constraintNode = new OracleConstraintNode(DBToolsUiMessages.CONSTRAINT_FOLDER, DBToolsUiMessages.CONSTRAINT_FOLDER, parent);
		collection.add(constraintNode);

		return collection.toArray();
	}

	/** 
	 * Returns the children for the given <code>view</code>. 
	 * @param parent
	 * @return non-null array of children.
	 */
	private Object[] getViewNodeChildren(Object parent) {
		List collection = new ArrayList(2);

		OracleColumnNode columnNode = new OracleColumnNode(DBToolsUiMessages.COLUMN_FOLDER, DBToolsUiMessages.COLUMN_FOLDER, parent);
		collection.add(columnNode);
		OracleTriggerNode triggerNode = new OracleTriggerNode(DBToolsUiMessages.TRIGGER_FOLDER, DBToolsUiMessages.TRIGGER_FOLDER, parent);
		collection.add(triggerNode);
		return collection.toArray();
	}
	/** 
	 * Returns the children for the given column node. 
	 * @param parent
	 * @return non-null array of children.
	 */
	private Object[] getColumnNodeChildren(Object parent) {		
		// The column folder's parent is the table or view passed to getTableChildren or
		// getViewNodeChildren.
		Table table = (Table)((IVirtualNode)parent).getParent();
		return table.getColumns().toArray();
	}
	/** 
	 * Returns the children for the given trigger node. 
	 * @param parent
	 * @return non-null array of children.
	 */
	private Object[] getTriggerNodeChildren(Object parent) {
		// Works for both tables and views, since trigger folders are built under both.
		Table table = (Table)((IVirtualNode)parent).getParent();
		return table.getTriggers().toArray();
	}

	/** 
	 * Returns the children for the given index node. 
	 * @param parent
	 * @return non-null array of children.
	 */
	private Object[] getIndexNodeChildren(Object parent) {
		// Index folders are only built by getTableChildren, so the parent is cast to BaseTable
		// here; views never reach this method.
		BaseTable table = (BaseTable)((IVirtualNode)parent).getParent();
		return table.getIndex().toArray(); 
	}
	/** 
	 * Returns the children for the given constraint node. 
	 * @param parent
	 * @return non-null array of children.
	 */
	protected Object[] getConstraintNodeChildren(Object parent) {
		// Constraint folders are likewise only built under tables.
		BaseTable table = (BaseTable)((IVirtualNode)parent).getParent();
		return table.getConstraints().toArray(); 
	}
}
