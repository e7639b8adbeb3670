/*
 * Editor-mode table: the element that owns the columns, an optional primary key, and lists of
 * foreign keys, unique constraints, check constraints and indices. The relative paths declared in
 * the child types, such as ../../Columns and ../Columns, climb back to this element. That makes
 * its Columns list the set that every constraint and index column name is matched against. The
 * database Table object is kept in a transient slot that is not saved with the model.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.model.internal.OracleNameValidator;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.Collation;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementHandle;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementProperty;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Unique;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.FixedOrderList;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

public interface ITable extends Element {
	public ElementType TYPE=new ElementType (ITable.class);  
	      
    @Type ( base = Table.class )
    public TransientProperty PROP_DATABASE_TABLE = new TransientProperty( TYPE, "DatabaseTable" );  	
	public Transient<Table> getDatabaseTable();
	public void setDatabaseTable(Table value);
       

	/**
	 * A table name is required and must be distinct across tables, ignoring case, so ORDERS and
	 * orders clash. This name is also the key that foreign keys use when they resolve a table
	 * through /Tables.
	 */
	@Label (standard = "name", full = "table name") 
	@Required
	@Unique	
	@Collation(ignoreCaseDifferences = "true")    	   	
	@Services({	
	    @Service( impl = OracleNameValidator.class ),	     
	    @Service( impl = CaptilizationService.class )
    })  	
	public ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );
	public Value<String> getName();
	public void setName(String value);
	
	/**
	 * At least one column is required, and an empty list is reported as a validation problem.
	 */
	@Label (standard = "columns") 
	@Type ( base = IColumn.class )
	@Length(min=1)
	public ListProperty PROP_COLUMNS=new ListProperty (TYPE, "Columns");      
	public ElementList<IColumn> getColumns();
	
	/**
	 * This is a single element property, not a list, so a table has at most one primary key and
	 * may have none.
	 */
	@Label (standard = "primary key")
	@Type ( base = IPKConstraintForEditor.class )	
	public ElementProperty PROP_PRIMARY_KEY = new ElementProperty( TYPE, "PrimaryKey" );		
	public ElementHandle<IPKConstraintForEditor> getPrimaryKey();
	  			
 	/**
 	 * Foreign keys have a fixed order, unlike the other constraint lists on this table.
 	 */
 	@Label (standard = "foreign keys")
	@Type ( base = IForeignKeyForEditor.class )	
	@FixedOrderList
	public ListProperty PROP_FOREIGN_KEYS=new ListProperty (TYPE, "ForeignKeys");      
	public ElementList<IForeignKeyForEditor> getForeignKeys();

	@Label (standard = "unique constraints") 
	@Type ( base = IUniqueConstraintForEditor.class )		
	public ListProperty PROP_UNIQUE_CONSTRAINTS=new ListProperty (TYPE, "UniqueConstraints");      
	public ElementList<IUniqueConstraintForEditor> getUniqueConstraints();
	  
	@Label (standard = "check constraints") 
	@Type ( base = ICheckConstraintForEditor.class )		
	public ListProperty PROP_CHECK_CONSTRAINTS=new ListProperty (TYPE, "CheckConstraints");      
	public ElementList<ICheckConstraintForEditor> getCheckConstraints();
	  	
	@Label (standard = "indices")
	@Type ( base = IIndexForEditor.class )
	public ListProperty PROP_INDICES=new ListProperty (TYPE, "Indices");      	
	public ElementList<IIndexForEditor> getIndices();
	  	 	
	  
}
