/*
 * Declares a unique constraint as an IConstraint with a list of IConstraintColumn entries, each
 * naming a distinct existing column.
 */
package oracle.eclipse.tools.database.model;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * A unique constraint: its columns.
 */
public interface IUniqueConstraint extends IConstraint
{
	ElementType TYPE = new ElementType(IUniqueConstraint.class);

	/**
	 * An empty list fails validation because of the Length minimum.
	 */
	@Label(standard = "columns")
	@Type(base = IConstraintColumn.class)
	@Length(min = 1)
	ListProperty PROP_CONSTRAINT_COLUMNS = new ListProperty(TYPE, "ConstraintColumns"); //$NON-NLS-1$

	ElementList<IConstraintColumn> getConstraintColumns();
}
