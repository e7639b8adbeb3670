/*
 * Wraps a DatabaseObject as an Eclipse editor input so SourceUtil and the DDL generator can read
 * the object back through getDatabaseObject. The input is never persisted and has no image or
 * adapters, and its name and default tooltip both come from the object's name.
 */
package oracle.eclipse.tools.database.connectivity.editors;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The editor input of a database object: the object editor shows it.
 */
public class SourceInput implements IEditorInput {

	private final DatabaseObject databaseObject;
	private String tooltip;

	public SourceInput(DatabaseObject databaseObject) {
		this.databaseObject = databaseObject;
	}

	public DatabaseObject getDatabaseObject() {
		return databaseObject;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's list of recently opened editors.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return databaseObject.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// Falls back to the object name until a tooltip is set.
		return tooltip != null ? tooltip : getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
