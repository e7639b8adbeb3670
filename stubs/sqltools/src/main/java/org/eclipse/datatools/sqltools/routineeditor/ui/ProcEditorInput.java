// Stand-in for DTP's routine editor input (sqltools.routineeditor.ui, not served): a package specification
// or body, by its routine identifier.
package org.eclipse.datatools.sqltools.routineeditor.ui;

import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ProcEditorInput implements IEditorInput {

	private final ProcIdentifier proc;

	public ProcEditorInput(ProcIdentifier proc) {
		this.proc = proc;
	}

	public ProcIdentifier getProcIdentifier() {
		return proc;
	}

	/** PACKAGE or PACKAGE BODY. */
	public String getSourceType() {
		return proc.getProperty("PACKAGE TYPE");
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return proc.getDisplayString() + (getSourceType().endsWith("BODY") ? " (body)" : "");
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return proc.getDatabaseIdentifier().getProfileName() + ": " + getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProcEditorInput p && p.proc.equals(proc);
	}

	@Override
	public int hashCode() {
		return proc.hashCode();
	}
}
