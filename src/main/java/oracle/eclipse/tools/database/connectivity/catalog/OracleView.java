/*
 * Represents a view read from ALL_VIEWS, with columns loaded by OracleColumn's loader and triggers
 * loaded once through OracleTrigger behind a flag guarded by the view's lock. refresh clears that
 * flag before DTP's own refresh, so the next getTriggers call queries again. Status and id from
 * the row stay fixed.
 */
package oracle.eclipse.tools.database.connectivity.catalog;

import oracle.eclipse.tools.database.connectivity.actions.IPrivilegeObject;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;

import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCView;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.emf.common.util.EList;

/**
 * A view (ALL_VIEWS) with its columns and triggers from the dictionary.
 */
public class OracleView extends JDBCView implements OracleObject, IPrivilegeObject {

	private final String status, id;
	private boolean triggersLoaded;

	/** From a row of {@link DictionaryQuery#objects}. */
	OracleView(String[] row) {
		status = row[0];
		id = row[1];
		setName(row[3]);
	}

	/**
	 * The schema's name, not the row's OWNER column, which the constructor skips.
	 */
	public String getOwner() {
		return getSchema().getName();
	}

	public String getOracleType() {
		return "VIEW"; //$NON-NLS-1$
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	@Override
	protected JDBCTableColumnLoader createColumnLoader() {
		return OracleColumn.loader(this);
	}

	@Override
	public synchronized EList getTriggers() {
		EList triggers = super.getTriggers();
		// The flag is set before the query, so a load that fails is not tried again until refresh
		// clears it.
		if (!triggersLoaded) {
			triggersLoaded = true;
			DictionaryQuery.silently(this, () -> {
				triggers.clear();
				OracleTrigger.load(this, triggers);
			});
		}
		return triggers;
	}

	@Override
	public void refresh() {
		synchronized (this) {
			triggersLoaded = false;
		}
		super.refresh();
	}

	/**
	 * Unlike a table, a view offers no ALTER or INDEX privilege; a new array on each call.
	 */
	public String[] getSupportedPrivileges() {
		return new String[] { "DELETE", "INSERT", "REFERENCES", "SELECT", "UPDATE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
