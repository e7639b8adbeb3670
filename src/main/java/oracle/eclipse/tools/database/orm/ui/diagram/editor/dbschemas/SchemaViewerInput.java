/*
 * Editor input that names a schema by its connection profile name and schema name, and looks up
 * the live schema object through the profile manager on every call. getModel builds the
 * SchemaDiagramModel once and caches it, while refreshModel first reloads the tables of an
 * OracleSchema and always replaces the cache; both methods are synchronized. Equality prefers the
 * resolved schemas and falls back to profile and schema names when either schema cannot be
 * resolved; the hash uses only those names. The input cannot be persisted and reports that it does
 * not exist.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

@SuppressWarnings({ "deprecation", "restriction" })
public class SchemaViewerInput implements NodeDiagramEditorInput {
  
  // Only names are kept, so the input outlives closing and reopening the connection.
  private String schemaName;
  private String connectionProfile;
  private NodeDiagramModel model;
  

  public SchemaViewerInput(Schema schema) {
    schemaName = schema.getName();
    Database database = schema.getDatabase();
    // A schema held in a catalog has no direct database, so the catalog's database is used.
    if(database == null) {
      database = schema.getCatalog().getDatabase();
    }
    // The profile is looked up once here and only its name is stored; getDTPSchema looks it up
    // again by name.
    IConnectionProfile profile = ModelUtil.getConnectionProfile(database);
    connectionProfile = profile.getName();
  }

  @Override
  public boolean exists() {
    // Returning false keeps this input off the workbench's recently opened list.
    return false;
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  @Override
  public String getName() {
    return schemaName;
  }

  @Override
  public IPersistableElement getPersistable() {
    // With no persistable element, the workbench does not restore this editor on its next start.
    return null;
  }

  @Override
  public String getToolTipText() {
    return schemaName;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object getAdapter(Class adapter) {
    return null;
  }

  @Override
  public String getFactoryId() {
    return null;
  }

  @Override
  public void saveState(IMemento memento) {   
  }

  public synchronized NodeDiagramModel getModel() throws InterruptedException {
    // Built on the first call only, so the launching action and the editor share one model.
    if(model == null)  {
    model = new SchemaDiagramModel(this.getDTPSchema());
    }
    return model;
  }
  
  public synchronized NodeDiagramModel refreshModel() throws InterruptedException {
  	Schema schema = this.getDTPSchema();
  	if(schema instanceof OracleSchema) {
  		((OracleSchema)schema).refresh("TABLE");
  	}
  	// getDTPSchema is called again after the table refresh, so the new model gets the schema as it
  	// resolves now.
  	model = new SchemaDiagramModel(this.getDTPSchema());
  	return model;  	
  }
  
  public String getPartName() {
    // For example, a schema HR gives "HR " followed by the localized diagram word.
    return schemaName + " " + Resources.diagram;
  }

  @Override
  public boolean equals(Object o) {
    if(o instanceof SchemaViewerInput) {
      SchemaViewerInput schemaInput = (SchemaViewerInput)o;
      // Inputs compare equal when both schemas resolve and are equal. While the connection is
      // closed, inputs of the same profile and schema name are equal.
      if(schemaInput.getDTPSchema() != null && this.getDTPSchema() != null) {
        // Two schemas that both resolve but differ make the inputs unequal, without any name
        // comparison.
        if(schemaInput.getDTPSchema().equals(this.getDTPSchema())) {
          return true;
        } 
      } else {
        return connectionProfile.equals(schemaInput.connectionProfile) && schemaName.equals(schemaInput.schemaName);
      }
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Only the names are hashed: 17 and 31 are the seed and multiplier, combined as 31 * (31 * 17
    // + profile hash) + schema hash.
    int result = 17;
    result = 31 * result + connectionProfile.hashCode();
    result = 31 * result + schemaName.hashCode();
    return result;
  }
  
  /**
   * @return this editor input as a DTP Schema object.
   */
  public Schema getDTPSchema() {
    IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(connectionProfile);    
    // Returns null when the profile was renamed or deleted, has no ConnectionInfo connection or is
    // not connected. Any exception is logged and also yields null.
    IManagedConnection managedConnection = profile == null ? null : profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");//$NON-NLS-1$
    
    Schema schema = null;
    
    if (managedConnection != null)
    {
        try
        {
            // The raw connection of the ConnectionInfo connection is cast to ConnectionInfo, and
            // its shared database holds the schemas.
            if(managedConnection.getConnection() != null) {
                ConnectionInfo connectionInfo = (ConnectionInfo)managedConnection.getConnection().getRawConnection();
                if(connectionInfo != null) {
                    Database database = connectionInfo.getSharedDatabase();
                    
                    schema = SchemaViewerInput.getSchema(database, schemaName);
                }                
            }
        }
        catch (Exception e)
        {
            LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
        }
    }
    
    return schema;
  }
  
  private static Schema getSchema(Database database, String schemaName) {
    Schema schema = null;
    
    List schemas;
    // Oracle databases list their schemas through getAllSchemas; all other databases use
    // getSchemas.
    if (database instanceof OracleDatabase) {
        schemas = ((OracleDatabase)database).getAllSchemas();
    } else {
        schemas = database.getSchemas();
    }
    // When the database lists no schemas, those of its first catalog are searched instead.
    if(schemas == null || schemas.isEmpty()) {
        EList catalogs = database.getCatalogs();
        //TODO: Need to handle multiple catalogs
        if (catalogs.size() > 0) {
            Catalog catalog = (Catalog)catalogs.get(0);
            schemas = catalog.getSchemas();
        }
    }
    for (Object schemaObj : schemas) {
        Schema candidateSchema = (Schema) schemaObj;
        // The first schema whose name matches exactly, case included, is returned; with no match
        // the result is null.
        if (candidateSchema.getName().equals(schemaName)) {
            schema = candidateSchema;
            break;
        }
    }
    return schema;
  }
  
	// Message keys resolve from a bundle named after SchemaViewerInput.
	private static final class Resources extends NLS {
		public static String diagram;
		static {NLS.initializeMessages(SchemaViewerInput.class.getName(), Resources.class);}
	}
}
