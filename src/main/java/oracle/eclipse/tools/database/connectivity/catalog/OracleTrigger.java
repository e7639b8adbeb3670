package oracle.eclipse.tools.database.connectivity.catalog;

import java.sql.Connection;
import java.util.List;

import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;

/**
 * A trigger on a table or view (ALL_TRIGGERS).
 */
public class OracleTrigger extends TriggerImpl implements OracleObject {

	private final String owner, status, id;

	/** From a row of {@link DictionaryQuery#objects}. */
	OracleTrigger(String[] row) {
		status = row[0];
		id = row[1];
		// The trigger's own owner. It can differ from the table's, because the query selects by
		// TABLE_OWNER.
		owner = row[2];
		setName(row[3]);
	}

	/** Loads the triggers of a table or view into its trigger list. */
	static void load(Table table, List triggers) {
		// Selects the triggers by the table's schema name and table name.
		for (String[] r : DictionaryQuery.objects(((ICatalogObject) table).getConnection(),
				"SELECT OWNER, TRIGGER_NAME NAME FROM ALL_TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", //$NON-NLS-1$
				"TRIGGER", table.getSchema().getName(), table.getName())) //$NON-NLS-1$
			triggers.add(new OracleTrigger(r));
	}

	/** The schema of the table the trigger is on. */
	@Override
	public Schema getSchema() {
		// Before the trigger has a subject table, the schema comes from TriggerImpl.
		return getSubjectTable() == null ? super.getSchema() : getSubjectTable().getSchema();
	}

	public String getOwner() {
		return owner;
	}

	public String getOracleType() {
		return "TRIGGER"; //$NON-NLS-1$
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public Connection getConnection() {
		// Needs the subject table to be set. The connection is that table's.
		return ((ICatalogObject) getSubjectTable()).getConnection();
	}

	public Database getCatalogDatabase() {
		return ((ICatalogObject) getSubjectTable()).getCatalogDatabase();
	}

	/** Reloaded with its table's triggers. */
	public void refresh() {
	}
}
