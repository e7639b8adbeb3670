// Stand-in for Sapphire's form rendering (not served): a plain form of an element's properties.
// A value is a text field, a check box (Boolean) or a combo (possible values, element references);
// a list of elements holding only values is a grid of rows, another list a group per element, an
// element property a group; lists and element properties have add and remove buttons. Each element
// shows the problems of its own properties in red. The form follows the model's changes.
package org.eclipse.sapphire.ui.forms.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementHandle;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementReference;
import org.eclipse.sapphire.ElementReferenceService;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Derived;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class ElementForm {

	private final Composite composite;
	private final Element element;
	private final List<String> names;
	private final List<Runnable> updaters = new ArrayList<>();
	private final Listener listener;
	private Runnable layoutListener;
	private boolean updating, rebuildQueued, updateQueued;

	/** A form of the named properties of the element (all but transient ones when names is null). */
	public ElementForm(Composite parent, Element element, List<String> names) {
		this.element = element;
		this.names = names;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		listener = new Listener() {
			@Override
			public void handle(Event event) {
				if (event instanceof PropertyContentEvent e)
					queue(e.property() instanceof ElementList || e.property() instanceof ElementHandle);
			}
		};
		element.attach(listener);
		composite.addListener(SWT.Dispose, e -> element.detach(listener));
		build();
	}

	public Composite getControl() {
		return composite;
	}

	/** Run after the form was built again (to resize a scrolled parent). */
	public void setLayoutListener(Runnable layoutListener) {
		this.layoutListener = layoutListener;
	}

	private void queue(boolean rebuild) {
		Display display = composite.getDisplay();
		if (rebuild ? rebuildQueued : updateQueued)
			return;
		if (rebuild)
			rebuildQueued = true;
		else
			updateQueued = true;
		display.asyncExec(() -> {
			if (composite.isDisposed())
				return;
			if (rebuild) {
				rebuildQueued = false;
				build();
			} else {
				updateQueued = false;
				update();
			}
		});
	}

	private void build() {
		for (Control c : composite.getChildren())
			c.dispose();
		updaters.clear();
		if (!element.disposed())
			fill(composite, element, names);
		update();
		composite.layout(true, true);
		if (layoutListener != null)
			layoutListener.run();
	}

	private void update() {
		updating = true;
		try {
			for (Runnable r : updaters)
				r.run();
		} finally {
			updating = false;
		}
	}

	private void fill(Composite parent, Element e, List<String> shown) {
		problems(parent, List.of(e));
		for (Property p : e.properties()) {
			PropertyDef def = p.definition();
			if (def instanceof TransientProperty || shown != null && !shown.contains(def.name()))
				continue;
			if (p instanceof Value<?> v) {
				new Label(parent, SWT.NONE).setText(label(def) + ":"); //$NON-NLS-1$
				Control c = valueControl(parent, v);
				if (c.getLayoutData() == null)
					c.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			} else if (p instanceof ElementList<?> list)
				list(group(parent, label(def)), list);
			else if (p instanceof ElementHandle<?> handle)
				handle(group(parent, label(def)), handle);
		}
	}

	private static Group group(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		return group;
	}

	private void list(Group group, ElementList<?> list) {
		List<PropertyDef> columns = new ArrayList<>();
		boolean flat = true;
		for (PropertyDef def : list.definition().getElementType().properties())
			if (def instanceof ValueProperty)
				columns.add(def);
			else if (!(def instanceof TransientProperty))
				flat = false;
		if (flat) {
			Composite grid = new Composite(group, SWT.NONE);
			grid.setLayout(new GridLayout(columns.size() + 1, false));
			grid.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			for (PropertyDef def : columns)
				new Label(grid, SWT.NONE).setText(label(def));
			new Label(grid, SWT.NONE);
			for (Element child : list) {
				for (PropertyDef def : columns) {
					GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
					gd.widthHint = def.getTypeClass() == String.class ? 90 : 30;
					valueControl(grid, (Value<?>) child.property(def)).setLayoutData(gd);
				}
				removeButton(grid, () -> list.remove(child));
			}
			problems(group, new ArrayList<Element>(list));
		} else
			for (Element child : list) {
				Value<?> name = child.property("Name") instanceof Value<?> v ? v : null; //$NON-NLS-1$
				Group g = group(group, name != null && name.text() != null ? name.text() : child.type().getSimpleName());
				fill(g, child, null);
				removeButton(g, () -> list.remove(child));
			}
		addButton(group, () -> list.insert());
	}

	private void handle(Group group, ElementHandle<?> handle) {
		if (handle.content() == null)
			addButton(group, () -> handle.content(true));
		else {
			fill(group, handle.content(), null);
			removeButton(group, handle::clear);
		}
	}

	private void addButton(Composite parent, Runnable action) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText("Add"); //$NON-NLS-1$
		b.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, ((GridLayout) parent.getLayout()).numColumns, 1));
		b.addListener(SWT.Selection, e -> action.run());
	}

	private void removeButton(Composite parent, Runnable action) {
		Button b = new Button(parent, SWT.PUSH);
		b.setText("Remove"); //$NON-NLS-1$
		if (((GridLayout) parent.getLayout()).numColumns == 2)
			b.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		b.addListener(SWT.Selection, e -> action.run());
	}

	/** A red line with the problems of the elements' own properties. */
	private void problems(Composite parent, List<Element> elements) {
		Label label = new Label(parent, SWT.WRAP);
		label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, ((GridLayout) parent.getLayout()).numColumns, 1);
		label.setLayoutData(gd);
		updaters.add(() -> {
			if (label.isDisposed())
				return;
			Status.CompositeStatusFactory factory = Status.factoryForComposite();
			for (Element e : elements)
				if (!e.disposed())
					for (Property p : e.properties())
						factory.merge(p.validation());
			String text = factory.create().message();
			if (!text.equals(label.getText())) {
				label.setText(text);
				gd.exclude = text.isEmpty();
				label.setVisible(!text.isEmpty());
				composite.layout(true, true);
			}
		});
	}

	private Control valueControl(Composite parent, Value<?> v) {
		PropertyDef def = v.definition();
		if (def.getTypeClass() == Boolean.class) {
			Button b = new Button(parent, SWT.CHECK);
			b.setEnabled(!def.hasAnnotation(Derived.class));
			b.addListener(SWT.Selection, e -> v.write(String.valueOf(b.getSelection())));
			updaters.add(() -> {
				if (!b.isDisposed() && !v.disposed())
					b.setSelection(Boolean.TRUE.equals(v.content()));
			});
			return b;
		}
		if (v.service(PossibleValuesService.class) != null || def.hasAnnotation(ElementReference.class)) {
			Combo c = new Combo(parent, SWT.DROP_DOWN);
			c.addListener(SWT.Modify, e -> {
				if (!updating)
					v.write(c.getText());
			});
			c.addListener(SWT.FocusOut, e -> update());
			updaters.add(() -> {
				if (!c.isDisposed() && !v.disposed() && !c.isFocusControl()) {
					List<String> items = new ArrayList<>();
					if (v.service(PossibleValuesService.class) != null)
						items.addAll(v.service(PossibleValuesService.class).values());
					else
						items.addAll(ElementReferenceService.keys(v));
					c.setItems(items.toArray(new String[0]));
					c.setText(v.text() == null ? "" : v.text()); //$NON-NLS-1$
				}
			});
			return c;
		}
		boolean longString = def.hasAnnotation(LongString.class);
		Text t = new Text(parent, longString ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER);
		if (longString) {
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.heightHint = 120;
			gd.widthHint = 520;
			t.setLayoutData(gd);
		}
		t.addListener(SWT.Modify, e -> {
			if (!updating)
				v.write(t.getText());
		});
		t.addListener(SWT.FocusOut, e -> update());
		updaters.add(() -> {
			String text = v.text() == null ? "" : v.text(); //$NON-NLS-1$
			if (!t.isDisposed() && !v.disposed() && !t.isFocusControl() && !t.getText().equals(text))
				t.setText(text);
		});
		return t;
	}

	private static String label(PropertyDef def) {
		String l = def.getLabel(false);
		return l.isEmpty() ? l : Character.toUpperCase(l.charAt(0)) + l.substring(1);
	}

}
