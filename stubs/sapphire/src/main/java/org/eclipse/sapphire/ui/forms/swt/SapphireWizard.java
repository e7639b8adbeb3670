// Stand-in for Sapphire's SapphireWizard (not served): a wizard over a new element of the type, with
// the pages of its definition, each a plain form of the properties it names:
// <wizard label="..">
//   <page id=".." label=".." description=".." listener="a Listener of the page's part">
//     <property name="a value property"/>
//     <property name="a list property">
//       <property name="a value property of its elements" condition="a SapphireCondition"/>
//       <label text=".." condition=".."/>
//     </property>
//   </page>
// </wizard>
// A list shows a row per element with Remove, and Add. A page is complete while the properties it
// names (with the elements of its lists) are valid, and shows their first problem; when shown, it
// tells its part's listeners a FocusReceivedEvent. Finish executes the element (an
// ExecutableElement) and shows the Status it reports when that is not OK.
package org.eclipse.sapphire.ui.forms.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.ui.SapphireCondition;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SapphireWizard<M extends Element> extends Wizard {

	private final M element;
	private final DefinitionLoader.Reference def;

	public SapphireWizard(ElementType type, DefinitionLoader.Reference def) {
		this.element = type.instantiate();
		this.def = def;
		setWindowTitle(def.attribute("label")); //$NON-NLS-1$
	}

	public final M element() {
		return element;
	}

	@Override
	public void addPages() {
		for (DefinitionLoader.Reference page : def.children("page")) //$NON-NLS-1$
			addPage(new Page(page));
	}

	@Override
	public boolean performFinish() {
		Status status = ((ExecutableElement) element).execute(new ProgressMonitor());
		if (!status.ok())
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(status.message());
		return status.ok();
	}

	@Override
	public void dispose() {
		super.dispose();
		element.dispose();
	}

	private final class Page extends WizardPage {

		private final DefinitionLoader.Reference pageDef;
		private final SapphirePart part;
		private final List<Runnable> updaters = new ArrayList<>();
		private final Listener listener;
		private ScrolledComposite scrolled;
		private Composite body;
		private boolean updating, queued;

		Page(DefinitionLoader.Reference pageDef) {
			super(pageDef.attribute("id")); //$NON-NLS-1$
			this.pageDef = pageDef;
			setTitle(pageDef.attribute("label")); //$NON-NLS-1$
			setDescription(pageDef.attribute("description")); //$NON-NLS-1$
			part = new SapphirePart(null, element, SapphireWizard.this);
			Object l = pageDef.instantiate("listener"); //$NON-NLS-1$
			if (l != null)
				part.attach((Listener) l);
			listener = new Listener() {
				@Override
				public void handle(org.eclipse.sapphire.Event event) {
					validate();
					if (body != null && !queued) {
						queued = true;
						body.getDisplay().asyncExec(Page.this::update);
					}
				}
			};
			element.attach(listener);
			validate();
		}

		private void validate() {
			Status.CompositeStatusFactory factory = Status.factoryForComposite();
			for (DefinitionLoader.Reference p : pageDef.children("property")) { //$NON-NLS-1$
				Property property = element.property(p.attribute("name")); //$NON-NLS-1$
				factory.merge(property.validation());
				if (property instanceof ElementList<?> list)
					for (Element e : list)
						factory.merge(e.validation());
			}
			Status status = factory.create();
			setErrorMessage(status.ok() ? null : status.message().split("\n")[0]); //$NON-NLS-1$
			setPageComplete(status.ok());
		}

		@Override
		public void createControl(Composite parent) {
			scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL) {
				@Override
				public Point computeSize(int wHint, int hHint, boolean changed) {
					Point size = super.computeSize(wHint, hHint, changed);
					return new Point(size.x, Math.max(size.y, 420)); // room for some rows
				}
			};
			scrolled.setExpandHorizontal(true);
			scrolled.setExpandVertical(true);
			body = new Composite(scrolled, SWT.NONE);
			body.setLayout(new GridLayout(2, false));
			scrolled.setContent(body);
			for (DefinitionLoader.Reference p : pageDef.children("property")) { //$NON-NLS-1$
				Property property = element.property(p.attribute("name")); //$NON-NLS-1$
				if (property instanceof ElementList<?> list)
					list(p, list);
				else
					field(body, (Value<?>) property);
			}
			update();
			scrolled.addListener(SWT.Resize, e -> fit());
			setControl(scrolled);
		}

		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			if (visible)
				part.broadcast(new SapphirePart.FocusReceivedEvent(part));
		}

		@Override
		public void dispose() {
			element.detach(listener);
			super.dispose();
		}

		private void update() {
			queued = false;
			updating = true;
			try {
				for (Runnable r : new ArrayList<>(updaters))
					r.run();
			} finally {
				updating = false;
			}
		}

		private void relayout() {
			body.layout(true, true);
			fit();
		}

		/** The content's height at the visible width, for the scroll bar. */
		private void fit() {
			int width = scrolled.getClientArea().width;
			scrolled.setMinSize(body.computeSize(width > 0 ? width : SWT.DEFAULT, SWT.DEFAULT));
		}

		/** A group with a row per element of the list, each with a Remove button, and an Add button. */
		private void list(DefinitionLoader.Reference listDef, ElementList<?> list) {
			Group group = new Group(body, SWT.NONE);
			group.setText(label(list));
			group.setLayout(new GridLayout(1, false));
			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
			gd.widthHint = 640;
			group.setLayoutData(gd);
			int[] count = { list.size() };
			Runnable fill = () -> {
				for (Control c : group.getChildren())
					c.dispose();
				Control first = null;
				for (Element child : list)
					first = row(group, listDef, child);
				if (list.size() > count[0])
					first.setFocus();
				count[0] = list.size();
				Button add = new Button(group, SWT.PUSH);
				add.setText("Add"); //$NON-NLS-1$
				add.addListener(SWT.Selection, e -> list.insert());
				relayout();
			};
			fill.run();
			list.attach(new Listener() {
				@Override
				public void handle(org.eclipse.sapphire.Event event) {
					group.getDisplay().asyncExec(() -> {
						if (!group.isDisposed())
							fill.run();
					});
				}
			});
		}

		/** The fields without condition, then those whose condition holds, again when what they depend on changes. */
		private Control row(Group group, DefinitionLoader.Reference listDef, Element child) {
			Composite row = new Composite(group, SWT.NONE);
			row.setLayout(new RowLayout());
			row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			Composite shown = new Composite(group, SWT.NONE);
			shown.setLayout(new RowLayout());
			shown.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			SapphirePart childPart = new SapphirePart(part, child, null);
			List<SapphireCondition> conditions = new ArrayList<>();
			List<DefinitionLoader.Reference> conditional = new ArrayList<>();
			List<DefinitionLoader.Reference> items = listDef.children("property"); //$NON-NLS-1$
			items.addAll(listDef.children("label")); //$NON-NLS-1$
			for (DefinitionLoader.Reference p : items) {
				SapphireCondition condition = (SapphireCondition) p.instantiate("condition"); //$NON-NLS-1$
				if (condition == null)
					field(row, (Value<?>) child.property(p.attribute("name"))); //$NON-NLS-1$
				else {
					condition.init(childPart);
					conditions.add(condition);
					conditional.add(p);
				}
			}
			Button remove = new Button(row, SWT.PUSH);
			remove.setText("Remove"); //$NON-NLS-1$
			remove.addListener(SWT.Selection, e -> ((ElementList<?>) child.parent()).remove(child));
			Runnable fill = () -> {
				for (Control c : shown.getChildren())
					c.dispose();
				for (int i = 0; i < conditional.size(); i++)
					if (conditions.get(i).getConditionState()) {
						DefinitionLoader.Reference p = conditional.get(i);
						if (p.attribute("name").isEmpty()) //$NON-NLS-1$
							new Label(shown, SWT.NONE).setText(p.attribute("text")); //$NON-NLS-1$
						else
							field(shown, (Value<?>) child.property(p.attribute("name"))); //$NON-NLS-1$
					}
				relayout();
			};
			fill.run();
			List<String> dependencies = new ArrayList<>();
			for (SapphireCondition c : conditions)
				for (String d : c.getDependencies())
					if (!dependencies.contains(d))
						dependencies.add(d);
			Listener dependencyListener = new Listener() {
				@Override
				public void handle(org.eclipse.sapphire.Event event) {
					shown.getDisplay().asyncExec(() -> {
						if (!shown.isDisposed())
							fill.run();
					});
				}
			};
			for (String d : dependencies)
				child.property(d).attach(dependencyListener);
			row.addListener(SWT.Dispose, e -> {
				for (String d : dependencies)
					if (!child.disposed())
						child.property(d).detach(dependencyListener);
			});
			return ((Composite) row.getChildren()[0]).getChildren()[1];
		}

		/** A label and a check box (Boolean), combo (possible values) or text field. */
		private void field(Composite parent, Value<?> v) {
			boolean grid = parent == body;
			Composite owner = parent;
			if (!grid) {
				owner = new Composite(parent, SWT.NONE);
				owner.setLayout(new GridLayout(2, false));
			}
			boolean longString = v.definition().hasAnnotation(LongString.class);
			Label label = new Label(owner, SWT.NONE);
			label.setText(label(v) + ":"); //$NON-NLS-1$
			label.setLayoutData(new GridData(SWT.BEGINNING, longString ? SWT.TOP : SWT.CENTER, false, false));
			Control control;
			Runnable update;
			if (v.definition().getTypeClass() == Boolean.class) {
				Button b = new Button(owner, SWT.CHECK);
				b.addListener(SWT.Selection, e -> v.write(String.valueOf(b.getSelection())));
				update = () -> b.setSelection(Boolean.TRUE.equals(v.content()));
				control = b;
			} else if (v.service(PossibleValuesService.class) != null) {
				Combo c = new Combo(owner, SWT.DROP_DOWN);
				c.setItems(v.service(PossibleValuesService.class).values().toArray(new String[0]));
				c.setVisibleItemCount(15);
				c.addListener(SWT.Modify, e -> {
					if (!updating)
						v.write(c.getText());
				});
				c.addListener(SWT.FocusOut, e -> update());
				update = () -> {
					if (!c.isFocusControl())
						c.setText(v.text() == null ? "" : v.text()); //$NON-NLS-1$
				};
				control = c;
			} else {
				Text t = new Text(owner, longString ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER);
				GridData gd = new GridData(SWT.FILL, longString ? SWT.FILL : SWT.CENTER, true, longString);
				gd.widthHint = longString ? 500 : grid ? 250 : v.definition().getTypeClass() == Integer.class ? 30 : 120;
				gd.heightHint = longString ? 200 : SWT.DEFAULT;
				t.setLayoutData(gd);
				t.addListener(SWT.Modify, e -> {
					if (!updating)
						v.write(t.getText());
				});
				t.addListener(SWT.FocusOut, e -> update());
				update = () -> {
					String text = v.text() == null ? "" : v.text(); //$NON-NLS-1$
					if (!t.isFocusControl() && !t.getText().equals(text))
						t.setText(text);
				};
				control = t;
			}
			updaters.add(update);
			control.addListener(SWT.Dispose, e -> updaters.remove(update));
			update.run();
		}

		private String label(Property p) {
			String l = p.definition().getLabel(false);
			return l.isEmpty() ? l : Character.toUpperCase(l.charAt(0)) + l.substring(1);
		}
	}
}
