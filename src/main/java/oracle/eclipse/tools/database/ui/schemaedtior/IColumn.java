/*
 * Editor-mode column element. It links each column to its database Column object and adds two
 * read-only Boolean flags: one for membership in the primary key and one for membership in a
 * foreign key. Each flag's value comes from a derived value service, not from user input. The
 * column type property is redeclared from the descriptor so that a validator attaches to it. The
 * primary key flag also registers a listener, so changes to that flag can be reacted to.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IColumnDescriptor;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.ColumnTypeValidatorForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.PartOfForeignKeyDerivedValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.PartOfPrimaryKeyDerivedValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.PrimaryKeyListener;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Derived;
import org.eclipse.sapphire.modeling.annotations.Listeners;
import org.eclipse.sapphire.modeling.annotations.Service;

public interface IColumn extends IColumnDescriptor	
{	    
    public ElementType TYPE = new ElementType( IColumn.class );
    
    //Database model object
	@Type (base=Column.class)
    public TransientProperty PROP_DATABASE_COLUMN = new TransientProperty( TYPE, "DatabaseColumn" );  	
	public Transient<Column> getDatabaseColumn();
	public void setDatabaseColumn(Column value);
	
	@Service( impl = ColumnTypeValidatorForEditor.class )
	public ValueProperty PROP_TYPE = new ValueProperty( TYPE, IColumnDescriptor.PROP_TYPE );
	      

	@Type (base=Boolean.class)
	@Derived
    @Service( impl = PartOfPrimaryKeyDerivedValueService.class )
    @Listeners(PrimaryKeyListener.class)
    public ValueProperty PROP_PART_OF_PRIMARY_KEY = new ValueProperty( TYPE, "PartOfPrimaryKey" );    	
	public Value<Boolean> isPartOfPrimaryKey();

	@Type (base=Boolean.class)
	@Derived
    @Service( impl = PartOfForeignKeyDerivedValueService.class )
    public ValueProperty PROP_PART_OF_FOREIGN_KEY = new ValueProperty( TYPE, "PartOfForeignKey" );  
	public Value<Boolean> isPartOfForeignKey();
	  
	 
	
}
