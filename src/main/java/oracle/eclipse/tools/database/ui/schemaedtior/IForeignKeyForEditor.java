/*
 * Editor-mode foreign key. It names a referenced table and a referenced constraint, and it keeps
 * an ordered list of column associations, each pairing a local column with a referenced column.
 * Local column names resolve against the owning table's Columns list and the table name against
 * the root Tables list. Referenced column names are handled by services instead. The database
 * ForeignKey object sits in a transient slot, and the name property is redeclared to attach an
 * initial value service.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.IForeignKey;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.AvailableReferencedColumnsService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.FKColumnAssociationValidator;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.FKInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.ForeignKeyColumnReferenceService;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.ReferencedConstraintListener;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.ReferencedConstraintProviderForEditor;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.sapphire.Collation;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementReference;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Unique;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.FixedOrderList;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Listeners;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Reference;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

/**
 * 
 * The interface definition the foreign key in editor mode.    
 */
public interface IForeignKeyForEditor extends IForeignKey 
{	 

	/**
	 * Each entry of ColumnAssociations pairs one local column with the column it refers to.
	 */
	public interface ColumnAssociation extends Element
	{
	    public ElementType TYPE = new ElementType( ColumnAssociation.class );

	    @Reference(target=IColumn.class)
	    @ElementReference(list="../../Columns",key="Name")
	    @Required
	    @MustExist ()
	    @Unique
	    @Collation(ignoreCaseDifferences = "true")
	    @Service( impl = FKColumnAssociationValidator.class )
		public ValueProperty PROP_LOCAL_COLUMN = new ValueProperty (TYPE, "LocalColumn" );		

	    public ReferenceValue<String,IColumn> getLocalColumn();
	    public void setLocalColumn(String column);
	    
	    
	    @Reference(target=IColumn.class)
	    @Required
	    @MustExist ()
	    @Unique
	    @Collation(ignoreCaseDifferences = "true")
	    @Services(
		        {
			    	@Service( impl = ForeignKeyColumnReferenceService.class ),
			    	@Service( impl = AvailableReferencedColumnsService.class ),
			    	@Service( impl = FKColumnAssociationValidator.class )
			    }
	    )
		public ValueProperty PROP_REFERENCED_COLUMN = new ValueProperty (TYPE, "ReferencedColumn" );		
	    public ReferenceValue<String,IColumn> getReferencedColumn();
	    public void setReferencedColumn(String value);
	}
	
	
	
    public ElementType TYPE=new ElementType(IForeignKeyForEditor.class);
      
    //Database model object
	@Type (base=ForeignKey.class)
    public TransientProperty PROP_DATABASE_FOREIGN_KEY= new TransientProperty( TYPE, "DatabaseForeignKey" );  	
	public Transient<ForeignKey> getDatabaseForeignKey();
	public void setDatabaseForeignKey(ForeignKey value);
    
	
	@Service( impl = FKInitialValueService.class ) 
    public ValueProperty PROP_NAME = new ValueProperty( TYPE, IForeignKey.PROP_NAME  );  
	
	@Reference(target=ITable.class)	
	@MustExist ()
	@Required
	@Label (standard = "referenced table")
	@ElementReference(list="/Tables",key="Name")
	public ValueProperty PROP_REFERENCED_TABLE = new ValueProperty( TYPE, "ReferencedTable" );  
	public ReferenceValue<String,ITable> getReferencedTable();
	public void setReferencedTable(String value);
	 
	
	/**
	 * This is a plain string, not a reference, so no path resolves it automatically. It is
	 * required, and the listed service and listener are attached to it.
	 */
	@Label (standard = "referenced constraint")
	@Required
	@Service( impl = ReferencedConstraintProviderForEditor.class )
	@Listeners(ReferencedConstraintListener.class)
    public ValueProperty PROP_REFERENCED_CONSTRAINT = new ValueProperty( TYPE, "ReferencedConstraint" );  
	public Value<String> getReferencedConstraint();
	public void setReferencedConstraint(String value);   

	@Type( base = ColumnAssociation.class )
	@Length(min=1)
	@FixedOrderList
	public ListProperty PROP_COLUMN_ASSOCIATIONS = new ListProperty( TYPE, "ColumnAssociations" );
	public ElementList<ColumnAssociation> getColumnAssociations();	

    

}
