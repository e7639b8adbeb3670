/*
 * Primary key column entry. Its constraint column name is redeclared to resolve through
 * ../../Columns against the owning table's columns, and the listed validator checks it.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.PrimaryKeyColumnValidator;

import org.eclipse.sapphire.ElementReference;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;

public interface IPKColumnForEditor extends IConstraintColumn 
{           
	public ElementType TYPE=new ElementType (IPKColumnForEditor.class);  	
	
	@ElementReference(list="../../Columns",key="Name")
	@Service( impl = PrimaryKeyColumnValidator.class )
	public ValueProperty PROP_CONSTRAINT_COLUMN = new ValueProperty (TYPE, IConstraintColumn.PROP_CONSTRAINT_COLUMN  );
}
