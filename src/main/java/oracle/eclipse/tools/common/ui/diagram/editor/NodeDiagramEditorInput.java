package oracle.eclipse.tools.common.ui.diagram.editor;

import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of a node diagram editor: it builds the diagram's model, and builds it anew on refresh.
 */
public interface NodeDiagramEditorInput extends IEditorInput, IPersistableElement {

	/**
	 * Both may block while the model is built, and they throw if the thread is interrupted.
	 */
	NodeDiagramModel getModel() throws InterruptedException;

	NodeDiagramModel refreshModel() throws InterruptedException;
}
