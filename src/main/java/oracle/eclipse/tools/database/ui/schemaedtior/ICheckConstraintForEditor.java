/*
 * Editor-mode version of the check constraint element. It adds a transient slot that holds the
 * database-side CheckConstraint object, and it redeclares the inherited name property so that two
 * services attach to it. The transient value is not stored with the element and lives only in
 * memory while the editor holds it.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.ICheckConstraint;
import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.CCInitialValueService;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

/**
 * 
 * The interface to manipulate the <code>checkConstraint </code> model in the model tree in Editor mode
 * 
 *
 */
public interface ICheckConstraintForEditor extends ICheckConstraint 
{	 
    public ElementType TYPE=new ElementType (ICheckConstraintForEditor.class);  
    
    //Database model object
	@Type (base=CheckConstraint.class)
    public TransientProperty PROP_DATABASE_CHECK_CONSTRAINT = new TransientProperty( TYPE, "DatabaseCheckConstraint" );  	
	/**
	 * Sapphire generates the getter and setter for the transient database object from the property
	 * declared above.
	 */
	public Transient<CheckConstraint> getDatabaseCheckConstraint();
	public void setDatabaseCheckConstraint(CheckConstraint value);
     
	/**
	 * Passing the inherited PROP_NAME to the constructor redeclares that property for this type.
	 * The name keeps its base definition and also gets the services listed here.
	 */
	@Services({   
	     @Service( impl = CCInitialValueService.class ), 
	     @Service( impl = CaptilizationService.class )
       }
    )
	public ValueProperty PROP_NAME = new ValueProperty( TYPE, ICheckConstraint.PROP_NAME  );  
	     
   
}
