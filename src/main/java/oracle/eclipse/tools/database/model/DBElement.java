package oracle.eclipse.tools.database.model;

import oracle.eclipse.tools.database.model.internal.DBElementMethods;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;

/**
 * A model element bound to a schema of a connected database: the schema, its database, the
 * connection profile and the database definition.
 */
public interface DBElement extends Element
{
	ElementType TYPE = new ElementType(DBElement.class);

	/**
	 * The schema's name as text, apart from the Schema object below.
	 */
	ValueProperty PROP_SCHEMA_NAME = new ValueProperty(TYPE, "SchemaName"); //$NON-NLS-1$

	Value<String> getSchemaName();

	void setSchemaName(String value);

	/**
	 * Transient properties hold live DTP objects that are not stored with the model.
	 */
	@Type(base = Schema.class)
	TransientProperty PROP_SCHEMA = new TransientProperty(TYPE, "Schema"); //$NON-NLS-1$

	Transient<Schema> getSchema();

	void setSchema(Schema value);

	@Type(base = Database.class)
	TransientProperty PROP_DATABASE = new TransientProperty(TYPE, "Database"); //$NON-NLS-1$

	Transient<Database> getDatabase();

	void setDatabase(Database value);

	@Type(base = IConnectionProfile.class)
	TransientProperty PROP_CONNECTION_PROFILE = new TransientProperty(TYPE, "ConnectionProfile"); //$NON-NLS-1$

	Transient<IConnectionProfile> getConnectionProfile();

	void setConnectionProfile(IConnectionProfile value);

	/**
	 * resolveDatabaseDefinition prefers this over a lookup by database.
	 */
	@Type(base = DatabaseDefinition.class)
	TransientProperty PROP_DATABASE_DEFINITION = new TransientProperty(TYPE, "DatabaseDefinition"); //$NON-NLS-1$

	Transient<DatabaseDefinition> getDatabaseDefinition();

	void setDatabaseDefinition(DatabaseDefinition value);

	/**
	 * The table or view of the database named so (ignoring case) in the named schema, or null.
	 */
	@DelegateImplementation(DBElementMethods.class)
	Table resolveTableObject(String schemaName, String tableName);
}
