/*
 * Builds SQL DDL text from the schema editor's table model: a CREATE TABLE script for a new table,
 * an ALTER TABLE script that moves an existing table from its loaded database state to its edited
 * state, and a DROP TABLE statement. Every generator is a static method that appends to a local
 * StringBuffer and returns the text, so no state is shared between calls. The alter path pairs
 * each editor element with the database object it is linked to: an element with no linked object
 * is new, a database object that no element links to by identity is dropped, and linked pairs are
 * checked for a rename or a changed definition. generateAlterTableDDL fixes the statement order so
 * that each later statement can refer to names that earlier statements have already applied.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.model.ICheckConstraint;
import oracle.eclipse.tools.database.model.IColumnDescriptor;
import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.model.IIndex;
import oracle.eclipse.tools.database.model.internal.DDLGenerator;
import oracle.eclipse.tools.database.ui.schemaedtior.ICheckConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IIndexForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ISchema;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.sapphire.ElementList;

/**
 * Generates DDL for Create table stmt, and update statements for alter table, drop table
 * statements.
 */
public class SchemaEditorDDLGenerator
{  
  /**
   * Each keyword fragment ends with a space so callers can append an object name directly after
   * it; MODIFY is mixed case, which SQL accepts because keywords are matched without regard to
   * case.
   */
  public static final String DROP_COLUMN = "DROP COLUMN ";
  public static final String DROP_CONSTRAINT = "DROP CONSTRAINT ";
  public static final String RENAME_CONSTRAINT = "RENAME CONSTRAINT ";
  public static final String DROP_INDEX = "DROP INDEX ";
  public static final String ALTER_INDEX = "ALTER INDEX ";
  public static final String ADD = "ADD ";
  public static final String MODIFY = "Modify ";

  
  /**
   * Generate a create table DDL stmt from the table element, followed by the
   * statements for its unique constraints, check constraints and indexes.
   * Example:
   <pre>
    CREATE TABLE suppliers
    (
      supplier_id    numeric(10,1) DEFAULT 0 NOT NULL,
      supplier_name  varchar2(30) NOT NULL,
      contact_name   varchar2(30) NOT NULL,
    CONSTRAINT prim_sup_key PRIMARY KEY
     (
      supplier_id,
      supplier_name
     ));
 </pre>

   * @param schemaName
   * @param tableElement
   * @return the generated DDL
   */
  public static String generateNewTableDDL( String schemaName, ITable tableElement )
  {
    // Builds one CREATE TABLE statement holding the columns and the primary key, then appends
    // unique constraints, check constraints and indexes as separate statements after it.
    StringBuffer temp = new StringBuffer();
    
    temp.append( "CREATE TABLE ");
    // The table name is written exactly as it is held in the editor element, with nothing placed
    // before it.
    temp.append( tableElement.getName().content() );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( "(" );
    
    ElementList<IColumn> colDescriptors = tableElement.getColumns();

    // Each column after the first starts on a new line, and a comma follows every column except
    // the last; for columns a, b and c this gives "a ...," then "b ...," then "c ...".
    for (int i = 0; i < colDescriptors.size(); i++)
    {
      if( i > 0 )
      {
        temp.append( DDLGenerator.NEWLINE );
      }
      IColumnDescriptor colDescriptor = colDescriptors.get( i );
      
      temp.append( "  ");
      temp.append( DDLGenerator.generateColumn( colDescriptor, true ) );
      if( i < colDescriptors.size()-1 )
      {
        temp.append( "," );
      }
    }
    

    // The primary key clause sits inside the same parentheses as the columns, so this comma
    // supplies the separator that the column loop leaves out after the last column.
    if( shouldGeneratePrimaryKey( tableElement ) )
    {
      temp.append( "," );
      temp.append( DDLGenerator.NEWLINE );
      temp.append( generatePrimaryKey( tableElement, "CONSTRAINT " ) );
    }
    // The CREATE TABLE statement ends here; unique constraints, check constraints and indexes
    // follow as their own statements because each of them names a table that must already exist.
    temp.append( ")" );
    temp.append( ";" );

    temp.append( DDLGenerator.NEWLINE );
    
    // Only the unique-constraint block is preceded by extra blank lines; each check-constraint and
    // index statement ends with its own blank line.
    if( shouldGenerateUniqueConstraints( tableElement ) )
    {
      temp.append( DDLGenerator.NEWLINE );
      temp.append( DDLGenerator.NEWLINE );
      temp.append( generateUniqueConstraints( tableElement ) );
    }
    if( shouldGenerateCheckConstraints( tableElement ) )
    {
      temp.append( generateCheckConstraints( tableElement ) );
    }
    if( shouldGenerateIndexes( tableElement ) )
    {
      temp.append( generateIndexes( tableElement ) );  
    }
    
    return temp.toString();
  }
  
  /**
   * Create the DDL stmts to alter an existing table.
   * 
   * Example alter table stmts.
   <pre>
  ALTER TABLE suppliers
  DROP COLUMN city;

  ALTER TABLE suppliers
  ADD (age integer,
  salary dec(9,3));
  </pre>
   * @param itable
   * @return the generated DDL
   */
  public static String generateAlterTableDDL( ITable itable )
  {
    StringBuffer temp = new StringBuffer();    
    // Holds the table name as loaded from the database; the comparison below ignores case, so
    // changing only the case of the name produces no RENAME statement.
    String dbTableName = itable.getDatabaseTable().content().getName();
    
    String tableName = itable.getName().content();
    
    // Rename table
    if( !dbTableName.equalsIgnoreCase( tableName ) )
    {
      // The rename is emitted first because every later statement uses the edited name, which only
      // exists once this rename has run.
      temp.append( "ALTER TABLE " );
      temp.append( dbTableName );
    
      temp.append( " " );
      temp.append( "RENAME TO " );
      temp.append( tableName );
      temp.append( ";" );
      
      temp.append( DDLGenerator.NEWLINE );
      temp.append( DDLGenerator.NEWLINE );
    }

    //  Check if columns were deleted
    String dropColumnClause = generateAlterDropColumnClause( itable );
    // Column drops come before column adds, so a new column can reuse the name of a column dropped
    // in the same script.
    temp.append( dropColumnClause );
    
    String columnClauses = generateAlterTableColumnClauses( itable );
    temp.append( columnClauses );
    
    //  add or rename PK 
    String pkClause = generateAlterTablePKClause( itable );        
    // Key and index clauses come after the column clauses, so a key or index on a newly added or
    // renamed column finds that column under its new name.
    temp.append( pkClause );

    //  rename FK
    String fkClause = generateAlterTableFKClause( itable );        
    temp.append( fkClause );

    //  add and rename uk
    String ukClause = generateAlterTableUKClause( itable );        
    temp.append( ukClause );
    
    //  alter and rename index    
    String indexClause = generateAlterTableIndexClause( itable );    
    temp.append( indexClause );
    
    //  alter and rename cc    
    String ccClause = generateAlterTableCCClause( itable );    
    temp.append( ccClause );
    
    return temp.toString();
    
  }
  
  /**
   * Sorts the edited columns into lists and writes them in a fixed order: one ADD for all new
   * columns, then renames, then definition changes, then null-only changes, then default changes.
   */
  private static String generateAlterTableColumnClauses( ITable itable )
  { 
    StringBuffer temp = new StringBuffer();
    String tableName = itable.getName().content();
    
    List<IColumn> newCols = new ArrayList<IColumn>();
    List<IColumn> renamedCols = new ArrayList<IColumn>();
    List<IColumn> alteredCols = new ArrayList<IColumn>();
    List<IColumn> alteredNullCols = new ArrayList<IColumn>();
    List<IColumn> alteredDefaultCols = new ArrayList<IColumn>();

    for( IColumn col : itable.getColumns() )
    {
      // A new column has no database column to compare against, so it goes only into newCols and
      // the continue skips the rename and change checks.
      if( DBUtils.columnAdded( col ) )
      {
        newCols.add( col );
        continue;
      }      
            
      if( DBUtils.columnNameChanged( col ) )
      {
        renamedCols.add( col );        
      }

      // A changed definition goes to alteredCols, whose MODIFY also carries any null change; a
      // null-only statement is written only when the definition is unchanged, so the null setting
      // is never stated twice. The default check is separate, so one column can appear in the
      // rename, modify and default lists together.
      boolean defChanged = DBUtils.columnDefinitionChanged( col );
      boolean nullChanged = DBUtils.columnNullChanged( col );
      
      if( defChanged )
      {
        alteredCols.add( col );
      }
      else if( nullChanged )
      {
        alteredNullCols.add( col );
      }
      
      if( DBUtils.columnDefaultValueChanged( col ) )
      {
        alteredDefaultCols.add( col );
      }
      
    }
    
    // All new columns share one statement; for new columns a and b the output is "ADD (a ...,"
    // then "b ...);".
    if( newCols.size() > 0 )
    {
      temp.append( "ALTER TABLE " );
      temp.append( tableName );     
      
      temp.append( DDLGenerator.NEWLINE );
      
      temp.append( ADD );
      temp.append( "(" );
      
      boolean first = true;
      for( IColumn col : newCols )
      {
        if( !first )
        {
          temp.append( "," );  
          temp.append( DDLGenerator.NEWLINE );       
        }
        else
        {
          first = false;
        }
                
        temp.append( DDLGenerator.generateColumn( col, false ) );
       
      }      
      temp.append( ")" );
      temp.append( ";" );
      
      temp.append( DDLGenerator.NEWLINE );
      temp.append( DDLGenerator.NEWLINE );            
    }
    
    
    // Renames use the database column name as the old name, because that is the name the column
    // still has in the database at this point.
    for( IColumn col : renamedCols )
    {
      // rename col
      String dbColName = col.getDatabaseColumn().content().getName();
      
      temp.append( "ALTER TABLE " );
      temp.append( tableName );

      temp.append( " " );
      temp.append( "RENAME COLUMN " );
      temp.append( dbColName );
      temp.append( " " );
      temp.append( "TO " );
      temp.append( col.getName().content() );          
      temp.append( ";" );
      temp.append( DDLGenerator.NEWLINE );
      temp.append( DDLGenerator.NEWLINE );
    }

    // These MODIFY statements come after the renames and use the edited column name, which the
    // rename statements have already applied.
    for( IColumn col : alteredCols )
    {
      temp.append( "ALTER TABLE " );
      temp.append( tableName );
      
      temp.append( DDLGenerator.NEWLINE );
        
      temp.append( MODIFY );
      temp.append( "(" );
      temp.append( DDLGenerator.generateColumn( col, false ) );
      // When the null setting changed as well, the NULL or NOT NULL keyword is appended inside the
      // same MODIFY parentheses after the column definition.
      boolean nullChanged = DBUtils.columnNullChanged( col );
      
      // Not null changed
      if( nullChanged )
      {
        if( col.getNotnull().content() )
        {
          temp.append( "NOT NULL" );
        }
        else
        {
          temp.append( "NULL" );                              
        }
      }          

      temp.append( ")" );          
      temp.append( ";" );

      temp.append( DDLGenerator.NEWLINE );                        
      temp.append( DDLGenerator.NEWLINE );
    }
    
    
    // A null-only change names just the column and the new setting, for example "Modify (price NOT
    // NULL);".
    for( IColumn col : alteredNullCols )
    {
      temp.append( "ALTER TABLE " );
      temp.append( tableName );
      
      temp.append( DDLGenerator.NEWLINE );
        
      temp.append( MODIFY );
      temp.append( "(" );
      temp.append( col.getName().content() );
      temp.append( " " );
      if( col.getNotnull().content() )
      {
        temp.append( "NOT NULL" );
      }
      else
      {
        temp.append( "NULL" );                              
      }

      temp.append( ")" );
      temp.append( ";" );

      temp.append( DDLGenerator.NEWLINE );                        
      temp.append( DDLGenerator.NEWLINE );
    }
    
    // Default-value changes always get their own MODIFY statement, even for a column that was also
    // modified above.
    for( IColumn col : alteredDefaultCols )
    {
      temp.append( "ALTER TABLE " );
      temp.append( tableName );
      
      temp.append( DDLGenerator.NEWLINE );
      
      temp.append( MODIFY );  // alter column
      temp.append( "(" );        
      temp.append( col.getName().content() );
      temp.append( " " );
      temp.append( "DEFAULT" );
      temp.append( " " );
      
      String defaultVal = col.getDefaultValue().content();
        
      // A null default is written as DEFAULT NULL; any other value is appended exactly as stored,
      // so any quoting must already be part of the value.
      if( defaultVal == null )
      {          
        temp.append( "NULL" );
      }
      else
      {
        temp.append( defaultVal );
      }
      temp.append( ")" );
      temp.append( ";" );

      temp.append( DDLGenerator.NEWLINE );                        
      temp.append( DDLGenerator.NEWLINE );

    }
    
    return temp.toString();
  }


  
  /**
   * Finds database columns that no edited column links to and writes one DROP COLUMN statement for
   * each, using the database name because the edited element is gone.
   */
  private static String generateAlterDropColumnClause( ITable itable )
  {
    List<String> deletedCols = new ArrayList<String>();
    
    Table dbTable = itable.getDatabaseTable().content();
    for( Object dbColObj : dbTable.getColumns() )
    {
      Column dbCol = (Column)dbColObj;
      String dbColName = dbCol.getName();
      
      boolean found = false;
      
      // See if column still present in UI.
      for( IColumn icol : itable.getColumns() )
      {
        // The match is by object identity rather than by name, so a renamed column still counts as
        // present and is not dropped.
        if( icol.getDatabaseColumn().content() == dbCol )
        {
          found = true;
          break;
        }
      }
      
      if( !found )
      {
        deletedCols.add( dbColName );
      }
      
    }    
    
    StringBuffer temp = new StringBuffer();
    
    for( String colName : deletedCols )
    {
      temp.append( "ALTER TABLE " );
      // The edited table name is used, because any table rename has already been written before
      // the drop statements.
      temp.append( itable.getName().content() );
      temp.append( DDLGenerator.NEWLINE );    
      temp.append( DROP_COLUMN );
      temp.append( colName );
      temp.append( ";" );      
      temp.append( DDLGenerator.NEWLINE );
      temp.append( DDLGenerator.NEWLINE );
    }
    
    return temp.toString();      
  }
  
  /**
   * Builds a standalone ALTER TABLE ... ADD CONSTRAINT statement for the table's primary key,
   * reusing the clause builder that CREATE TABLE uses but with a different prefix.
   */
  public static String generateAddPK( ITable itable )
  {
    String tableName = itable.getName().content();
    
    StringBuffer temp = new StringBuffer();    

    temp.append( "ALTER TABLE " );
    temp.append( tableName );
    
    temp.append( DDLGenerator.NEWLINE );
    temp.append( generatePrimaryKey( itable, "ADD CONSTRAINT " ) );
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
  }
  
  private static String generateAlterTablePKClause( ITable itable )
  {
    // The cast gives access to getPrimaryKey, which is read only when the key was renamed.
    BaseTable dbTable = (BaseTable)itable.getDatabaseTable().content();
    StringBuffer temp = new StringBuffer();    

    // An added key returns at once, so the same key never gets both an ADD and a RENAME statement.
    if( DBUtils.primaryKeyAdded( itable ) )
    {
      temp.append( generateAddPK( itable ) );
      return temp.toString();
    }

    if( DBUtils.primaryKeyRenamed( itable ) )
    {
      IPKConstraintForEditor pk = itable.getPrimaryKey().content();
      String newName = pk.getName().content();
      
      // rename PK
      PrimaryKey dbKey = dbTable.getPrimaryKey();
      // The old name comes from the database key, and the new name comes from the editor's key
      // element.
      String oldName = dbKey.getName();
      
      temp.append( generateRenameConstraint( itable.getName().content(), oldName, newName ) );
    }
    
    return temp.toString();
  }
  
  /**
   * Builds a standalone ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement for one foreign
   * key, ending with a blank line.
   */
  public static String generateAddFK( ITable itable, IForeignKeyForEditor fk )
  {
    String tableName = itable.getName().content();
    
    StringBuffer temp = new StringBuffer();    

    temp.append( "ALTER TABLE " );
    temp.append( tableName );
    
    temp.append( DDLGenerator.NEWLINE );
    temp.append( generateForeignKey( itable, fk, "ADD CONSTRAINT " ) );
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
      
    return temp.toString();
  }
  
  /**
   * Foreign keys are handled here only for renames; DBUtils supplies both the renamed keys and
   * each key's database name, which serves as the old name.
   */
  private static String generateAlterTableFKClause( ITable itable )
  {
    StringBuffer temp = new StringBuffer();    

    List<IForeignKeyForEditor> renamedFKs = DBUtils.renamedForeignKeys( itable );
    
    for( IForeignKeyForEditor renamedFK : renamedFKs )
    {
      // rename FK
      temp.append( generateRenameConstraint( itable.getName().content(), 
                                             DBUtils.getDBFKName( itable, renamedFK ), 
                                             renamedFK.getName().content() ) );
    }
    
    return temp.toString();
  }
  
  
  /**
   * Builds an ALTER TABLE ... DROP CONSTRAINT statement for a named constraint, followed by a
   * blank line; the check-constraint path uses it for removed and changed checks.
   */
  public static String generateDropConstraint( ITable itable, String constraintName )
  {
    String tableName = itable.getName().content();
    
    StringBuffer temp = new StringBuffer();    

    temp.append( "ALTER TABLE " );
    temp.append( tableName );
    
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DROP_CONSTRAINT );
    temp.append( constraintName );
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
      
    return temp.toString();
    
  }
  
  /**
   * Ends with a single newline, unlike most builders here; the check-constraint caller adds one
   * more, while the primary key, foreign key and unique key callers add none.
   */
  private static String generateRenameConstraint( String tableName, 
                                                  String oldConstraintName, 
                                                  String newConstraintName )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( "ALTER TABLE " );
    temp.append( tableName );
    
    temp.append( DDLGenerator.NEWLINE );
    temp.append( RENAME_CONSTRAINT );
    temp.append( oldConstraintName );
    temp.append( " " );
    temp.append( "TO " );
    temp.append( newConstraintName );
    
    temp.append( ";" );    
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
    
  }
  
  /**
   * Writes ADD statements for unique constraints that have no linked database constraint and
   * RENAME statements for linked ones that DBUtils reports as renamed; database unique constraints
   * absent from the editor are not dropped here.
   */
  private static String generateAlterTableUKClause( ITable itable )
  {    
    List<IUniqueConstraintForEditor> newUKs = new ArrayList<IUniqueConstraintForEditor>();
    List<IUniqueConstraintForEditor> renamedUKs = new ArrayList<IUniqueConstraintForEditor>();

    // See if there are new unique constraints or existing ones that were renamed.
    for( IUniqueConstraintForEditor iuk : itable.getUniqueConstraints() )
    {
      UniqueConstraint dbUK = iuk.getDatabaseUniqueConstraint().content();
      
      if( dbUK == null )
      {
        newUKs.add( iuk );
        continue;
      }
              
      if( DBUtils.uniqueKeyRenamed( itable, iuk ) )
      {
        renamedUKs.add( iuk );
      }
    }
    
    StringBuffer temp = new StringBuffer();

    for( IUniqueConstraintForEditor addedUK : newUKs )
    {
      // generateUniqueConstraint already ends with a blank line, so this extra newline leaves two
      // blank lines after each added constraint.
      temp.append( generateUniqueConstraint( itable, addedUK ) );
      temp.append( DDLGenerator.NEWLINE );      
    }
    
    for( IUniqueConstraintForEditor iuk : renamedUKs )
    {
      UniqueConstraint dbuk = iuk.getDatabaseUniqueConstraint().content();
      
      String oldName = dbuk.getName();
      String newName = iuk.getName().content();
      
      temp.append( generateRenameConstraint( itable.getName().content(), oldName, newName ) );      
    }
       
    return temp.toString();
  }
  
  /**
   * The DROP INDEX statement names only the index and not the table.
   */
  private static String generateDropIndex( String indexName )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( DROP_INDEX );
    temp.append( indexName );
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
    
  }
  
  /**
   * Compares edited indexes with the table's database indexes and writes drops, then additions,
   * then renames, then drop-and-recreate for changed definitions.
   */
  private static String generateAlterTableIndexClause( ITable itable )
  {        
    List<IIndexForEditor> newIndexes = new ArrayList<IIndexForEditor>();
    List<String> deletedIndexes = new ArrayList<String>();
    List<IIndexForEditor> renamedIndexes = new ArrayList<IIndexForEditor>();
    List<IIndexForEditor> alteredIndexes = new ArrayList<IIndexForEditor>();

    // See if there are new indexes or existing indexes that were changed.
    for( IIndexForEditor iindex : itable.getIndices() )
    {
      Index dbIndex = iindex.getDatabaseIndex().content();
      
      if( dbIndex == null )
      {
        newIndexes.add( iindex );
        continue;
      }
        
      // rename        
      if( !dbIndex.getName().equalsIgnoreCase( iindex.getName().content() ) )
      {
        renamedIndexes.add( iindex );
      }
      
      // A linked index can be both renamed and changed; it then appears in both lists and gets a
      // rename followed by a drop and recreate.
      if( DBUtils.indexDefinitionChanged( iindex ) )
      {
        alteredIndexes.add( iindex );
      }      
    }
    
    // Dropped indexes are found by identity, just as columns are: a database index that no editor
    // index links to has been removed.
    List<Index> dbIndexes = DBUtils.getDBIndexes( itable.getDatabaseTable().content() );
    
    // check if index was dropped.
    for( Index dbIndex : dbIndexes )
    {
      boolean found = false;
      for( IIndexForEditor iindex : itable.getIndices() )
      {
        if( iindex.getDatabaseIndex().content() == dbIndex ) 
        {
          found = true;
          break;
        }
      }
      
      if( !found )
      {
        deletedIndexes.add( dbIndex.getName() );
      }      
    }
    
    StringBuffer temp = new StringBuffer();

    // Drops are written first, so a new index can take the name of one dropped in the same script.
    for( String deletedIndex : deletedIndexes )
    {
      temp.append( generateDropIndex( deletedIndex ) );
      temp.append( DDLGenerator.NEWLINE );
    }
    
    for( IIndexForEditor addedIndex : newIndexes )
    {
      temp.append( generateIndex( itable, addedIndex ) );
      temp.append( DDLGenerator.NEWLINE );      
    }

    for( IIndexForEditor iindex : renamedIndexes )
    {
      String dbName = iindex.getDatabaseIndex().content().getName();      
      
      temp.append( generateRenameIndexClause( dbName, iindex.getName().content() ) );      
      temp.append( DDLGenerator.NEWLINE );      
    }

    // A changed index is dropped and created again; this runs after the renames, so dropping by
    // the edited name finds an index that already has that name.
    for( IIndexForEditor iindex : alteredIndexes )
    {
      // drop and recreate
      temp.append( generateDropIndex( iindex.getName().content() ) );      
      temp.append( DDLGenerator.NEWLINE );
      
      temp.append( generateIndex( itable, iindex ) );      
      temp.append( DDLGenerator.NEWLINE );      
    }
    
    return temp.toString();
  }
  
  /**
   * Builds "ALTER INDEX old" and then "RENAME TO new" on the next line as a single statement.
   */
  private static String generateRenameIndexClause( String oldName, String newName )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( ALTER_INDEX );
    temp.append( oldName );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( "RENAME TO " );
    temp.append( newName );
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );    

    
    return temp.toString();
  }
  
  /**
   * Works the same way as the index clause: drops, then additions, then renames, then
   * drop-and-recreate, with identity matching against the database check constraints.
   */
  private static String generateAlterTableCCClause( ITable itable )
  {        
    List<ICheckConstraintForEditor> newCCs = new ArrayList<ICheckConstraintForEditor>();
    List<String> deletedCCs = new ArrayList<String>();
    List<ICheckConstraintForEditor> renamedCCs = new ArrayList<ICheckConstraintForEditor>();
    List<ICheckConstraintForEditor> alteredCCs = new ArrayList<ICheckConstraintForEditor>();

    // See if there are new checks or existing checks that were changed.
    for( ICheckConstraintForEditor icc : itable.getCheckConstraints() )
    {
      CheckConstraint dbcc = icc.getDatabaseCheckConstraint().content();
      
      if( dbcc == null )
      {
        newCCs.add( icc );
        continue;
      }
        
      // rename        
      if( !dbcc.getName().equalsIgnoreCase( icc.getName().content() ) )
      {
        renamedCCs.add( icc );
      }
      
      if( DBUtils.checkConstraintDefinitionChanged( icc ) )
      {
          alteredCCs.add( icc );
      }      
    }
    
    // DBUtils supplies the table's database check constraints; any that no editor constraint links
    // to are dropped below.
    List<CheckConstraint> dbCCs = DBUtils.getDBCheckConstraints( itable );
    
    // check if cc was dropped.
    for( CheckConstraint dbcc : dbCCs )
    {
      boolean found = false;
      for( ICheckConstraintForEditor icc : itable.getCheckConstraints() )
      {
        if( icc.getDatabaseCheckConstraint().content() == dbcc ) 
        {
          found = true;
          break;
        }
      }
      
      if( !found )
      {
        deletedCCs.add( dbcc.getName() );
      }      
    }

    StringBuffer temp = new StringBuffer();
    
    // Drops come before additions, so a new check constraint can reuse the name of a removed one.
    for( String deletedCC : deletedCCs )
    {
      temp.append( generateDropConstraint( itable, deletedCC ) );      
    }
    
    for( ICheckConstraint addedCC : newCCs )
    {
      temp.append( generateCheckConstraint( itable, addedCC ) );      
      temp.append( DDLGenerator.NEWLINE );      
    }

    for( ICheckConstraintForEditor icc : renamedCCs )
    {
      temp.append( generateRenameConstraint( itable.getName().content(), 
                                             icc.getDatabaseCheckConstraint().content().getName(),
                                             icc.getName().content() ) );
      temp.append( DDLGenerator.NEWLINE );      
    }
    
    // A changed condition is replaced by a drop and an add; the drop uses the edited name, which
    // the rename loop above has already applied.
    for( ICheckConstraint icc : alteredCCs )
    {
      // drop, then create
      temp.append( generateDropConstraint( itable, icc.getName().content() ) );      
      temp.append( generateCheckConstraint( itable, icc ) );      
      temp.append( DDLGenerator.NEWLINE );            
    }
    
    return temp.toString();
  }



  /**
   * Builds a single DROP TABLE statement for the given name with a CASCADE CONSTRAINT clause; no
   * editor state is read.
   */
  public static String generateDropTableStmt( ISchema schemaElement, String tableName )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( "DROP TABLE " );
    temp.append( tableName );
    temp.append( " " );
    temp.append( "CASCADE CONSTRAINT" );
    temp.append( ";" );
    
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
  }
  
  /**
   * True only when the editor table holds a primary key element; generatePrimaryKey relies on this
   * because it reads that element without checking it.
   */
  private static boolean shouldGeneratePrimaryKey( ITable tableElement )
  {
    if( tableElement.getPrimaryKey().content() != null ) 
    {
      return true;
    }
    return false;
  }
  
  private static boolean shouldGenerateUniqueConstraints( ITable tableElement )
  {
    return !tableElement.getUniqueConstraints().isEmpty();
  }

  /**
   * pkStr chooses the context, "CONSTRAINT " inside CREATE TABLE or "ADD CONSTRAINT " for ALTER
   * TABLE; with columns id and name the result is the key name and PRIMARY KEY, then " (", then "
   * id," and "  name", then " )".
   */
  private static String generatePrimaryKey( ITable tableElement, String pkStr )
  {
    StringBuffer temp = new StringBuffer();
        
    temp.append( pkStr );
    temp.append( tableElement.getPrimaryKey().content().getName().content() );
    temp.append( " " );
    temp.append( "PRIMARY KEY" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( " (" );
    temp.append( DDLGenerator.NEWLINE );
    
    // Utils.getPKCols supplies the key columns, and their order sets the column order in the key.
    List<? extends IColumnDescriptor> columns = Utils.getPKCols( tableElement );
    
    boolean isFirst = true;
    for( int i = 0; i < columns.size(); i++ )
    {
      IColumnDescriptor column = columns.get( i );
      if( !isFirst )
      {
        temp.append( "," ); 
        temp.append( DDLGenerator.NEWLINE );
      }
      else
      {
        isFirst = false;
      }
      temp.append( "  " );
      temp.append( column.getName().content() );
    }
    
    temp.append( DDLGenerator.NEWLINE );
    temp.append( " )" );
    return temp.toString();
    
  }  
  
  /**
   * The local and referenced column lists are both written in association order, so the two lists
   * line up by position, pair by pair.
   */
  private static String generateForeignKey( ITable tableElement, IForeignKeyForEditor fk, String fkStr )
  {
    StringBuffer temp = new StringBuffer();
        
    temp.append( fkStr );
    temp.append( fk.getName().content() );
    temp.append( DDLGenerator.NEWLINE );    
    temp.append( "FOREIGN KEY" );
    temp.append( " " );
    temp.append( "(" );
  
    for( int i = 0; i < fk.getColumnAssociations().size(); i++ )
    {
      IForeignKeyForEditor.ColumnAssociation colPair = fk.getColumnAssociations().get( i );
      temp.append( colPair.getLocalColumn().content() );
      if( i < fk.getColumnAssociations().size() - 1 )
      {
        temp.append( "," );
      }
    }
    temp.append( ")" );
      
    temp.append( DDLGenerator.NEWLINE );
    // The extra space appended next leaves two spaces between REFERENCES and the referenced table
    // name.
    temp.append( "REFERENCES " );
    temp.append( " " );

    temp.append( fk.getReferencedTable().content() );
    temp.append( " " );
    temp.append( "(" );
    for (int i = 0; i < fk.getColumnAssociations().size(); i++)
    {
      IForeignKeyForEditor.ColumnAssociation colPair = fk.getColumnAssociations().get( i );
      temp.append( colPair.getReferencedColumn().content() );
      if( i < fk.getColumnAssociations().size() - 1 )
      {
        temp.append( "," );
      }
    }
    temp.append( ")" );
    
    return temp.toString(); 
  }
  
  /**
   * Concatenates one standalone ALTER TABLE ... ADD CONSTRAINT ... UNIQUE statement for each
   * unique constraint, in editor order.
   */
  private static String generateUniqueConstraints( ITable table )
  {
    StringBuffer temp = new StringBuffer();
    
    ElementList<IUniqueConstraintForEditor> uniqueConstraints = table.getUniqueConstraints();
    
    for( IUniqueConstraintForEditor uniqueConstraint : uniqueConstraints )
    {
      String str = generateUniqueConstraint( table, uniqueConstraint );
      temp.append( str );
    }
    
    return temp.toString();
  }
  
  /**
   * Each constraint column goes on its own indented line, with a comma after every column except
   * the last; the statement ends with a blank line.
   */
  public static String generateUniqueConstraint( ITable table, IUniqueConstraintForEditor uniqueConstraint )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( "ALTER TABLE " );
    
    temp.append( table.getName().content() );
    temp.append( " " );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( "ADD CONSTRAINT " );
    
    temp.append( uniqueConstraint.getName().content() );
    temp.append( " " );
    temp.append( "UNIQUE" );    
    temp.append( DDLGenerator.NEWLINE );    

    temp.append( "(" );
    temp.append( DDLGenerator.NEWLINE );    
    ElementList<IConstraintColumn> cols = uniqueConstraint.getConstraintColumns();
    for( int i = 0; i < cols.size(); i++ )
    {
      IConstraintColumn col = cols.get( i );
      temp.append( "  ");
      temp.append( col.getConstraintColumn().content() );      
      if( i < cols.size() - 1 ) 
      {
        temp.append( "," );
      }
      temp.append( DDLGenerator.NEWLINE );      
    }
    temp.append( ")" );
    
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
  }
  
  /**
   * True when the table has at least one check constraint; when it has none, CREATE TABLE adds
   * nothing after the statement's trailing newline.
   */
  private static boolean shouldGenerateCheckConstraints( ITable table )
  {
    if( table.getCheckConstraints().size() > 0 ) 
    {
      return true;
    }
    return false;
  }
  
  /**
   * Concatenates one ALTER TABLE ... ADD CONSTRAINT ... CHECK statement for each check constraint,
   * in editor order.
   */
  private static String generateCheckConstraints( ITable table )
  {    
    StringBuffer temp = new StringBuffer();
    
    ElementList<ICheckConstraintForEditor> checks = table.getCheckConstraints();
    
    for( ICheckConstraint check : checks )
    {
      String str = generateCheckConstraint( table, check );      
      temp.append( str );
    }
    
    return temp.toString();
  }
  
  private static String generateCheckConstraint( ITable table, ICheckConstraint check )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( "ALTER TABLE " );
    
    temp.append( table.getName().content() );
    temp.append( " " );
    temp.append( DDLGenerator.NEWLINE );    
    temp.append( "ADD CONSTRAINT " );
    
    temp.append( check.getName().content() );
    temp.append( " " );
    temp.append( "CHECK " );    
    temp.append( DDLGenerator.NEWLINE );    
    temp.append( "(" );
    // The condition is inserted exactly as stored between the parentheses, so it must already be
    // valid SQL for the CHECK clause.
    temp.append( check.getCondition().content() );
    temp.append( ")" );
    
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
  }
  
  private static boolean shouldGenerateIndexes( ITable table )
  {
    if( table.getIndices().size() > 0 ) 
    {
      return true;
    }
    return false;
  }  
  
  private static String generateIndexes( ITable table )
  {
    StringBuffer temp = new StringBuffer();
    
    ElementList<IIndexForEditor> indexes = table.getIndices();
    
    for( IIndexForEditor index : indexes )
    {
      String str = generateIndex( table, index );
      temp.append( str );
    }
    
    return temp.toString();
  }
  
  /**
   * Builds CREATE [type] INDEX name ON table(col,...); for type "UNIQUE" and columns a and b this
   * gives "CREATE UNIQUE INDEX ix ON t(a,b);".
   */
  private static String generateIndex( ITable table, IIndex index )
  {
    StringBuffer temp = new StringBuffer();
    
    temp.append( "CREATE " );
    
    // Non-unique indexes get no type keyword
    String indexType = index.getType().content(); 
    // The type string "Non-unique" writes no keyword, and any other type is inserted as it stands;
    // the type must not be null, since equals is called on it.
    if( !indexType.equals( "Non-unique" ) )
    {
      temp.append( indexType.toString() );
      temp.append( " " );
    }
    
    temp.append( "INDEX " );
    
    temp.append( index.getName().content() );
    temp.append( " " );    
    temp.append( "ON " );    
    temp.append( table.getName().content() );
    temp.append( "(" );
    ElementList<IConstraintColumn> cols = index.getIndexColumns();
    for( int i = 0; i < cols.size(); i++ )
    {
      IConstraintColumn col = cols.get( i );
      temp.append( col.getConstraintColumn().content() );      
      if( i < cols.size() - 1 ) 
      {
        temp.append( "," );
      }
    }
    temp.append( ")" );
    
    temp.append( ";" );
    temp.append( DDLGenerator.NEWLINE );
    temp.append( DDLGenerator.NEWLINE );
    
    return temp.toString();
  }
  
  
}
