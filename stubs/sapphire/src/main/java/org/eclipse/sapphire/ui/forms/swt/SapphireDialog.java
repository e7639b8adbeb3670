// Stand-in for Sapphire's SapphireDialog (not served): a dialog with a plain form of the element's
// properties that its definition names (a property with visible-when shows only while that Boolean
// property is true), and OK and Cancel.
package org.eclipse.sapphire.ui.forms.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SapphireDialog extends Dialog {

	private final Element element;
	private final DefinitionLoader.Reference def;

	public SapphireDialog(Shell shell, Element element, DefinitionLoader.Reference def) {
		super(shell);
		this.element = element;
		this.def = def;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(def.attribute("label")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		List<String> names = new ArrayList<>();
		for (DefinitionLoader.Reference p : def.children("property")) { //$NON-NLS-1$
			String when = p.attribute("visible-when"); //$NON-NLS-1$
			if (when.isEmpty() || Boolean.TRUE.equals(((Value<?>) element.property(when)).content()))
				names.add(p.attribute("name")); //$NON-NLS-1$
		}
		ElementForm form = new ElementForm(area, element, names);
		form.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return area;
	}
}
