/*
 * Unique constraint column entry. Its constraint column name is redeclared to resolve through
 * ../../Columns against the columns of the owning table.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IConstraintColumn;

import org.eclipse.sapphire.ElementReference;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ValueProperty;

public interface IUniqueColumnForEditor extends IConstraintColumn 
{           
	public ElementType TYPE=new ElementType (IUniqueColumnForEditor.class);  	
	@ElementReference(list="../../Columns",key="Name")
	public ValueProperty PROP_CONSTRAINT_COLUMN = new ValueProperty (TYPE, IConstraintColumn.PROP_CONSTRAINT_COLUMN  );
}
