/*
 * Prints an editor's diagram. run asks the editor for its graphical viewer and opens the print
 * dialog on the viewer's shell. When a printer is chosen, it runs a GEF print operation that
 * scales the diagram to fit the page, using the editor's title as the job name.
 */
package oracle.eclipse.tools.common.ui.diagram.actions;

import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.print.PrintGraphicalViewerOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IEditorPart;

/**
 * Prints a graphical editor's diagram, fitted to the page, on the printer chosen in the print
 * dialog.
 */
public class GraphicalEditorPrintAction extends Action {

	private final IEditorPart editor;

	public GraphicalEditorPrintAction(IEditorPart editor) {
		super(Resources.print);
		this.editor = editor;
	}

	@Override
	public void run() {
		// Precondition: the editor must adapt to a GraphicalViewer, because that viewer's control
		// supplies the print dialog's parent shell.
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		PrinterData data = new PrintDialog(viewer.getControl().getShell(), SWT.NONE).open();
		// A null result means the dialog was cancelled, so nothing is printed and no printer is
		// created.
		if (data != null) {
			Printer printer = new Printer(data);
			PrintGraphicalViewerOperation op = new PrintGraphicalViewerOperation(printer, viewer);
			op.setPrintMode(PrintFigureOperation.FIT_PAGE);
			op.run(editor.getTitle());
			// The printer is created for this one job and is disposed once the operation returns.
			printer.dispose();
		}
	}

	private static final class Resources extends NLS {
		public static String print;
		static {
			initializeMessages(GraphicalEditorPrintAction.class.getName(), Resources.class);
		}
	}
}
