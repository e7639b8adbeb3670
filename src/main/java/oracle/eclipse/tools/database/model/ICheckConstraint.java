/*
 * Extends IConstraint with a single required string property that holds the check constraint's
 * condition, so an element whose condition is still empty fails Sapphire's required-value
 * validation.
 */
package oracle.eclipse.tools.database.model;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;

/**
 * A check constraint: its condition.
 */
public interface ICheckConstraint extends IConstraint
{
	ElementType TYPE = new ElementType(ICheckConstraint.class);

	@Label(standard = "condition")
	@Required
	ValueProperty PROP_CONDITION = new ValueProperty(TYPE, "Condition"); //$NON-NLS-1$

	Value<String> getCondition();

	void setCondition(String value);
}
