package oracle.eclipse.tools.database.connectivity.ddl;

import oracle.eclipse.tools.database.connectivity.catalog.OracleColumn;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabaseLink;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDirectory;
import oracle.eclipse.tools.database.connectivity.catalog.OracleMaterializedView;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageBody;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSequence;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.modelbase.db.OraPublicSynonym;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.Synonym;

import org.eclipse.datatools.connectivity.sqm.core.rte.fe.GenericDdlBuilder;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Builds the Oracle DDL statements of the actions and editors. DTP's generic builder gives the
 * drops of tables, views, routines, types, indexes, constraints and triggers; this adds the Oracle
 * kinds, the cascade forms and the object grants.
 */
public class OracleDdlBuilder extends GenericDdlBuilder {

	public String dropPackage(OraclePackage pkg, boolean quoteIdentifiers, boolean qualifyNames) {
		return "DROP PACKAGE " + name(pkg.getSchema(), pkg, quoteIdentifiers, qualifyNames); //$NON-NLS-1$
	}

	public String dropPackageBody(PackageBody body, boolean quoteIdentifiers, boolean qualifyNames) {
		// The body must be an OraclePackageBody, or the cast throws.
		return "DROP PACKAGE BODY " + name(((OraclePackageBody) body).getSchema(), body, quoteIdentifiers, qualifyNames); //$NON-NLS-1$
	}

	/** A public link (owned by PUBLIC) is dropped as one. */
	public String dropDatabaseLink(OracleDatabaseLink link, boolean quoteIdentifiers, boolean qualifyNames) {
		// The owner must equal "PUBLIC" exactly; any other case gives the private form.
		return ("PUBLIC".equals(link.getOwner()) ? "DROP PUBLIC DATABASE LINK " : "DROP DATABASE LINK ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ name(link.getSchema(), link, quoteIdentifiers, qualifyNames);
	}

	/** Directories belong to no schema, so the name is never qualified. */
	public String dropDirectory(OracleDirectory directory, boolean quoteIdentifiers, boolean qualifyNames) {
		// qualifyNames is ignored here.
		return "DROP DIRECTORY " + name(null, directory, quoteIdentifiers, false); //$NON-NLS-1$
	}

	public String dropMaterializedView(OracleMaterializedView view, boolean quoteIdentifiers, boolean qualifyNames) {
		return "DROP MATERIALIZED VIEW " + name(view.getSchema(), view, quoteIdentifiers, qualifyNames); //$NON-NLS-1$
	}

	/** A public synonym is named without a schema. */
	public String dropSynonym(Synonym synonym, boolean quoteIdentifiers, boolean qualifyNames) {
		if (synonym instanceof OraPublicSynonym)
			return "DROP PUBLIC SYNONYM " + name(null, synonym, quoteIdentifiers, false); //$NON-NLS-1$
		return "DROP SYNONYM " + name(synonym.getSchema(), synonym, quoteIdentifiers, qualifyNames); //$NON-NLS-1$
	}

	public String dropSequence(OracleSequence sequence, boolean quoteIdentifiers, boolean qualifyNames) {
		return "DROP SEQUENCE " + getName(sequence, quoteIdentifiers, qualifyNames); //$NON-NLS-1$
	}

	/** Drops the table and the foreign keys of other tables that refer to it. */
	public String dropTableCascadeConstraints(OracleTable table, boolean quoteIdentifiers, boolean qualifyNames) {
		// Appends the clause to the generic builder's drop statement.
		return dropTable(table, quoteIdentifiers, qualifyNames) + " CASCADE CONSTRAINTS"; //$NON-NLS-1$
	}

	public String dropTableColumn(OracleColumn column, boolean cascadeConstraints, boolean quoteIdentifiers, boolean qualifyNames) {
		// Only the table name follows the flags; the column name is never qualified, for example
		// ALTER TABLE T DROP COLUMN C CASCADE CONSTRAINTS.
		return "ALTER TABLE " + getName(column.getTable(), quoteIdentifiers, qualifyNames) + " DROP COLUMN " //$NON-NLS-1$ //$NON-NLS-2$
				+ name(null, column, quoteIdentifiers, false) + (cascadeConstraints ? " CASCADE CONSTRAINTS" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** For example GRANT SELECT, INSERT ON "SCOTT"."DEPT" TO "HR". */
	public String createGrantQuery(DatabaseObject object, String[] privileges, String user) {
		// Privileges go in as given, unquoted; the user is always quoted.
		return "GRANT " + String.join(", ", privileges) + " ON " + name(object) + " TO " + quote(user); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** For example REVOKE SELECT ON "SCOTT"."DEPT" FROM "HR". */
	public String createRevokeQuery(DatabaseObject object, String[] privileges, String user) {
		return "REVOKE " + String.join(", ", privileges) + " ON " + name(object) + " FROM " + quote(user); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** A directory is named as DIRECTORY name, with no owner; other objects as "OWNER"."NAME". */
	private String name(DatabaseObject object) {
		// The type must be exactly "DIRECTORY".
		if ("DIRECTORY".equals(object.getType())) //$NON-NLS-1$
			return "DIRECTORY " + quote(object.getName()); //$NON-NLS-1$
		// Owner and name are always quoted, so both must be in the stored case.
		return quote(object.getOwner()) + DOT + quote(object.getName());
	}

	private String name(Schema schema, SQLObject object, boolean quoteIdentifiers, boolean qualifyNames) {
		String name = quoteIdentifiers ? getQuotedIdentifierString(object) : object.getName();
		// A null schema leaves the name unqualified even when qualifyNames is set.
		if (qualifyNames && schema != null)
			name = (quoteIdentifiers ? getQuotedIdentifierString(schema) : schema.getName()) + DOT + name;
		return name;
	}

	private String quote(String identifier) {
		return getDoubleQuotedString(identifier);
	}
}
