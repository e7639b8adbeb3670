package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.model.DBElement;
import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.model.internal.OracleNameValidator;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

/**
 * Creates a table in a schema of a connected database: its name and columns give the CREATE TABLE
 * statement, which may be customized before it runs on the connection profile's connection.
 */
public interface ICreateNewTableOperation extends DBElement, ExecutableElement
{
	ElementType TYPE = new ElementType(ICreateNewTableOperation.class);

	/**
	 * Optional: when unset, exportDdl writes the table name unqualified.
	 */
	@Label(standard = "schema")
	ValueProperty PROP_SCHEMA_NAME = new ValueProperty(TYPE, DBElement.PROP_SCHEMA_NAME);

	@Label(standard = "table name")
	@Required
	@Services({ @Service(impl = OracleNameValidator.class), @Service(impl = CaptilizationService.class) })
	ValueProperty PROP_TABLE_NAME = new ValueProperty(TYPE, "TableName"); //$NON-NLS-1$

	Value<String> getTableName();

	void setTableName(String value);

	/**
	 * At least one column is required.
	 */
	@Label(standard = "columns")
	@Type(base = IColumnDescriptor.class)
	@Length(min = 1)
	ListProperty PROP_COLUMNS = new ListProperty(TYPE, "Columns"); //$NON-NLS-1$

	ElementList<IColumnDescriptor> getColumns();

	/**
	 * When set, execute runs this text instead of exportDdl, so later edits to the name or columns
	 * no longer change what runs.
	 */
	@Label(standard = "DDL")
	@LongString
	ValueProperty PROP_CUSTOMIZED_DDL = new ValueProperty(TYPE, "CustomizedDdl"); //$NON-NLS-1$

	Value<String> getCustomizedDdl();

	void setCustomizedDdl(String value);

	/**
	 * The CREATE TABLE statement for the table name and columns.
	 */
	@DelegateImplementation(CreateNewTableOperationMethods.class)
	String exportDdl();

	/**
	 * The database definition set, else the one of the database.
	 */
	@DelegateImplementation(CreateNewTableOperationMethods.class)
	DatabaseDefinition resolveDatabaseDefinition();

	/**
	 * Runs the customized DDL (the exported DDL when none) on the connection profile's connection.
	 */
	@DelegateImplementation(CreateNewTableOperationMethods.class)
	Status execute(ProgressMonitor monitor);
}
