/*
 * Sapphire model element describing a schema-editor operation: the connection profile plus, for
 * dropped, new and altered tables, a flag saying whether there are any and the SQL text for them.
 * Sapphire supplies the implementation from these property declarations and their accessor
 * methods.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;

public interface SqlSchemaEditorOperation extends Element
{
    ElementType TYPE = new ElementType( SqlSchemaEditorOperation.class );
    
    /**
     * Transient property: holds the profile object in memory only and is never serialized with the
     * element.
     */
    @Type(base=IConnectionProfile.class)
    @Label(standard="connection profile")
    public static final TransientProperty PROP_CONNECTION_PROFILE = new TransientProperty(TYPE, "ConnectionProfile");
    
    Transient<IConnectionProfile> getConnectionProfile();
    void setConnectionProfile(IConnectionProfile profile);
    
    /**
     * Each Boolean flag defaults to false; the String setter overload takes the text form, which
     * Sapphire converts to a Boolean.
     */
    @Type(base=Boolean.class)
    @DefaultValue(text="false")
    public static final ValueProperty PROP_HAVE_TABLES_DROPPED = new ValueProperty(TYPE, "HaveTablesDropped");
    Value<Boolean>getHaveTablesDropped();
    void setHaveTablesDropped(String value);
    void setHaveTablesDropped(Boolean value);
    
    /**
     * LongString marks the value as multi-line text; it holds the drop table statements that go
     * with HaveTablesDropped.
     */
    @Label(standard="drop table sql statements")
    @LongString()
    public static final ValueProperty PROP_DROP_DDL = new ValueProperty(TYPE, "DropDdl");
    Value<String>getDropDdl();
    void setDropDdl(String value);
        
    @Type(base=Boolean.class)
    @DefaultValue(text="false")
    public static final ValueProperty PROP_HAVE_NEW_TABLES = new ValueProperty(TYPE, "HaveNewTables");
    Value<Boolean>getHaveNewTables();
    void setHaveNewTables(String value);
    void setHaveNewTables(Boolean value);
    
    /**
     * Create table statements that go with HaveNewTables.
     */
    @Label(standard="create table sql statements")
    @LongString()
    public static final ValueProperty PROP_CREATE_DDL = new ValueProperty(TYPE, "CreateDdl");
    Value<String>getCreateDdl();
    void setCreateDdl(String value);
    
    @Type(base=Boolean.class)
    @DefaultValue(text="false")
    public static final ValueProperty PROP_HAVE_ALTERED_TABLES = new ValueProperty(TYPE, "HaveAlteredTables");
    Value<Boolean>getHaveAlteredTables();
    void setHaveAlteredTables(String value);
    void setHaveAlteredTables(Boolean value);
    
    /**
     * Alter table statements that go with HaveAlteredTables.
     */
    @Label(standard="alter table sql statements")
    @LongString()
    public static final ValueProperty PROP_ALTER_TABLE_DDL = new ValueProperty(TYPE, "AlterTableDdl");
    Value<String>getAlterTableDdl();
    void setAlterTableDdl(String value);
    
}
