/*
 * Editor-mode unique constraint. It holds the database UniqueConstraint object in a transient slot
 * and redeclares the inherited name and column list properties to attach services. Its column
 * entries are IUniqueColumnForEditor elements, which resolve by name against the owning table's
 * columns.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IUniqueConstraint;
import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.UCInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.UniqueConstraintValidator;

import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.PossibleValues;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

public interface IUniqueConstraintForEditor extends IUniqueConstraint
{     
	public ElementType TYPE=new ElementType (IUniqueConstraintForEditor.class);  
     
    /**
     * The inherited name property gets the listed services, following the same pattern used for
     * check constraint and index names.
     */
    @Services({  
  	     @Service( impl = UCInitialValueService.class ), 
  	     @Service( impl = CaptilizationService.class )
    })
	public ValueProperty PROP_NAME = new ValueProperty( TYPE, IUniqueConstraint.PROP_NAME  );
    
    //Database model object
	@Type (base=UniqueConstraint.class)
    public TransientProperty PROP_DATABASE_UNIQUE_CONSTRAINT = new TransientProperty( TYPE, "DatabaseUniqueConstraint" );  	
	public Transient<UniqueConstraint> getDatabaseUniqueConstraint();
	public void setDatabaseUniqueConstraint(UniqueConstraint value);
	
	/**
	 * Offered column names come from ../Columns/Name, which are the columns of the owning table,
	 * and the listed validator checks the list as a whole. Unlike the primary key, this list
	 * declares no minimum length.
	 */
	@Type (base = IUniqueColumnForEditor.class)
	@PossibleValues(property="../Columns/Name") 
	@Service( impl = UniqueConstraintValidator.class )  	
	public ListProperty PROP_CONSTRAINT_COLUMNS=new ListProperty (TYPE, IUniqueConstraint.PROP_CONSTRAINT_COLUMNS);      
	
}
