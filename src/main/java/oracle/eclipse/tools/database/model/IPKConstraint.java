package oracle.eclipse.tools.database.model;

import oracle.eclipse.tools.database.model.internal.PKInitialValueService;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;

/**
 * The primary key of a table; its columns are given by the editor's model.
 */
public interface IPKConstraint extends IConstraint
{
	ElementType TYPE = new ElementType(IPKConstraint.class);

	/**
	 * Redeclares the inherited name so a primary key starts with the name PKInitialValueService
	 * gives, such as "PK_EMP".
	 */
	@Service(impl = PKInitialValueService.class)
	ValueProperty PROP_NAME = new ValueProperty(TYPE, IConstraint.PROP_NAME);
}
