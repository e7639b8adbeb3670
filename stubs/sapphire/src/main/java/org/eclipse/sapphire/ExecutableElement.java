// Stand-in for Sapphire's ExecutableElement (not served): a model element that is an operation, as
// a wizard runs it on Finish.
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public interface ExecutableElement extends Element {

	Status execute(ProgressMonitor monitor);
}
