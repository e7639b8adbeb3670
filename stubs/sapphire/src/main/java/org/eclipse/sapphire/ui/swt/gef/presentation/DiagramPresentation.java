// Stand-in for Sapphire's DiagramPresentation (not served): an action's place in a diagram editor.
package org.eclipse.sapphire.ui.swt.gef.presentation;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.swt.gef.SapphireDiagramEditor;
import org.eclipse.swt.widgets.Shell;

public class DiagramPresentation extends Presentation {

	private final SapphireDiagramEditor diagramEditor;

	public DiagramPresentation(SapphirePart part, Shell shell, SapphireDiagramEditor diagramEditor) {
		super(part, shell);
		this.diagramEditor = diagramEditor;
	}

	public ConfigurationManager getConfigurationManager() {
		return new ConfigurationManager();
	}

	public final class ConfigurationManager {

		public SapphireDiagramEditor getDiagramEditor() {
			return diagramEditor;
		}
	}
}
