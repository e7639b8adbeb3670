/*
 * Validates a single column association of a foreign key. The referenced column must belong to a
 * primary or unique key, and the column types must match unless both are numeric. The association
 * count must also equal the column count of the named referenced constraint. The listeners
 * attached in initValidationService call refresh, which runs compute again. Each compute moves the
 * column and table listeners from the previously cached elements to the current reference targets,
 * and dispose detaches everything.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import oracle.eclipse.tools.database.model.IColumnDescriptor;
import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ReferenceService;
import org.eclipse.sapphire.services.ValidationService;

public class FKColumnAssociationValidator extends ValidationService
{

    @Text("Foreign key column types do not match. Column \"{0}\" is type \"{1}\". Reference Column \"{2}\" is type \"{3}\"")
    private static LocalizableText invalidTypes;

    @Text("A Foreign Key constraint must reference a Primary or Unique constraint")
    private static LocalizableText noRefColumn;

    @Text("The column list in a Foreign Key constraint must match the column list in a Primary or Unique constraint")
    private static LocalizableText columnsNotMatch;

    private IForeignKeyForEditor foreignKey;

    private IForeignKeyForEditor.ColumnAssociation association;

    /**
     * The referenced table, local column and referenced column are cached only to spot when a
     * reference target changes, so listeners can be moved from the old element to the new one.
     */
    private ITable referencedTable;

    private ReferenceService localColumnReferenceService;

    private IColumn localColumn;

    private IColumn referencedColumn;

    private ReferenceService referencedColumnReferenceService;

    private Listener referenceServiceListener;

    private Listener columnListener;

    /**
     * Shared by the foreign key's ColumnAssociations property and the referenced table's primary
     * and unique constraint column paths, so a change to either list revalidates.
     */
    private Listener columnListListener;

    private Listener referencedConstraintListener;

    static
    {
        LocalizableText.init(FKColumnAssociationValidator.class);
    }

    @Override
    protected void initValidationService()
    {
        this.referenceServiceListener = new Listener()
        {
            @Override
            public void handle(Event event)
            {
                refresh();
            }
        };
        this.columnListener = new FilteredListener<PropertyContentEvent>()
        {

            @Override
            protected void handleTypedEvent(PropertyContentEvent event)
            {
                refresh();
            }
        };
        this.columnListListener = new FilteredListener<PropertyContentEvent>()
        {

            @Override
            protected void handleTypedEvent(PropertyContentEvent event)
            {
                refresh();
            }
        };
        this.referencedConstraintListener = new Listener()
        {

            @Override
            public void handle(Event event)
            {
                refresh();
            }
        };
        this.foreignKey = context(IForeignKeyForEditor.class);
        this.association = context(IForeignKeyForEditor.ColumnAssociation.class);
        this.localColumnReferenceService = this.association.getLocalColumn().service(
                ReferenceService.class);
        this.localColumnReferenceService.attach(this.referenceServiceListener);
        this.referencedColumnReferenceService = this.association.getReferencedColumn()
                .service(ReferenceService.class);
        this.referencedColumnReferenceService.attach(this.referenceServiceListener);
        this.foreignKey.attach(this.columnListListener, "ColumnAssociations");
        this.foreignKey.attach(this.referencedConstraintListener, "ReferencedConstraint");
    }

    @Override
    protected Status compute()
    {

        // association is null after dispose, which skips the per-column checks.
        if (this.association != null && !this.association.disposed())
        {
            // This must run before the constraint check below, which reads this.referencedTable.
            this.referencedTable = referencedTable(this.referencedTable);
            this.localColumn = column(this.association.getLocalColumn(), this.localColumn);
            this.referencedColumn = column(this.association.getReferencedColumn(), this.referencedColumn);
            if (this.localColumn != null && this.referencedColumn != null)
            {
                // ensure value is either part of unique or primary key
                if (!isPartOfUniqueOrPrimaryKey(this.referencedColumn))
                {
                    // Checked before types, so a referenced column outside every key reports this
                    // error even when the types also differ.
                    return Status.createErrorStatus(noRefColumn.text());
                }
    
                // numeric types are compatible, otherwise types must be the same
                String localType = this.localColumn.getType().content();
                String referredType = this.referencedColumn.getType().content();
                // Both types numeric passes (NUMBER to INT); otherwise they must match ignoring
                // case (varchar2 to VARCHAR2 passes). A missing type on either side is an error.
                if (!(isNumberType(this.localColumn) && isNumberType(this.referencedColumn)))
                {
                    if (localType == null || referredType == null || !localType.equalsIgnoreCase(referredType))
                    {
                        String msg = invalidTypes.format(this.localColumn.getName().content(),
                                this.localColumn.getType().content(), this.referencedColumn.getName().content(),
                                this.referencedColumn.getType().content());
                        return Status.createErrorStatus(msg);
                    }
                }
            }
        }
        
        // validate referenced constraint name matches column list
        if (!(this.foreignKey.disposed()))
        {
            // Example: a foreign key with 2 associations that names a primary key of 1 column
            // fails with columnsNotMatch. A constraint name that matches no key of the referenced
            // table passes this check.
            int numAssociations = this.foreignKey.getColumnAssociations().size();
            int numReferredCols = 0;
            String constraint = this.foreignKey.getReferencedConstraint().content();
            if (this.referencedTable != null && constraint != null)
            {
                // The primary key is checked first; unique constraints are searched only when the
                // primary key name differs, and only the first unique constraint whose name
                // matches, ignoring case, is compared.
                IPKConstraintForEditor pk = this.referencedTable.getPrimaryKey().content();
                if (pk != null && pk.getName().content() != null
                        && pk.getName().content().equalsIgnoreCase(constraint))
                {
                    numReferredCols = pk.getConstraintColumns().size();
                    if (numAssociations != numReferredCols)
                    {
                        return Status.createErrorStatus(columnsNotMatch.text());
                    }
                }
                else
                {
                    for (IUniqueConstraintForEditor uc : this.referencedTable.getUniqueConstraints())
                    {
                        if (uc.getName().content() != null
                                && uc.getName().content().equalsIgnoreCase(constraint))
                        {
                            numReferredCols = uc.getConstraintColumns().size();
                            if (numAssociations != numReferredCols)
                            {
                                return Status.createErrorStatus(columnsNotMatch.text());
                            }
                            break;
                        }
                    }
                }
            }
        }
        
        return Status.createOkStatus();
    }

    /**
     * Only the seven listed names count as numeric, ignoring case; a null type or any other name
     * is not numeric.
     */
    private boolean isNumberType(IColumn col)
    {
        String colType = col.getType().content();
        if (colType != null && (colType.equalsIgnoreCase("DECIMAL")
                || colType.equalsIgnoreCase("NUMBER") || colType.equalsIgnoreCase("NUMERIC")
                || colType.equalsIgnoreCase("INT") || colType.equalsIgnoreCase("SMALLINT")
                || colType.equalsIgnoreCase("REAL") || colType.equalsIgnoreCase("FLOAT")))
        {
            return true;
        }
        return false;
    }

    /**
     * Listens to the current target's type and primary key flag, so a change to either
     * revalidates; it detaches from the old target only when that is still alive.
     */
    private IColumn column(ReferenceValue<String, IColumn> property, IColumn cached)
    {
        IColumn current = property.target();

        if (cached != current)
        {
            if (cached != null && !cached.disposed())
            {
                cached.getType().detach(this.columnListener);
                cached.isPartOfPrimaryKey().detach(this.columnListener);
            }

            if (current != null)
            {
                current.getType().attach(this.columnListener);
                current.isPartOfPrimaryKey().attach(this.columnListener);
            }
        }

        return current;
    }

    /**
     * Moves the constraint column listeners from the previously referenced table to the current
     * one when the foreign key's target table changes.
     */
    private ITable referencedTable(ITable cached)
    {
        ITable current = this.foreignKey.getReferencedTable().target();

        if (cached != current)
        {
            if (cached != null && !cached.disposed())
            {
                cached.detach(this.columnListListener, "PrimaryKey/ConstraintColumns/ConstraintColumn");
                cached.detach(this.columnListListener, "UniqueConstraints/ConstraintColumns/ConstraintColumn");
            }

            if (current != null)
            {
                current.attach(this.columnListListener, "PrimaryKey/ConstraintColumns/ConstraintColumn");
                current.attach(this.columnListListener, "UniqueConstraints/ConstraintColumns/ConstraintColumn");
            }
        }

        return current;
    }

    /**
     * The column's primary key flag is checked first; if it is not set, the column must appear by
     * identity in a unique constraint of its own enclosing table.
     */
    private boolean isPartOfUniqueOrPrimaryKey(IColumn col)
    {
        boolean res = col.isPartOfPrimaryKey().content();
        if (res)
        {
            return res;
        }
        // not part of primary, check unique
        ITable table = col.nearest(ITable.class);
        for (IUniqueConstraintForEditor uc : table.getUniqueConstraints())
        {
            for (IConstraintColumn cc : uc.getConstraintColumns())
            {
                IColumnDescriptor cd = cc.getConstraintColumn().target();
                if (cd == col)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void dispose()
    {
        // association is cleared first, so a compute that runs during teardown skips the column
        // checks.
        this.association = null;

        this.localColumnReferenceService.detach(this.referenceServiceListener);
        this.localColumnReferenceService = null;

        this.referencedColumnReferenceService.detach(this.referenceServiceListener);
        this.referencedColumnReferenceService = null;
        this.referenceServiceListener = null;

        if (this.localColumn != null && !this.localColumn.disposed())
        {
            this.localColumn.getType().detach(this.columnListener);
            this.localColumn.isPartOfPrimaryKey().detach(this.columnListener);
            this.localColumn = null;
        }

        if (this.referencedColumn != null && !this.referencedColumn.disposed())
        {
            this.referencedColumn.getType().detach(this.columnListener);
            this.referencedColumn.isPartOfPrimaryKey().detach(this.columnListener);
            this.referencedColumn = null;
        }

        this.columnListener = null;

        // Disposed elements are not detached from, as they are already gone.
        if (!this.foreignKey.disposed())
        {
            this.foreignKey.detach(this.columnListListener, "ColumnAssociations");
            this.foreignKey.detach(this.referencedConstraintListener, "ReferencedConstraint");
        }
        
        if (this.referencedTable != null && !this.referencedTable.disposed())
        {
            this.referencedTable.detach(this.columnListListener, "PrimaryKey/ConstraintColumns/ConstraintColumn");
            this.referencedTable.detach(this.columnListListener, "UniqueConstraints/ConstraintColumns/ConstraintColumn");
        }
        this.columnListListener = null;
        this.referencedConstraintListener = null;
        
    }
}
