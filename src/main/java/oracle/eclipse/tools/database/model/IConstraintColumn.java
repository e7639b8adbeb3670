/*
 * Declares a Sapphire element holding one column entry of a key, unique constraint or index. Its
 * text is a column name that resolves to an IColumnDescriptor. The annotations make the entry
 * required, require it to resolve, and forbid repeats within its list.
 */
package oracle.eclipse.tools.database.model;

import org.eclipse.sapphire.Collation;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.Unique;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Reference;
import org.eclipse.sapphire.modeling.annotations.Required;

/**
 * A column of a key, unique constraint or index, naming a column of its table.
 */
public interface IConstraintColumn extends Element
{
	ElementType TYPE = new ElementType(IConstraintColumn.class);

	/**
	 * The Collation makes comparisons such as the Unique check ignore case, so "EMPNO" and "empno"
	 * in one list count as a duplicate.
	 */
	@Label(standard = "column")
	@Reference(target = IColumnDescriptor.class)
	@Required
	@MustExist
	@Unique
	@Collation(ignoreCaseDifferences = "true")
	ValueProperty PROP_CONSTRAINT_COLUMN = new ValueProperty(TYPE, "ConstraintColumn"); //$NON-NLS-1$

	ReferenceValue<String, IColumnDescriptor> getConstraintColumn();

	void setConstraintColumn(String value);
}
