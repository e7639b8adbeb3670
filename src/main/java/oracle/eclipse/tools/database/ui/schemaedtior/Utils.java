/*
 * Helpers for the schema editor: deciding whether a schema may be edited, resolving the Schema to
 * edit for an OracleDatabase, and finding columns and constraints of an editor table.
 * getSchema(odb) takes the schema name from the connection's schema filter through getSchemaName,
 * or else from a ChooseSchemaDialog. It then resolves that name, ignoring case, through
 * getSchema(odb, name). matchForeignKeyColumns fills in the local columns of a foreign key in two
 * passes: first by a shared name prefix with a type check, then by column type alone. Both passes
 * rely on the private find overloads and on equal.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.model.IIndex;
import oracle.eclipse.tools.database.model.IUniqueConstraint;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.ChooseSchemaDialog;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilter;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.window.Window;

public class Utils
{

	/**
	 * canEditSchema refuses these three names and compares them ignoring case, so "sys" is refused
	 * as well.
	 */
	private static final String SYSTEM_SCHEMA	= "SYSTEM"; //$NON-NLS-1$
	private static final String SYS_SCHEMA		= "SYS"; //$NON-NLS-1$
	private static final String CTXSYS_SCHEMA	= "CTXSYS"; //$NON-NLS-1$
	
	/**
	 * Whether this editor will allow an update to alter the schema
	 */
	public static boolean canEditSchema(String schemaName)
	{
		if(schemaName.equalsIgnoreCase(SYSTEM_SCHEMA)
				|| schemaName.equalsIgnoreCase(SYS_SCHEMA)
				|| schemaName.equalsIgnoreCase(CTXSYS_SCHEMA))
		{
			return false;
		}
		return true;
	}
	
	public static Schema getSchema(OracleDatabase odb) 
	{
		ConnectionInfo connectionInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(odb);
		ConnectionFilter filter = connectionInfo.getFilter("DatatoolsSchemaFilterPredicate"); //$NON-NLS-1$
		
		// A schema filter on the connection decides the schema without asking the user; with no
		// filter the user picks one in a dialog.
		if(filter != null)
		{
			String schemaName = getSchemaName(filter);
			return getSchema(odb, schemaName);
		}
		else
		{
			ChooseSchemaDialog dlg = new ChooseSchemaDialog(odb);
			// create() builds the dialog's controls before open() shows it.
			dlg.create();
			if(dlg.open() == Window.OK)
			{
				String schemaName = dlg.getSelectedSchema();
				return getSchema(odb, schemaName);
			}
			else
			{
				// Cancelling or closing the dialog yields null, so callers must handle the case
				// where no schema is chosen.
				return null;
			}
		}
	}

	public static Schema getSchema(OracleDatabase odb, String schemaName)
	{
		// Linear scan that returns the first schema whose name matches ignoring case; a null
		// schemaName matches nothing and gives null.
		List allSchemas = odb.getSchemas();
		for(Object obj : allSchemas)
		{
			Schema schema = (Schema)obj;
			if(schema.getName().equalsIgnoreCase(schemaName))
			{
				return schema;
			}
		}
		return null;
	}
	
	/**
	 * The filter pattern is trimmed to the bare name. Leading characters are dropped up to the
	 * first letter A-Z, and trailing characters are dropped back to the last letter, digit, '_',
	 * '$' or '#'. For example, the pattern 'HR' of the predicate LIKE 'HR' becomes HR.
	 */
	public static String getSchemaName(ConnectionFilter filter)
	{
		String name = filter.getPattern();
		char[] chars = name.toCharArray();
		// begin counts the characters before the first letter, and end stops after the last
		// identifier character. For the pattern 'HR%' the first loop gives begin 1, and the second
		// drops the closing quote and the % to give end 3, so the result is HR.
		int begin = 0;
		int end = chars.length;
		for(char c : chars)
		{
			char beginChar = Character.toUpperCase(c);
			if(beginChar >= 'A' && beginChar <= 'Z')
			{
				break;
			}
			else
			{
				begin++;
			}
		}
		for(int i= chars.length - 1; i >= 0; i--)
		{
			char endChar = chars[i];
			if(endChar == '_' || endChar == '$' || endChar == '#' || Character.isLetterOrDigit(endChar))
			{
				break;
			}
			else
			{
				end--;
			}
		}
		return name.substring(begin, end);
	}
	
	/**
	 * Get the PK columns for the given table
	 */
	public static List<IColumn> getPKCols(ITable table)
	{
		// Columns come back in the order the primary key lists them. Key columns whose name
		// matches no table column are skipped, so the list can be shorter than the key, and it is
		// empty when there is no primary key.
		List<IColumn> pkCols = new ArrayList<IColumn>();
		IPKConstraintForEditor pkConstraint = table.getPrimaryKey().content();
		
		if(pkConstraint != null)
		{
			for(IPKColumnForEditor pkCol : pkConstraint.getConstraintColumns())
			{
				IColumn col = getColumn(table, pkCol.getConstraintColumn().content());
				if(col != null)
				{
					pkCols.add(col);
				}
			}
		}
		return pkCols;
	}
	
	/**
	 * Returns the first column whose name equals colName ignoring case; columns with no name yet
	 * are skipped.
	 */
	public static IColumn getColumn(ITable table, String colName)
	{
		if(colName == null) return null;
		for(IColumn col : table.getColumns())
		{
			if(col.getName().content() != null && col.getName().content().equalsIgnoreCase(colName))
			{
				return col;
			}
		}
		return null;
	}
	
	/**
	 * Get the unique constraints for the given table
	 */
	public static List<IUniqueConstraint> getUniqueConstraints(ITable table)
	{
		// The result is a new ArrayList, so the caller can add to it or remove from it without
		// changing the table's own element list.
		List<IUniqueConstraint> ucs = new ArrayList<IUniqueConstraint>();
		
		for(IUniqueConstraint uc : table.getUniqueConstraints())
		{
			ucs.add(uc);
		}
		
		return ucs;
	}
	
	public static List<IIndex> getIndices(ITable table)
	{
		// Same copy as in getUniqueConstraints, here for the table's indices.
		List<IIndex> indices = new ArrayList<IIndex>();
		
		for(IIndex index : table.getIndices())
		{
			indices.add(index);
		}
		
		return indices;
	}
	
	/**
	 * Attempt to associate local columns with fk
	 */
	public static void matchForeignKeyColumns(IForeignKeyForEditor fk)
	{
		// With no associations there is nothing to match.
		if(fk.getColumnAssociations().isEmpty())
		{
			return;
		}
		
		// The key's parent element must be the owning ITable, or this cast throws
		// ClassCastException.
		ITable table = (ITable) fk.parent().element();
		
		// Can we predict common prefix to the referenced column names by comparing the first 
		// association in the list?
		{
			// Each local column whose name ends with the first referenced column name yields a
			// candidate prefix, in table column order. For a referenced column ID, local columns
			// DEPT_ID and ID give the prefixes DEPT_ and the empty string. This suffix test is
			// case-sensitive.
			List<String> prefixes = new ArrayList<String>();
			String firstReferencedColumnName = fk.getColumnAssociations().get(0).getReferencedColumn().content();
			
			for( IColumn column : table.getColumns() )
			{
				String localColumnName = column.getName().content();
				
				if( localColumnName != null )
				{
					if( localColumnName.endsWith( firstReferencedColumnName ) )
					{
						prefixes.add
						( 
						    localColumnName.substring( 0, localColumnName.length() - firstReferencedColumnName.length() ) 
						);
					}
				}
			}
			
            // A prefix is accepted only if, for every association, prefix plus referenced name
            // finds a local column (ignoring case) whose type equals the referenced column's type.
            // With DEPT_ and referenced columns ID and CODE, both DEPT_ID and DEPT_CODE must exist
            // with matching types.
            for (String prefix : prefixes)
            {
	            boolean match = true;
	            
	            for (IForeignKeyForEditor.ColumnAssociation colPair : fk.getColumnAssociations()) 
	            {
	            	IColumn candidateLocalColumn = find
	            	( 
	            	    table.getColumns(), 
	            	    new StringBuilder( prefix ).append( colPair.getReferencedColumn().content() ).toString() 
	            	);
	            	
	            	// equal treats two null types as equal, so untyped columns can still match
	            	// each other.
	            	if(candidateLocalColumn == null ||
	            			! equal(candidateLocalColumn.getType().content(), colPair.getReferencedColumn().target().getType().content()))
	            	{
	            		match = false;
	            		break;
	            	}
	            }
	            
	            if( match )
	            {
	                // The first accepted prefix is written to every association and replaces any
	                // local column already set; later prefixes are not tried. The name written is
	                // the built string, not the found column's spelling, so its case may differ
	                // from the table's.
	                for( IForeignKeyForEditor.ColumnAssociation colPair : fk.getColumnAssociations() )
	                {
	                    colPair.setLocalColumn
	                    ( 
	                        new StringBuilder( prefix ).append( colPair.getReferencedColumn().content() ).toString()
	                    );
	                } 
	                
	                break;
	            }
            }
		}
		
		// For the columns that are still not associated with a local column, make a
		// second matching attempt.
		
		{
	        // Holds local column names already in use, so that the type pass never gives one
	        // column to two associations; the lookup here is case-sensitive.
	        Set<String> matchedCols = new HashSet<String>();
	        boolean foundUnmatchedCols = false;
	        
	        for( IForeignKeyForEditor.ColumnAssociation colPair : fk.getColumnAssociations() )
	        {
	            if( colPair.getLocalColumn().content() == null )
	            {
	                foundUnmatchedCols = true;
	            }
	            else
	            {
	                matchedCols.add( colPair.getLocalColumn().content() );
	            }
	        }
	
	        // Each unmatched association takes the first unused column whose type equals the
	        // referenced column's type, ignoring case, and that column is then marked as used.
	        // Associations with no such column stay unset.
	        if( foundUnmatchedCols )
	        {
	            for( IForeignKeyForEditor.ColumnAssociation colPair : fk.getColumnAssociations() )
	            {
	                if( colPair.getLocalColumn().content() == null )
	                {
	                    IColumn candidateLocalColumn = 
	                        find( table.getColumns(), 
	                              colPair.getReferencedColumn().target().getType().content(),
	                              matchedCols );
	                    
	                    if( candidateLocalColumn != null )
	                    {
	                        String n = candidateLocalColumn.getName().content();
	                        colPair.setLocalColumn( n );
	                        matchedCols.add( n );
	                    }
	                }
	            }
	        }
		}
	}
	
    /**
     * Case-insensitive name lookup that returns the first hit and skips unnamed columns.
     */
    private static IColumn find( final List<IColumn> columns, final String name )
    {
        for( IColumn column : columns )
        {
            final String n = column.getName().content();
            
            if( n != null )
            {
                if( n.equalsIgnoreCase( name ) )
                {
                    return column;
                }
            }
        }
        
        return null;
    }

    /**
     * Returns the first named column that is not in matchedCols and whose type equals type
     * ignoring case; a null type matches nothing.
     */
    private static IColumn find( final List<IColumn> columns, final String type, final Set<String> matchedCols )
    {
        for( IColumn column : columns )
        {
            final String n = column.getName().content();
            
            if( n != null && ! matchedCols.contains( n ) )
            {
                final String t = column.getType().content();
                
                if( t != null )
                {
                    if( t.equalsIgnoreCase( type ) )
                    {
                        return column;
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Null-safe equality: true for the same reference or for two nulls, false if only one is null,
     * and otherwise the result of a.equals(b).
     */
    public static final boolean equal( final Object a, final Object b )
    {
        if( a == b )
        {
            return true;
        }
        else if( a == null || b == null )
        {
            return false;
        }
        else
        {
            return a.equals( b );
        }
    }

}
