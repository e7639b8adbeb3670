/*
 * Makes the context save action apply only when the part's model element is an ITable.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.SapphireCondition;

public class ContextSaveActionHandlerCondition extends SapphireCondition
{

    @Override
    protected boolean evaluate()
    {
        Element element = getPart().getModelElement();

        return (element instanceof ITable) ? true : false;
    }

}
