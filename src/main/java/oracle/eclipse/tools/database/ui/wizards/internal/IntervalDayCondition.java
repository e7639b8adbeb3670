/*
 * Matches only the INTERVAL DAY type name, without consulting any database definition;
 * re-evaluated through the Type dependency.
 */
package oracle.eclipse.tools.database.ui.wizards.internal;

import java.util.Collections;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.sapphire.ui.SapphireCondition;

/**
 * Condition on whether the datatype is INTERVAL DAY.
 */

public class IntervalDayCondition extends SapphireCondition 
{  
    public boolean evaluate()
    {
    	IColumnDescriptor column = (IColumnDescriptor)context.getModelElement();

		String type = column.getType().getText();
		// Case is ignored, so "interval day" matches; a null type gives false.
		if (type != null && type.equalsIgnoreCase( "INTERVAL DAY")) {
			return true;
		} 

		return false;
    }
    
    @Override
    public List<String> getDependencies()
    {
        return Collections.singletonList( "Type" );
    }
}
