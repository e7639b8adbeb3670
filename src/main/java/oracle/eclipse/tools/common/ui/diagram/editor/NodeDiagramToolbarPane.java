/*
 * Builds the strip of controls above a node diagram. Subclasses create toolbarCanvas and then call
 * setSizeVariables before the toolbar-making methods, since those paint with toolbarBgImage and
 * position buttons by paneHeight. The buttons are draw2d labels on small figure canvases, and the
 * zoom level is an SWT label that pops up a menu. Clicks do nothing until setGraphicalEditor binds
 * the editor. After that they call back into the editor for link routing, zoom, refresh and image
 * export, and the zoom label follows the editor's zoom manager.
 */
package oracle.eclipse.tools.common.ui.diagram.editor;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The toolbar above a node diagram. Subclasses create {@link #toolbarCanvas} and lay out in it the
 * pieces made here: the link style toolbar (straight or right-angled links), the zoom level and the
 * right toolbar (refresh, export to image). The pieces act once the editor is set.
 */
public abstract class NodeDiagramToolbarPane {

	/**
	 * Parent of every figure canvas made here. A subclass must create it before setSizeVariables
	 * or any toolbar-making method runs.
	 */
	protected Canvas toolbarCanvas;
	protected Image toolbarBgImage;
	protected int paneHeight;
	protected FigureCanvas linkStyleToolBarCanvas;
	protected FigureCanvas rightToolBarCanvas;
	protected Composite comboParent;
	protected GraphicalViewer viewer;
	private NodeDiagramEditor editor;
	private org.eclipse.swt.widgets.Label zoomLabel;
	private Label straightBtn, manhattanBtn;

	/** Sets the row height and makes the background image of the toolbars. */
	protected void setSizeVariables() {
		// Row height in pixels. Buttons are centred in it, e.g. a 22-pixel button sits at y = (30
		// - 22) / 2 = 4.
		paneHeight = 30;
		// A strip one pixel wide holding a vertical gradient from white to the button colour. Each
		// toolbar background stretches it across its own width.
		toolbarBgImage = new Image(toolbarCanvas.getDisplay(), 1, paneHeight);
		GC gc = new GC(toolbarBgImage);
		gc.setForeground(ColorConstants.white);
		gc.setBackground(ColorConstants.button);
		gc.fillGradientRectangle(0, 0, 1, paneHeight, true);
		gc.dispose();
		// The image holds an OS resource, so it is freed together with the toolbar canvas.
		toolbarCanvas.addDisposeListener(e -> toolbarBgImage.dispose());
	}

	public Image getToolbarBgImage() {
		return toolbarBgImage;
	}

	public NodeDiagramEditor getGraphicalEditor() {
		return editor;
	}

	/** Binds the toolbar to the editor once its viewer exists. */
	public void setGraphicalEditor(NodeDiagramEditor editor) {
		this.editor = editor;
		// Needs the editor's part control to exist, since the viewer and zoom manager come from
		// it. Also needs createZoomCombo to have run, because zoomLabel is written here.
		this.viewer = editor.getViewer();
		final ZoomManager zoomManager = editor.getZoomManager();
		zoomLabel.setText(zoomManager.getZoomAsText() + " \u25BE"); //$NON-NLS-1$
		// Keeps the label in step with zoom changes from any source, such as the editor's context
		// menu. The trailing triangle marks the label as a drop-down.
		zoomManager.addZoomListener(zoom -> zoomLabel.setText(zoomManager.getZoomAsText() + " \u25BE")); //$NON-NLS-1$
	}

	protected void createLinkStyleToolBar() {
		linkStyleToolBarCanvas = createToolBarCanvas();
		Figure bg = (Figure) linkStyleToolBarCanvas.getContents();
		straightBtn = createButton(bg, Resources.straightLinks, 8, STRAIGHT, () -> setManhattanLinks(false));
		manhattanBtn = createButton(bg, Resources.rightAngleLinks, 48, MANHATTAN, () -> setManhattanLinks(true));
		// Straight links start out framed as the current style.
		straightBtn.setBorder(new LineBorder(ColorConstants.gray));
	}

	private void setManhattanLinks(boolean manhattan) {
		editor.setManhattanLinks(manhattan);
		// Exactly one of the two buttons carries the gray frame, marking the chosen style.
		straightBtn.setBorder(manhattan ? null : new LineBorder(ColorConstants.gray));
		manhattanBtn.setBorder(manhattan ? new LineBorder(ColorConstants.gray) : null);
	}

	/**
	 * Glyph kinds for createButton. Any value other than the first three draws the export glyph.
	 */
	private static final int STRAIGHT = 0, MANHATTAN = 1, REFRESH = 2, EXPORT = 3;

	/** A 24 by 22 button drawn as a small glyph of the given kind. */
	private Label createButton(Figure bg, String tooltip, int x, final int glyph, final Runnable run) {
		final Label button = new Label() {
			@Override
			protected void paintFigure(Graphics g) {
				super.paintFigure(g);
				// The glyph area is the bounds shrunk by 6 pixels on the left and right and 5 on
				// the top and bottom. In a 24 by 22 button this leaves a 12 by 12 square.
				Rectangle r = getBounds().getCopy().shrink(6, 5);
				Point c = r.getCenter();
				g.setForegroundColor(ColorConstants.black);
				if (glyph == STRAIGHT) {
					g.drawLine(r.x, r.bottom(), r.right(), r.y);
				} else if (glyph == MANHATTAN) {
					g.drawPolyline(new int[] { r.x, r.bottom(), c.x, r.bottom(), c.x, r.y, r.right(), r.y });
				} else if (glyph == REFRESH) {
					// An open circle of 280 degrees starting at 60 degrees, with a small
					// right-pointing chevron at its top as the arrowhead.
					g.drawArc(r, 60, 280);
					g.drawPolyline(new int[] { c.x + 1, r.y - 3, c.x + 4, r.y, c.x + 1, r.y + 3 });
				} else {
					g.drawRectangle(r);
					// A framed picture with a zig-zag line running from the lower left, through
					// points near the centre, to the lower right.
					g.drawPolyline(new int[] { r.x, r.bottom() - 2, c.x - 2, c.y, c.x + 1, c.y + 3, c.x + 4, r.y + 3, r.right(), r.bottom() - 2 });
				}
			}
		};
		button.setToolTip(new Label(tooltip));
		button.addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent me) {
				// Every action calls into the editor, so clicks made before setGraphicalEditor are
				// ignored.
				if (editor != null) {
					run.run();
				}
			}
		});
		// The constraint is read by the background's XYLayout. x comes from the caller, and the
		// button is centred vertically in the row.
		bg.add(button, new Rectangle(x, (paneHeight - 22) / 2, 24, 22));
		return button;
	}

	/** The zoom level, a label that offers the zoom levels in a menu when clicked. */
	protected void createZoomCombo(Composite parent) {
		comboParent = new Composite(parent, SWT.BORDER);
		comboParent.setLayout(new FillLayout());
		zoomLabel = new org.eclipse.swt.widgets.Label(comboParent, SWT.CENTER);
		zoomLabel.setToolTipText(Resources.zoom);
		// The menu is built anew on each press, so its radio check always matches the current zoom
		// level.
		zoomLabel.addListener(SWT.MouseDown, e -> {
			if (editor == null) {
				return;
			}
			final ZoomManager zoomManager = editor.getZoomManager();
			Menu menu = new Menu(zoomLabel);
			for (final String level : zoomManager.getZoomLevelsAsText()) {
				MenuItem item = new MenuItem(menu, SWT.RADIO);
				item.setText(level);
				item.setSelection(level.equals(zoomManager.getZoomAsText()));
				item.addListener(SWT.Selection, ev -> zoomManager.setZoomAsText(level));
			}
			menu.setVisible(true);
		});
	}

	protected void createRightToolBar() {
		rightToolBarCanvas = createToolBarCanvas();
		Figure bg = (Figure) rightToolBarCanvas.getContents();
		createButton(bg, Resources.refresh, 8, REFRESH, () -> editor.refresh());
		createButton(bg, Resources.exportTooltip, 40, EXPORT, () -> {
			// The model must be set and the diagram edit part must have a figure. The action still
			// prefers the viewer's printable layers to this figure when the viewer has a layer
			// manager.
			NodeDiagramModel model = editor.getModel();
			IFigure figure = ((GraphicalEditPart) editor.getModelEditPart()).getFigure();
			// A null shell makes the action use the viewer's shell. The default name comes from
			// getDefaultImageName, e.g. a model named Orders is offered as Orders.png unless a
			// subclass overrides it.
			new GraphEditorExportToImageAction(viewer, figure, null,
					editor.getDefaultImageName(model.getModelName())).run();
		});
	}

	/** A figure canvas in the toolbar with a background figure laid out by coordinates. */
	private FigureCanvas createToolBarCanvas() {
		// Each canvas is a child of toolbarCanvas, and the subclass positions it.
		FigureCanvas canvas = new FigureCanvas(toolbarCanvas);
		canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		canvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
		Figure bg = new Figure() {
			@Override
			protected void paintFigure(Graphics g) {
				Rectangle r = getBounds();
				// Stretches the one-pixel gradient strip over the figure's full bounds.
				g.drawImage(toolbarBgImage, 0, 0, 1, paneHeight, r.x, r.y, r.width, r.height);
			}
		};
		// XYLayout places each button at the rectangle that createButton passes as its constraint.
		bg.setLayoutManager(new XYLayout());
		canvas.setContents(bg);
		return canvas;
	}

	private static final class Resources extends NLS {
		public static String straightLinks;
		public static String rightAngleLinks;
		public static String zoom;
		public static String refresh;
		public static String exportTooltip;
		static {
			initializeMessages(NodeDiagramToolbarPane.class.getName(), Resources.class);
		}
	}
}
