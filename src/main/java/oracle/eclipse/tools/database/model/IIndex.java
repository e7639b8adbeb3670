/*
 * Declares an index as an IConstraint that adds a kind and a list of IConstraintColumn entries.
 * The index therefore carries the inherited validated name plus these two properties.
 */
package oracle.eclipse.tools.database.model;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.PossibleValues;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * An index of a table: its kind and columns.
 */
public interface IIndex extends IConstraint
{
	ElementType TYPE = new ElementType(IIndex.class);

	/**
	 * A new index starts as "Non-unique", and PossibleValues offers only the three listed kinds.
	 */
	@Label(standard = "type")
	@PossibleValues(values = { "Non-unique", "Unique", "Bitmap" })
	@DefaultValue(text = "Non-unique")
	ValueProperty PROP_TYPE = new ValueProperty(TYPE, "Type"); //$NON-NLS-1$

	Value<String> getType();

	void setType(String value);

	/**
	 * The Length minimum of 1 makes an index with no columns fail validation, and each entry must
	 * be a distinct existing column.
	 */
	@Label(standard = "columns")
	@Type(base = IConstraintColumn.class)
	@Length(min = 1)
	ListProperty PROP_INDEX_COLUMNS = new ListProperty(TYPE, "IndexColumns"); //$NON-NLS-1$

	ElementList<IConstraintColumn> getIndexColumns();
}
