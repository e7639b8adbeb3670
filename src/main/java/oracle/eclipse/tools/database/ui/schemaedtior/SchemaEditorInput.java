/*
 * Editor input that wraps a catalog schema and the connection profile of its database. The profile
 * is resolved once at construction, from the schema's own database or, when that is null, from its
 * catalog's database. Name and tooltip both show the schema name, and equality depends on the
 * schema alone.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

@SuppressWarnings("unchecked")
public class SchemaEditorInput implements IEditorInput
{
    private Schema schema;
    private IConnectionProfile connectionProfile;

    public SchemaEditorInput(Schema schema)
    {
        this.schema = schema;
        Database db = schema.getDatabase();
        if(db == null)
            db = schema.getCatalog().getDatabase();
        connectionProfile = ModelUtil.getConnectionProfile(db);
    }

    public Schema getSchema()
    {
        return schema;
    }

    public IConnectionProfile getConnectionProfile()
    {
        return connectionProfile;
    }

    /**
     * No adapters, image or persistable element are supplied, so the workbench cannot save and
     * restore this input.
     */
    public Object getAdapter(Class adapter)
    {
        return null;
    }

    public boolean exists()
    {
        return false;
    }

    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    public String getName()
    {
        return schema.getName();
    }

    public IPersistableElement getPersistable()
    {
        return null;
    }

    public String getToolTipText()
    {
        return schema.getName();
    }
    
    public int hashCode()
    {
        // Combines the hash of the profile name and the hash of the schema with the usual 17/31
        // multiply-add.
        int result = 17;
        result = 31 * result + connectionProfile.getName().hashCode();
        result = 31 * result + schema.hashCode();

        return result;
    }
    
    public boolean equals(Object o)
    {
        // Two inputs are equal when both have non-null, equal schemas; the connection profile is
        // not compared, and any other object or a null schema gives false.
        if(o instanceof SchemaEditorInput)
        {
            SchemaEditorInput schemaInput = (SchemaEditorInput)o;
            Schema schema1 = getSchema();
            Schema schema2 = schemaInput.getSchema();
            if(schema1 != null && schema2 != null)
            {
                if(schema1.equals(schema2))
                    return true;
            }
            
        }
        return false;
    }

}
