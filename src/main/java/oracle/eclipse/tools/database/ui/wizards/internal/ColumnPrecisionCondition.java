/*
 * Decides whether the column's chosen data type accepts a precision qualifier. evaluate looks up
 * the type name in the database definition resolved by the enclosing table operation and asks that
 * type definition; getDependencies names Type, the column property evaluate reads.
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
 * Condition on whether the column permits precision qualifier.
 */

public class ColumnPrecisionCondition extends SapphireCondition 
{  
    public boolean evaluate()
    {
    	IColumnDescriptor column = (IColumnDescriptor)context.getModelElement();
		// The column's grandparent is taken to be the table-creation operation; the cast throws if
		// the column sits elsewhere.
		ICreateNewTableOperation tableOp = 
			(ICreateNewTableOperation)column.getParent().getParent();

		String type = column.getType().getText();
		if (type != null) {
			DatabaseDefinition dbDefinition = tableOp.resolveDatabaseDefinition();
			if (dbDefinition != null) {
				PredefinedDataTypeDefinition typeDefinition = 
					dbDefinition.getPredefinedDataTypeDefinition(type);
				
				if (typeDefinition != null &&
					typeDefinition.isPrecisionSupported())
				{
					return true;
				} 
			}
		} 

		// Reached when the type is unset, no definition resolves, the name is not predefined, or
		// precision is unsupported.
		return false;
    }
    
    @Override
    public List<String> getDependencies()
    {
        return Collections.singletonList( "Type" );
    }
}
