/*
 * Supplies the enclosing table's name, the "FK_" prefix and that table's existing foreign keys to
 * the inherited ConstraintInitialValueService logic, which uses them to form the initial value of
 * a new foreign key.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IConstraint;
import oracle.eclipse.tools.database.model.internal.ConstraintInitialValueService;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;

import org.eclipse.sapphire.ElementList;

public class FKInitialValueService extends ConstraintInitialValueService
{

    @Override
    protected String getTableName()
    {
        ITable table = context(ITable.class);
        return table.getName().content();
    }

    @Override
    protected String getPrefix()
    {
        return "FK_";
    }

    @Override
    protected ElementList<? extends IConstraint> getExistingConstraints()
    {
        ITable table = context(ITable.class);
        return table.getForeignKeys();
    }

}
