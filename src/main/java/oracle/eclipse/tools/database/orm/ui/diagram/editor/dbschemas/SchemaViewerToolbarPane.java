/*
 * Builds the toolbar strip above a schema diagram: a background canvas that stretches
 * toolbarBgImage over its area, a filler canvas, a left toolbar holding a single scrapbook button,
 * and the link-style, zoom-combo and right toolbars made by inherited helpers. The constructor
 * calls setSizeVariables before any canvas is created, and the create methods size their figures
 * from paneHeight. Whenever the parent is resized, SchemaToolbarControlListener picks one, two or
 * three rows from the parent's width. It then places every child canvas by hand using fixed pixel
 * widths.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.database.orm.ui.diagram.actions.dbschemas.OpenScrapbookAction;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SchemaViewerToolbarPane extends NodeDiagramToolbarPane {

	/**
	 * Empty placeholder canvas that takes whatever width the other toolbars leave, as set in
	 * controlResized.
	 */
	private FigureCanvas leftFillToolBarCanvas;
	private FigureCanvas leftToolBarCanvas;

	// Left ToolBar components
	private Figure leftToolBarBGFigure;
	/**
	 * Image-only label used as a button. ToolBarMouseMotionListener swaps its image between
	 * openScrapbookImg and openScrapbookHoverImg.
	 */
	private Label openScrapbookBtn;
	private Image openScrapbookImg = OracleDBUIPlugin.getInstance().getImage(
			"icons/scrapbook.png");
	private Image openScrapbookHoverImg = OracleDBUIPlugin.getInstance()
			.getImage("icons/scrapbook-hover.png");

	/**
	 * Pixel width shared by the figures and the bounds of both left canvases.
	 */
	private final static int LEFT_TOOLBAR_WIDTH = 35;

	// below this width the toolbar wraps onto more than one row
	private static int wrappingMinSize = 323;

	protected int labelWidth = -1;
	protected int labelYPos = -1;

	public SchemaViewerToolbarPane(Composite parent) {
		// The inherited toolbarCanvas must exist first because every later create method parents
		// its canvas on it.
		this.toolbarCanvas = new Canvas(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		toolbarCanvas.setLayoutData(gd);
		toolbarCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				Rectangle imageRect = toolbarBgImage.getBounds();
				Rectangle rect = toolbarCanvas.getClientArea();
				event.gc.drawImage(toolbarBgImage, 0, 0, imageRect.width,
						imageRect.height, rect.x, rect.y, rect.width,
						rect.height);
			}
		});
		// The listener is on the parent and reads the parent's width, because the listener itself
		// changes toolbarCanvas's size through its layout data.
		parent.addControlListener(new SchemaToolbarControlListener());
		setSizeVariables();
		createLeftFillCanvas();
		createLeftToolBar();
		createLinkStyleToolBar();
		createZoomCombo(toolbarCanvas);
		createRightToolBar();
	}

	/**
	 * Creates a placeholder figure canvas that fills the toolbar space not
	 * taken by the other toolbars.
	 */
	private void createLeftFillCanvas() {
		// Scroll bars are turned off so the canvas only paints its background figure.
		leftFillToolBarCanvas = new FigureCanvas(toolbarCanvas);

		leftFillToolBarCanvas
				.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		leftFillToolBarCanvas
				.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
		ToolBarFigure leftFillBGFigure = new ToolBarFigure(this);
		leftFillBGFigure.setLayoutManager(new XYLayout());
		// Minimum and preferred sizes are equal, so the figure asks for exactly LEFT_TOOLBAR_WIDTH
		// by paneHeight.
		leftFillBGFigure.setMinimumSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftFillBGFigure.setPreferredSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftFillToolBarCanvas.setContents(leftFillBGFigure);
	}

	private void createLeftToolBar() {
		leftToolBarCanvas = new FigureCanvas(toolbarCanvas);

		leftToolBarCanvas
				.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		leftToolBarCanvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
		leftToolBarBGFigure = new ToolBarFigureWithSeparator(this, false);
		leftToolBarBGFigure.setLayoutManager(new XYLayout());
		leftToolBarBGFigure.setMinimumSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftToolBarBGFigure.setPreferredSize(new Dimension(
				LEFT_TOOLBAR_WIDTH, paneHeight));
		leftToolBarCanvas.setContents(leftToolBarBGFigure);

		// The button must be created before layout, since layoutLeftToolBarButtons adds
		// openScrapbookBtn to the figure.
		createLeftToolBarButtons();
		layoutLeftToolBarButtons();
	}

	/**
	 * Create the buttons in the left toolbar.
	 */
	private void createLeftToolBarButtons() {
		// open scrapbook
		createOpenScrapbookBtn();
	}

	private void createOpenScrapbookBtn() {
		this.openScrapbookBtn = new Label(openScrapbookImg);
		openScrapbookBtn.setToolTip(new Label(
				Resources.openSqlScrapbookTooltip));
		openScrapbookBtn.setOpaque(false);
		openScrapbookBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
				this, openScrapbookBtn, openScrapbookImg, openScrapbookHoverImg,
				new HoverCondition(this)));
		// Stub lets only mousePressed be overridden, so the action fires on press rather than on
		// release.
		openScrapbookBtn.addMouseListener(new MouseListener.Stub() {
			public void mousePressed(MouseEvent me) {
				// The cast throws ClassCastException if the graphical editor is not a
				// SchemaDiagramEditor.
				Schema schema = ((SchemaDiagramEditor) getGraphicalEditor()).getSchema();
				OpenScrapbookAction action = new OpenScrapbookAction(schema);
				action.run();
				// Returns keyboard focus to the diagram viewer after the scrapbook action runs.
				viewer.getControl().forceFocus();
			}
		});
	}

	private void layoutLeftToolBarButtons() {
		int xinset = 5;
		// Centers the 22-pixel-high button vertically. For example, a paneHeight of 30 gives y =
		// 4.
		int y = (paneHeight - 22) / 2;
		int nextX = xinset;
		// Fully qualified because the SWT Rectangle is imported. This is the XYLayout constraint:
		// 24 by 22 pixels at (5, y).
		org.eclipse.draw2d.geometry.Rectangle r = new org.eclipse.draw2d.geometry.Rectangle(
				nextX, y, 24, 22);
		leftToolBarBGFigure.add(openScrapbookBtn, r);
	}

	private class SchemaToolbarControlListener implements ControlListener {

		@Override
		public void controlMoved(ControlEvent e) {
		}

		/**
		 * Sets the coordinates of the various buttons on the toolbar based on
		 * the width of the toolbar.
		 */
		@Override
		public void controlResized(ControlEvent e) {
			// Uses the parent's width, because toolbarCanvas's own size is what is being set here.
			int width = toolbarCanvas.getParent().getSize().x;
			int height = 0;
			int nRows = 1;
			// For example, width 400 gives one row, 300 gives two and 200 gives three. 228 is 35 +
			// 98 + 95, the narrowest width at which row one still leaves the right toolbar 95
			// pixels.
			if (width < wrappingMinSize) {
				if (width >= 228) {
					nRows = 2;
				} else {
					nRows = 3;
				}
			}
			height = nRows * paneHeight;
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.heightHint = height;
			gd.widthHint = width;
			// A fresh GridData carries the new height and width hints. They take effect when the
			// parent next lays out.
			toolbarCanvas.setLayoutData(gd);
			// Vertical offset that centers the 16-pixel-high combo within a row.
			int topMargin = (paneHeight - 16) / 2;
			if (nRows == 1) {
				// One row is filled right to left. With width 500: the right toolbar sits at 405,
				// the combo at 310, link style at 212, the left toolbar at 177, and the filler
				// spans 0 to 177.
				int x = width;
				rightToolBarCanvas.setBounds(x - 95, 0,
						95, paneHeight);
				x -= 95;

				comboParent.setBounds(x - 95, topMargin,
						95, 16);
				x -= 95;
				linkStyleToolBarCanvas.setBounds(x - 98, 0,
					98, paneHeight);
				x -= 98;

				leftToolBarCanvas.setBounds(x - LEFT_TOOLBAR_WIDTH, 0,
						LEFT_TOOLBAR_WIDTH, paneHeight);

				leftFillToolBarCanvas.setBounds(0, 0, x - LEFT_TOOLBAR_WIDTH,
						paneHeight);
			} else if (nRows == 2) {

				// Row one holds left, link style and the right toolbar. Row two holds the combo at
				// x 0 and the filler from x 95.
				leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH,
						paneHeight);

				linkStyleToolBarCanvas.setBounds(LEFT_TOOLBAR_WIDTH,
					0, 98, paneHeight);

				// The right toolbar takes the rest of row one. Width 300 gives rightWidth 167,
				// starting at x 133.
				int rightWidth = width - LEFT_TOOLBAR_WIDTH - 98;
				rightToolBarCanvas.setBounds(width - rightWidth, 0, rightWidth,
						paneHeight);

				int x = Math.max(width - 95, 0);

				comboParent.setBounds(0, paneHeight + topMargin,
						95, 16);

				leftFillToolBarCanvas.setBounds(95, paneHeight, x, paneHeight);
			} else {
				// Three rows: left and link style on row one, the right toolbar at full width on
				// row two, and the combo with the filler on row three.
				leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH,
						paneHeight);

				linkStyleToolBarCanvas.setBounds(LEFT_TOOLBAR_WIDTH,
						0, 98, paneHeight);

				rightToolBarCanvas.setBounds(0, paneHeight, width, paneHeight);

				int x = Math.max(width - 95, 0);

				comboParent.setBounds(0, paneHeight * 2 + topMargin,
						95, 16);

				leftFillToolBarCanvas.setBounds(95, paneHeight * 2, x, paneHeight);
			}

		}
	}

	/**
	 * NLS fills openSqlScrapbookTooltip from the message bundle whose base name is the outer
	 * class's name.
	 */
	private static final class Resources extends NLS {
		public static String openSqlScrapbookTooltip;

		static {
			initializeMessages(SchemaViewerToolbarPane.class.getName(),
					Resources.class);
		}
	}
}
