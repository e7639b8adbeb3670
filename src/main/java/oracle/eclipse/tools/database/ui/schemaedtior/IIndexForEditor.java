/*
 * Editor-mode index. It keeps the database Index object in a transient slot and redeclares the
 * inherited name and index column properties to attach services. Its column entries are
 * IIndexColumnForEditor elements, which resolve by name against the owning table's columns.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IIndex;
import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.IndexInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.IndexValidator;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

/**
 *  The interface definition for index in editor mode. 
 */

public interface IIndexForEditor extends IIndex 
{	  
    public ElementType TYPE=new ElementType (IIndexForEditor.class);  
	//Database model object
	@Type (base=Index.class)
    public TransientProperty PROP_DATABASE_INDEX = new TransientProperty( TYPE, "DatabaseIndex" );  	
	public Transient<Index> getDatabaseIndex();
	public void setDatabaseIndex(Index value);
    
	/**
	 * The inherited name property gets the two listed services. The same capitalization service
	 * class is also attached to the names of tables, check constraints and unique constraints.
	 */
	@Services({     
	     @Service( impl = IndexInitialValueService.class ),
	     @Service( impl = CaptilizationService.class )
       }
    )
	public ValueProperty PROP_NAME = new ValueProperty( TYPE, IIndex.PROP_NAME  ); 	
	
	 
		
	
	/**
	 * Redeclaring the inherited list narrows its entry type to IIndexColumnForEditor. It also
	 * attaches a validator that applies to the list as a whole.
	 */
	@Type (base = IIndexColumnForEditor.class)
	@Service(impl = IndexValidator.class)
	public ListProperty PROP_INDEX_COLUMNS=new ListProperty (TYPE, IIndex.PROP_INDEX_COLUMNS);      

}
