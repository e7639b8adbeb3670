package oracle.eclipse.tools.common.ui.diagram.actions;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Saves a graphical viewer's diagram as a PNG file the user chooses: its printable layers (the
 * figures and their connections) at full scale, or the given figure when the viewer has no layers.
 */
public class GraphEditorExportToImageAction extends Action {

	private final GraphicalViewer viewer;
	private final IFigure figure;
	private final Shell shell;
	private final String defaultImageName;

	/** A null shell means the shell of the viewer's control. */
	public GraphEditorExportToImageAction(GraphicalViewer viewer, IFigure figure, Shell shell, String defaultImageName) {
		super(Resources.exportToImage);
		this.viewer = viewer;
		this.figure = figure;
		this.shell = shell;
		this.defaultImageName = defaultImageName;
	}

	@Override
	public void run() {
		FileDialog dialog = new FileDialog(shell != null ? shell : viewer.getControl().getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.png" }); //$NON-NLS-1$
		dialog.setFileName(defaultImageName);
		dialog.setOverwrite(true);
		String path = dialog.open();
		if (path != null) {
			save(path);
		}
	}

	/** Writes the diagram to the PNG file at the path. */
	public void save(String path) {
		IFigure fig = figure;
		// The printable layers hold both the node figures and the connection layer, so the lines
		// are exported too; the given figure is used only when the registry has no layer manager.
		LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
		if (layers != null) {
			fig = layers.getLayer(LayerConstants.PRINTABLE_LAYERS);
		}
		// A freeform figure's extent also covers children placed at negative coordinates, which
		// its bounds may not.
		Rectangle r = fig instanceof FreeformFigure ? ((FreeformFigure) fig).getFreeformExtent().getCopy()
				: fig.getBounds().getCopy();
		// SWT rejects images with a zero width or height, so an empty diagram still gives a 1 by 1
		// image.
		Image image = new Image(viewer.getControl().getDisplay(), Math.max(r.width, 1), Math.max(r.height, 1));
		GC gc = new GC(image);
		SWTGraphics g = new SWTGraphics(gc);
		g.setBackgroundColor(ColorConstants.white);
		g.fillRectangle(0, 0, r.width, r.height);
		// Moves the extent's top-left corner to the image origin: an extent starting at (-40, 10)
		// is drawn 40 pixels right and 10 pixels up.
		g.translate(-r.x, -r.y);
		fig.paint(g);
		// The graphics and the GC are released before the image data is read, so the GC no longer
		// holds the image.
		g.dispose();
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(path, SWT.IMAGE_PNG);
		// The image holds a native resource and is freed once its data is written.
		image.dispose();
	}

	private static final class Resources extends NLS {
		public static String exportToImage;
		static {
			initializeMessages(GraphEditorExportToImageAction.class.getName(), Resources.class);
		}
	}
}
