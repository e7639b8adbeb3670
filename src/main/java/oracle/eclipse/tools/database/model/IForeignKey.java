package oracle.eclipse.tools.database.model;

import org.eclipse.sapphire.ElementType;

/**
 * A foreign key; what it references is given by the editor's model.
 */
public interface IForeignKey extends IConstraint
{
	/**
	 * Adds no properties; only the name inherited from IConstraint applies.
	 */
	ElementType TYPE = new ElementType(IForeignKey.class);
}
