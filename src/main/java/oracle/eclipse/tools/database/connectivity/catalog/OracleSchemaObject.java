package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.impl.SQLObjectImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Base of the Oracle objects that DTP's SQL model has no class for. The object belongs to the
 * schema whose list holds it; its owner is the one the dictionary names (PUBLIC, SYS, ...).
 */
public abstract class OracleSchemaObject extends SQLObjectImpl implements ICatalogObject {

	final Schema schema;
	String owner, status, id;

	/** From a row of {@link DictionaryQuery#objects}: STATUS, OBJECT_ID, OWNER, NAME, ... */
	OracleSchemaObject(Schema schema, String[] row) {
		// Row order of DictionaryQuery.objects: STATUS and OBJECT_ID come before OWNER and NAME.
		this(schema, row[3], row[2]);
		status = row[0];
		id = row[1];
	}

	/**
	 * Objects made this way keep a null status and id until a caller sets them.
	 */
	OracleSchemaObject(Schema schema, String name, String owner) {
		this.schema = schema;
		this.owner = owner;
		setName(name);
	}

	public Schema getSchema() {
		return schema;
	}

	/** The schema, as DTP's containment service walks up to the database. */
	@Override
	public EObject eContainer() {
		// Returned even though the schema does not hold the object in an EMF containment, so
		// lookups that walk up the tree still reach the database.
		return schema;
	}

	public String getOwner() {
		return owner;
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public Connection getConnection() {
		return ((ICatalogObject) schema).getConnection();
	}

	public Database getCatalogDatabase() {
		return ((ICatalogObject) schema).getCatalogDatabase();
	}

	/** Reloaded with its schema's list. */
	public void refresh() {
	}
}
