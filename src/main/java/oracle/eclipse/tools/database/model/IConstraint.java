/*
 * Declares the Sapphire model element for a named table constraint. Its one Name property is
 * required and checked by OracleNameValidator, and the other constraint elements extend it to
 * inherit that rule.
 */
package oracle.eclipse.tools.database.model;

import oracle.eclipse.tools.database.model.internal.OracleNameValidator;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;

/**
 * A named constraint of a table.
 */
public interface IConstraint extends Element
{
	ElementType TYPE = new ElementType(IConstraint.class);

	/**
	 * Sapphire creates the validator from the Service annotation, so an empty name or one that
	 * breaks the Oracle naming rules shows as an error.
	 */
	@Label(standard = "name", full = "constraint name")
	@Required
	@Service(impl = OracleNameValidator.class)
	ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name"); //$NON-NLS-1$

	Value<String> getName();

	void setName(String value);
}
