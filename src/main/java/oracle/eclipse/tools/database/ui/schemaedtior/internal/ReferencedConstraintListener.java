/*
 * On a change to a foreign key's referenced constraint, it rebuilds the key's column associations.
 * It collects, in order, the columns of the referenced table's primary key if the name matches,
 * then those of every unique constraint whose name matches. It inserts one association per column
 * with that referenced column set, then hands the foreign key to Utils.matchForeignKeyColumns.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKColumnForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.Utils;

import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.PropertyContentEvent;

/**
 * When a foreign key's referenced constraint changes, its column associations become the
 * constraint's columns, each matched to a local column where one fits.
 */
public class ReferencedConstraintListener extends FilteredListener<PropertyContentEvent>
{
	@Override
	protected void handleTypedEvent(PropertyContentEvent event)
	{
		IForeignKeyForEditor fk = (IForeignKeyForEditor) event.property().element();
		ITable table = fk.getReferencedTable().target();
		String constraint = fk.getReferencedConstraint().content();
		// While the referenced table is unresolved or no constraint is named, the existing
		// associations stay as they were.
		if (fk.disposed() || table == null || constraint == null)
			return;
		List<String> columns = new ArrayList<String>();
		IPKConstraintForEditor pk = table.getPrimaryKey().content();
		// Names match ignoring case. For a primary key PK_EMP on (ID), the value "pk_emp" yields
		// one association referencing ID. A unique constraint with the same name would add its
		// columns as well.
		if (pk != null && constraint.equalsIgnoreCase(pk.getName().content()))
			for (IPKColumnForEditor col : pk.getConstraintColumns())
				columns.add(col.getConstraintColumn().content());
		for (IUniqueConstraintForEditor uc : table.getUniqueConstraints())
			if (constraint.equalsIgnoreCase(uc.getName().content()))
				for (IConstraintColumn col : uc.getConstraintColumns())
					columns.add(col.getConstraintColumn().content());
		// The old associations are cleared first, so a name that matches no constraint leaves the
		// foreign key with no associations.
		fk.getColumnAssociations().clear();
		for (String column : columns)
			fk.getColumnAssociations().insert().setReferencedColumn(column);
		Utils.matchForeignKeyColumns(fk);
	}
}
