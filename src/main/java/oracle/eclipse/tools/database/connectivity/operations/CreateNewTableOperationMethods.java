/*
 * Implements the create-table operation's delegated methods. exportDdl builds a CREATE TABLE
 * statement from the schema name, table name and columns, and resolveDatabaseDefinition finds the
 * definition that offers the column types. execute runs the customized DDL, or the exported DDL
 * when none is set, on the connection profile's live connection.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.eclipse.tools.database.model.internal.DDLGenerator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

/**
 * The methods ICreateNewTableOperation delegates to.
 */
@SuppressWarnings("restriction")
public final class CreateNewTableOperationMethods
{
	/**
	 * This is the error text execute returns when there is no connected JDBC connection;
	 * LocalizableText.init in the static block fills it from the annotation.
	 */
	@Text("Connect the connection profile first")
	private static LocalizableText notConnected;

	static
	{
		LocalizableText.init(CreateNewTableOperationMethods.class);
	}

	private CreateNewTableOperationMethods()
	{
	}

	/**
	 * "CREATE TABLE SCHEMA.NAME (" and a line per column; without
	 * a schema name the table name stands alone.
	 */
	public static String exportDdl(ICreateNewTableOperation op)
	{
		StringBuilder ddl = new StringBuilder("CREATE TABLE "); //$NON-NLS-1$
		String schema = op.getSchemaName().content();
		// A null schema leaves the table name unqualified, and neither name is quoted.
		if (schema != null)
			ddl.append(schema).append('.');
		ddl.append(op.getTableName().content()).append(" (").append(DDLGenerator.NEWLINE); //$NON-NLS-1$
		// The separator is empty before the first column and a comma plus newline after it, so
		// there is no trailing comma. For two columns the body is a tab and the first column, a
		// comma, a newline, then a tab and the second column.
		String separator = ""; //$NON-NLS-1$
		for (IColumnDescriptor column : op.getColumns())
		{
			ddl.append(separator).append('\t').append(DDLGenerator.generateColumn(column, true));
			separator = "," + DDLGenerator.NEWLINE; //$NON-NLS-1$
		}
		// The statement ends with a newline and ')', with no ';' after it.
		return ddl.append(DDLGenerator.NEWLINE).append(')').toString();
	}

	public static DatabaseDefinition resolveDatabaseDefinition(ICreateNewTableOperation op)
	{
		DatabaseDefinition def = op.getDatabaseDefinition().content();
		Database db = op.getDatabase().content();
		// A definition set on the operation wins; the registry lookup by Database runs only when
		// none is set, and the method gives null when neither is available.
		if (def == null && db != null)
			def = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(db);
		return def;
	}

	public static Status execute(ICreateNewTableOperation op, ProgressMonitor monitor)
	{
		String ddl = op.getCustomizedDdl().content();
		if (ddl == null)
			ddl = op.exportDdl();
		IConnectionProfile profile = op.getConnectionProfile().content();
		// A missing profile, a missing managed JDBC connection or a disconnected one all return
		// the notConnected error before any SQL runs.
		IManagedConnection managed = profile == null ? null : profile.getManagedConnection(Connection.class.getName());
		if (managed == null || !managed.isConnected())
			return Status.createErrorStatus(notConnected.text());
		// Only the Statement is closed, so the profile's connection stays open. An SQLException
		// becomes an error status instead of propagating.
		try (Statement stmt = ((Connection) managed.getConnection().getRawConnection()).createStatement())
		{
			stmt.execute(ddl);
			return Status.createOkStatus();
		}
		catch (SQLException e)
		{
			return Status.createErrorStatus(e);
		}
	}
}
