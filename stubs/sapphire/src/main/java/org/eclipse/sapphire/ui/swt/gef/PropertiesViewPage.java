// Stand-in for Sapphire's properties view contribution (not served): the Properties view shows a
// plain form of the selected model element.
package org.eclipse.sapphire.ui.swt.gef;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.forms.swt.ElementForm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

class PropertiesViewPage extends Page implements IPropertySheetPage {

	private ScrolledComposite scrolled;
	private ElementForm form;
	private Element shown;

	@Override
	public void createControl(Composite parent) {
		scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
	}

	@Override
	public Control getControl() {
		return scrolled;
	}

	@Override
	public void setFocus() {
		scrolled.setFocus();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		Object o = selection instanceof IStructuredSelection s ? s.getFirstElement() : null;
		Element e = o instanceof Element x && !x.disposed() ? x : null;
		if (e == shown || scrolled == null || scrolled.isDisposed())
			return;
		shown = e;
		if (form != null)
			form.getControl().dispose();
		form = null;
		if (e != null) {
			form = new ElementForm(scrolled, e, null);
			scrolled.setContent(form.getControl());
			final ElementForm f = form;
			form.setLayoutListener(() -> scrolled.setMinSize(f.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT)));
			scrolled.setMinSize(form.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}
}
