package oracle.eclipse.tools.database.connectivity.operations;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;

/**
 * A column of the table the create-table operation makes: name, type with its size, precision,
 * scale and interval precisions, not-null flag and default.
 */
public interface IColumnDescriptor extends oracle.eclipse.tools.database.model.IColumnDescriptor
{
	/**
	 * Redeclares the model's type property so its values come from the operation's database
	 * definition.
	 */
	ElementType TYPE = new ElementType(IColumnDescriptor.class);

	/**
	 * One of the data types of the database definition.
	 */
	@Service(impl = ColumnTypePossibleValuesService.class)
	ValueProperty PROP_TYPE = new ValueProperty(TYPE, oracle.eclipse.tools.database.model.IColumnDescriptor.PROP_TYPE);

}
