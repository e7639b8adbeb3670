// Stand-in for Sapphire's diagram editor (not served): a page drawing (with draw2d) a node per
// element of the definition's list, naming it and listing the items of its item list, and a
// connection per element of its connection list to the node its target reference names. The
// toolbar adds and deletes nodes and runs the definition's action handlers (context "node": on
// the selected node, when its condition holds; "diagram": on the page). The selected node's
// element goes to the Properties view.
package org.eclipse.sapphire.ui.swt.gef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.ReferenceValue;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireCondition;
import org.eclipse.sapphire.ui.SapphireEditor;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.diagram.editor.DiagramNodePart;
import org.eclipse.sapphire.ui.diagram.editor.SapphireDiagramEditorPagePart;
import org.eclipse.sapphire.ui.swt.gef.presentation.DiagramPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class SapphireDiagramEditor extends EditorPart implements ISelectionProvider {

	private static final int COLUMNS = 4, WIDTH = 260, HEIGHT = 240;

	private final SapphireEditor editor;
	private final Element model;
	private final DefinitionLoader.Reference def;
	private final SapphireDiagramEditorPagePart part;
	private final Map<Element, Rectangle> places = new HashMap<>();
	private final Map<Element, IFigure> figures = new HashMap<>();
	private final Map<SapphirePart, SapphireActionHandler> handlers = new HashMap<>();
	private final Map<ToolItem, DefinitionLoader.Reference> actionItems = new HashMap<>();
	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<>();
	private List<DiagramNodePart> selection = new ArrayList<>();
	private FigureCanvas canvas;
	private Layer nodes;
	private ConnectionLayer connections;
	private ToolItem deleteItem;
	private Font bold;
	private boolean renderQueued;
	private final Listener modelListener = new Listener() {
		@Override
		public void handle(Event event) {
			queueRender();
		}
	};
	private final Listener enablementListener = new Listener() {
		@Override
		public void handle(Event event) {
			Display.getDefault().asyncExec(() -> updateActions());
		}
	};

	public SapphireDiagramEditor(SapphireEditor editor, Element model, DefinitionLoader.Reference def) {
		this.editor = editor;
		this.model = model;
		this.def = def;
		part = new SapphireDiagramEditorPagePart(editor, model, def.attribute("list")); //$NON-NLS-1$
	}

	public SapphireDiagramEditorPagePart getPart() {
		return part;
	}

	public SapphireEditor getEditor() {
		return editor;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(def.attribute("label")); //$NON-NLS-1$
		site.setSelectionProvider(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		c.setLayout(layout);
		ToolBar bar = new ToolBar(c, SWT.FLAT | SWT.WRAP);
		ToolItem add = new ToolItem(bar, SWT.PUSH);
		add.setText("Add " + def.attribute("node-label")); //$NON-NLS-1$ //$NON-NLS-2$
		add.addListener(SWT.Selection, e -> {
			Element element = part.getList().insert();
			render();
			select(element);
		});
		deleteItem = new ToolItem(bar, SWT.PUSH);
		deleteItem.setText("Delete"); //$NON-NLS-1$
		deleteItem.addListener(SWT.Selection, e -> {
			for (DiagramNodePart node : new ArrayList<>(selection))
				part.getList().remove(node.getModelElement());
			selectParts(new ArrayList<>());
		});
		for (DefinitionLoader.Reference handlerDef : def.children("action-handler")) { //$NON-NLS-1$
			ToolItem item = new ToolItem(bar, SWT.PUSH);
			item.setText(handlerDef.attribute("label")); //$NON-NLS-1$
			actionItems.put(item, handlerDef);
			item.addListener(SWT.Selection, e -> runHandler(handlerDef));
		}
		canvas = new FigureCanvas(c);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		canvas.setBackground(ColorConstants.white);
		FontData fd = canvas.getFont().getFontData()[0];
		bold = new Font(canvas.getDisplay(), fd.getName(), fd.getHeight(), SWT.BOLD);
		LayeredPane pane = new LayeredPane();
		nodes = new Layer();
		nodes.setLayoutManager(new XYLayout());
		connections = new ConnectionLayer();
		pane.add(nodes);
		pane.add(connections);
		pane.addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent me) {
				if (me.getSource() == pane)
					selectParts(new ArrayList<>());
			}
		});
		canvas.setContents(pane);
		model.attach(modelListener);
		render();
	}

	/** The part a node handler runs on: the selected node, or the page for a diagram handler. */
	private SapphirePart target(DefinitionLoader.Reference handlerDef) {
		if ("diagram".equals(handlerDef.attribute("context"))) //$NON-NLS-1$ //$NON-NLS-2$
			return part;
		return selection.size() == 1 ? selection.get(0) : null;
	}

	private SapphireActionHandler handler(DefinitionLoader.Reference handlerDef, SapphirePart target) {
		SapphireActionHandler h = handlers.get(target);
		if (h == null || !h.getAction().getId().equals(handlerDef.attribute("id"))) { //$NON-NLS-1$
			h = (SapphireActionHandler) handlerDef.instantiate("class"); //$NON-NLS-1$
			h.init(new SapphireAction(handlerDef.attribute("id"), target), new ActionHandlerDef(handlerDef)); //$NON-NLS-1$
			h.attach(enablementListener);
			handlers.put(target, h);
		}
		return h;
	}

	private boolean enabled(DefinitionLoader.Reference handlerDef) {
		SapphirePart target = target(handlerDef);
		if (target == null || target.getModelElement().disposed())
			return false;
		SapphireCondition condition = (SapphireCondition) handlerDef.instantiate("condition"); //$NON-NLS-1$
		if (condition != null) {
			condition.init(target);
			if (!condition.getConditionState())
				return false;
		}
		return handler(handlerDef, target).isEnabled();
	}

	private void runHandler(DefinitionLoader.Reference handlerDef) {
		if (!enabled(handlerDef))
			return;
		SapphirePart target = target(handlerDef);
		handler(handlerDef, target).execute(new DiagramPresentation(target, getSite().getShell(), this));
		updateActions();
	}

	private void updateActions() {
		if (deleteItem == null || deleteItem.isDisposed())
			return;
		deleteItem.setEnabled(!selection.isEmpty());
		for (Map.Entry<ToolItem, DefinitionLoader.Reference> e : actionItems.entrySet())
			e.getKey().setEnabled(enabled(e.getValue()));
	}

	private void queueRender() {
		if (renderQueued)
			return;
		renderQueued = true;
		Display.getDefault().asyncExec(() -> {
			renderQueued = false;
			if (canvas != null && !canvas.isDisposed())
				render();
		});
	}

	private void render() {
		nodes.removeAll();
		connections.removeAll();
		figures.clear();
		List<DiagramNodePart> parts = part.getNodes();
		List<Element> elements = new ArrayList<>();
		for (DiagramNodePart p : parts)
			elements.add(p.getModelElement());
		places.keySet().retainAll(elements);
		selection.removeIf(p -> !parts.contains(p));
		for (DiagramNodePart p : parts) {
			Element e = p.getModelElement();
			IFigure figure = node(e);
			figure.addMouseListener(new MouseListener.Stub() {
				@Override
				public void mousePressed(MouseEvent me) {
					selectParts(new ArrayList<>(List.of(p)));
					me.consume();
				}
			});
			nodes.add(figure, places.computeIfAbsent(e, x -> freePlace()));
			figures.put(e, figure);
		}
		for (Element e : elements)
			for (Element c : (ElementList<?>) e.property(def.attribute("connections"))) { //$NON-NLS-1$
				Object target = ((ReferenceValue<?, ?>) c.property(def.attribute("connection-target"))).target(); //$NON-NLS-1$
				if (figures.containsKey(target)) {
					PolylineConnection connection = new PolylineConnection();
					connection.setSourceAnchor(new ChopboxAnchor(figures.get(e)));
					connection.setTargetAnchor(new ChopboxAnchor(figures.get(target)));
					connection.setTargetDecoration(new PolygonDecoration());
					connection.add(new Label(text(c, "Name")), new ConnectionLocator(connection, ConnectionLocator.MIDDLE)); //$NON-NLS-1$
					connections.add(connection);
				}
			}
		showSelection();
		updateActions();
	}

	private Rectangle freePlace() {
		for (int i = 0;; i++) {
			Rectangle r = new Rectangle(20 + i % COLUMNS * WIDTH, 20 + i / COLUMNS * HEIGHT, -1, -1);
			if (!places.containsValue(r))
				return r;
		}
	}

	/** A box with the node's label and a line per item, marked as the definition's item-marks say ("Flag=MARK,..."). */
	private IFigure node(Element e) {
		IFigure figure = new Layer();
		figure.setOpaque(true);
		figure.setBackgroundColor(ColorConstants.white);
		ToolbarLayout layout = new ToolbarLayout();
		layout.setSpacing(2);
		figure.setLayoutManager(layout);
		String name = text(e, def.attribute("node-name")); //$NON-NLS-1$
		Label title = new Label(name.isEmpty() ? "(no name)" : name); //$NON-NLS-1$
		title.setFont(bold);
		figure.add(title);
		for (Element item : (ElementList<?>) e.property(def.attribute("items"))) { //$NON-NLS-1$
			StringBuilder line = new StringBuilder();
			for (String p : def.attribute("item-label").split(",")) //$NON-NLS-1$ //$NON-NLS-2$
				line.append(text(item, p)).append(' ');
			for (String mark : def.attribute("item-marks").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
				String[] m = mark.split("="); //$NON-NLS-1$
				if (m.length == 2 && Boolean.TRUE.equals(((Value<?>) item.property(m[0])).content()))
					line.append(m[1]).append(' ');
			}
			figure.add(new Label(line.toString().trim()));
		}
		return figure;
	}

	private static String text(Element e, String property) {
		Property p = e.property(property);
		String s = p instanceof Value<?> v ? v.text() : null;
		return s == null ? "" : s; //$NON-NLS-1$
	}

	private void select(Element element) {
		for (DiagramNodePart p : part.getNodes())
			if (p.getModelElement() == element)
				selectParts(new ArrayList<>(List.of(p)));
	}

	public void selectParts(List<DiagramNodePart> parts) {
		selection = new ArrayList<>(parts);
		showSelection();
		updateActions();
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		for (ISelectionChangedListener l : selectionListeners)
			l.selectionChanged(event);
	}

	private void showSelection() {
		for (Map.Entry<Element, IFigure> e : figures.entrySet()) {
			boolean selected = selection.stream().anyMatch(p -> p.getModelElement() == e.getKey());
			e.getValue().setBorder(new LineBorder(selected ? ColorConstants.blue : ColorConstants.gray, selected ? 3 : 1));
		}
	}

	public ISelection getSelection() {
		List<Element> elements = new ArrayList<>();
		for (DiagramNodePart p : selection)
			elements.add(p.getModelElement());
		return new StructuredSelection(elements);
	}

	/**
	 * The body is empty, so a selection passed in is ignored: the highlighted nodes and what
	 * getSelection returns stay as they were, although the JFace ISelectionProvider contract says
	 * this call sets the provider's current selection.
	 */
	public void setSelection(ISelection selection) {
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class)
			return (T) new PropertiesViewPage();
		return super.getAdapter(adapter);
	}

	/** The diagram keeps no layout of its own to save. */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		if (canvas != null)
			canvas.setFocus();
	}

	@Override
	public void dispose() {
		model.detach(modelListener);
		if (bold != null)
			bold.dispose();
		super.dispose();
	}
}
