package oracle.eclipse.tools.common.ui.diagram.editor;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePart;
import oracle.eclipse.tools.common.ui.diagram.parts.RelationshipPart;
import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only GEF editor showing a {@link NodeDiagramModel} under a toolbar pane: root nodes as
 * boxes, child nodes as their rows, relationships as lines, with zoom, link style and a context
 * menu that subclasses fill.
 */
public abstract class NodeDiagramEditor extends GraphicalEditor {

	private NodeDiagramModel model;
	private NodeDiagramToolbarPane toolbarPane;

	public NodeDiagramEditor() {
		// The edit domain is set here, before any control or viewer is made.
		setEditDomain(new DefaultEditDomain(this));
	}

	/** Creates the toolbar pane above the diagram in the given parent. */
	public abstract NodeDiagramToolbarPane createToolbarPane(Composite parent);

	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// No margins or spacing, so the toolbar pane and the viewer sit flush.
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		composite.setLayout(layout);
		// The pane is made first so it takes the grid's top row, above the viewer control that
		// super.createPartControl adds.
		toolbarPane = createToolbarPane(composite);
		super.createPartControl(composite);
		getGraphicalViewer().getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// The pane is bound only after the viewer exists, since binding reads the viewer and its
		// zoom manager.
		toolbarPane.setGraphicalEditor(this);
	}

	/** The diagram is read-only: none of GEF's editing actions are made. */
	@Override
	protected void createActions() {
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// getZoomManager and setManhattanLinks cast the root to ScalableFreeformRootEditPart, so
		// another root breaks them.
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object obj) {
				if (obj instanceof NodeDiagramModel) {
					return new NodeDiagramPart((NodeDiagramModel) obj);
				}
				if (obj instanceof NodeRelationship) {
					return new RelationshipPart((NodeRelationship) obj);
				}
				// Any other model object is taken to be a Node; other types fail the cast.
				return new NodePart((Node) obj);
			}
		});
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing and refilled by populateCanvasContextMenu, so
		// the zoom checks match the current zoom.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(mgr -> populateCanvasContextMenu(mgr));
		viewer.setContextMenu(menu);
	}

	@Override
	protected void initializeGraphicalViewer() {
		// The model may be set before the viewer exists; it is shown here once the viewer is made.
		if (model != null) {
			getGraphicalViewer().setContents(model);
		}
	}

	public void setModel(NodeDiagramModel model) {
		this.model = model;
		// Before the viewer exists the model is only kept, for initializeGraphicalViewer.
		if (getGraphicalViewer() != null) {
			getGraphicalViewer().setContents(model);
		}
	}

	public NodeDiagramModel getModel() {
		return model;
	}

	public GraphicalViewer getViewer() {
		return getGraphicalViewer();
	}

	/** The edit part of the whole diagram. */
	public EditPart getModelEditPart() {
		return getGraphicalViewer().getContents();
	}

	public ZoomManager getZoomManager() {
		return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
	}

	/** Draws the relationships with right-angled bends, or as straight lines. */
	public void setManhattanLinks(boolean manhattan) {
		ConnectionLayer layer = (ConnectionLayer) ((ScalableFreeformRootEditPart) getGraphicalViewer()
				.getRootEditPart()).getLayer(LayerConstants.CONNECTION_LAYER);
		layer.setConnectionRouter(manhattan ? new ManhattanConnectionRouter() : ConnectionRouter.NULL);
	}

	/** Selects and reveals the node the model gives for the object, if it has one. */
	public void selectObject(Object obj) {
		// Only root nodes can be found, because the model searches its top-level nodes alone.
		Node node = model == null ? null : model.getModelObject(obj);
		EditPart part = node == null ? null : (EditPart) getGraphicalViewer().getEditPartRegistry().get(node);
		if (part != null) {
			getGraphicalViewer().select(part);
			getGraphicalViewer().reveal(part);
		}
	}

	/** Fills the diagram's context menu, each time it is shown. */
	public void populateCanvasContextMenu(IMenuManager menuMgr) {
		addZoomSubMenu(menuMgr);
	}

	protected void addZoomSubMenu(IMenuManager menuMgr) {
		final ZoomManager zoomManager = getZoomManager();
		MenuManager zoomMenu = new MenuManager(Resources.zoom);
		zoomMenu.add(new ZoomInAction(zoomManager));
		zoomMenu.add(new ZoomOutAction(zoomManager));
		zoomMenu.add(new Separator());
		for (final String level : zoomManager.getZoomLevelsAsText()) {
			IAction action = new Action(level, IAction.AS_RADIO_BUTTON) {
				@Override
				public void run() {
					zoomManager.setZoomAsText(level);
				}
			};
			// The radio check is taken from the current zoom each time the menu is built.
			action.setChecked(level.equals(zoomManager.getZoomAsText()));
			zoomMenu.add(action);
		}
		menuMgr.add(zoomMenu);
	}

	/** The file name an exported image of the named model is offered under. */
	protected String getDefaultImageName(String modelName) {
		return modelName + ".png"; //$NON-NLS-1$
	}

	/** Builds the model anew from the input and shows it. */
	public void refresh() {
		try {
			// The input must be a NodeDiagramEditorInput. If the refresh is interrupted it is
			// logged and the diagram keeps its old model.
			setModel(((NodeDiagramEditorInput) getEditorInput()).refreshModel());
		} catch (InterruptedException e) {
			LoggingService.logException(Resources.refreshInterrupted, e);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public boolean isDirty() {
		// The diagram is never dirty, so save is never offered and doSave does nothing.
		return false;
	}

	private static final class Resources extends NLS {
		public static String zoom;
		public static String refreshInterrupted;
		static {
			initializeMessages(NodeDiagramEditor.class.getName(), Resources.class);
		}
	}
}
