package oracle.eclipse.tools.database.connectivity.db;

import java.sql.Connection;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

/**
 * An object that an action or editor works on: its owner, name and ALL_OBJECTS type and id, the
 * catalog object it came from and the connection to read it with.
 */
public class DatabaseObject {

	/**
	 * Owner and name are bound to dictionary queries and put into quoted identifiers as given, so
	 * they must match the case the dictionary stores.
	 */
	private String name;
	/**
	 * The ALL_OBJECTS type, such as "VIEW" or "PACKAGE BODY"; SourceUtil and OracleDdlBuilder
	 * compare it to exact strings.
	 */
	private String type;
	private String id;
	private String owner;
	private OracleObject oracleObject;
	private Connection connection;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public OracleObject getOracleObject() {
		return oracleObject;
	}

	public void setOracleObject(OracleObject oracleObject) {
		this.oracleObject = oracleObject;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
}
