/*
 * Decides that the chosen type has none of the properties the other column conditions cover.
 * evaluate returns false for either interval name or when the resolved type definition supports
 * length, default, precision or scale, and true otherwise; getDependencies names Type, the
 * property evaluate reads.
 */
package oracle.eclipse.tools.database.ui.wizards.internal;

import java.util.Collections;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.ui.SapphireCondition;

/**
 * Condition on whether the type is something for which the table wizard
 * provides no column properties capture capability.
 */

public class NoColumnPropertyCondition extends SapphireCondition 
{  
    public boolean evaluate()
    {
    	IColumnDescriptor column = (IColumnDescriptor)context.getModelElement();
		ICreateNewTableOperation tableOp = 
			(ICreateNewTableOperation)column.getParent().getParent();

		String type = column.getType().getText();
		if (type != null) {
			DatabaseDefinition dbDefinition = tableOp.resolveDatabaseDefinition();
			if (dbDefinition != null) {
				PredefinedDataTypeDefinition typeDefinition = 
					dbDefinition.getPredefinedDataTypeDefinition(type);
				
				// Interval names are tested first, so they count as having properties even when
				// the name is not a predefined type in the definition.
				if (type.equalsIgnoreCase( "INTERVAL DAY") ||
					type.equalsIgnoreCase( "INTERVAL YEAR") ||
					(typeDefinition != null && 
					 (typeDefinition.isLengthSupported() ||
					  typeDefinition.isDefaultSupported() ||
					  typeDefinition.isPrecisionSupported() ||
					  typeDefinition.isScaleSupported())))
				{
					return false;
				}					
			} 
		} 

		// Also reached when the type is null or no database definition resolves, since the name
		// checks sit inside those branches.
		return true;
    }
    
    @Override
    public List<String> getDependencies()
    {
        return Collections.singletonList( "Type" );
    }
}
