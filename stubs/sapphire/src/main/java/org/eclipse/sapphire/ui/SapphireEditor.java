// Stand-in for Sapphire's SapphireEditor (not served): a multi-page editor over a model element
// that the subclass creates; its pages are editors the subclass adds.
package org.eclipse.sapphire.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.Element;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

public abstract class SapphireEditor extends MultiPageEditorPart {

	private Element model;

	protected abstract Element createModel();

	protected abstract void createEditorPages() throws PartInitException;

	public synchronized Element getModelElement() {
		if (model == null)
			model = createModel();
		return model;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setPartName(input.getName());
	}

	@Override
	protected void createPages() {
		try {
			createEditorPages();
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addEditorPage(int index, IEditorPart page) throws PartInitException {
		addPage(index, page, getEditorInput());
		setPageText(index, page.getTitle());
	}

	public void editorDirtyStateChanged() {
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Saves nothing in this stub, only fires a dirty change; Sapphire's editor saves the model
		// here.
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** What the active page adapts to (the Properties view's page, for one). */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		IEditorPart page = getActiveEditor();
		T t = page == null ? null : page.getAdapter(adapter);
		return t != null ? t : super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (model != null)
			model.dispose();
	}
}
