/*
 * Editor-mode primary key that holds its columns as a list of IPKColumnForEditor entries.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IPKConstraint;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.PossibleValues;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IPKConstraintForEditor extends IPKConstraint
{	 
    public ElementType TYPE=new ElementType (IPKConstraintForEditor.class);  
    	
	@Label (standard = "columns")
	@Type (base = IPKColumnForEditor.class)
	@PossibleValues (property = "../Columns/Name")	
	@Length(min=1)
    public ListProperty PROP_CONSTRAINT_COLUMNS = new ListProperty( TYPE, "ConstraintColumns" );
	public ElementList<IPKColumnForEditor> getConstraintColumns();

}
