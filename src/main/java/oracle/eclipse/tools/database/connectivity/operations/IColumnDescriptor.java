package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Service;

/**
 * A column of the table the create-table operation makes: name, type with its size, precision,
 * scale and interval precisions, not-null flag, default and whether it is of the primary key.
 */
public interface IColumnDescriptor extends oracle.eclipse.tools.database.model.IColumnDescriptor
{
	ElementType TYPE = new ElementType(IColumnDescriptor.class);

	/**
	 * One of the data types of the database definition.
	 */
	@Service(impl = ColumnTypePossibleValuesService.class)
	ValueProperty PROP_TYPE = new ValueProperty(TYPE, oracle.eclipse.tools.database.model.IColumnDescriptor.PROP_TYPE);

	/**
	 * The column is one of the table's primary key.
	 */
	@Type(base = Boolean.class)
	@Label(standard = "primary key")
	@DefaultValue(text = "false")
	ValueProperty PROP_PRIMARY_KEY = new ValueProperty(TYPE, "PrimaryKey"); //$NON-NLS-1$

	Value<Boolean> getPrimaryKey();

	void setPrimaryKey(Boolean value);
}
