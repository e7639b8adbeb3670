package oracle.eclipse.tools.database.ui.wizards.internal;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.ui.SapphirePart;

/**
 * Regenerates the DDL each time the page gains focus, so it reflects the latest table edits.
 */
public class DdlWizardPageListener extends FilteredListener<SapphirePart.FocusReceivedEvent> {
    /**
     * Any DDL customized earlier is overwritten by the freshly exported text.
     */
    @Override
    protected void handleTypedEvent(SapphirePart.FocusReceivedEvent event) {
    	// retrieve the operation from the model
        ICreateNewTableOperation operation = (ICreateNewTableOperation) event.part().getModelElement();
        // generate the ddl
        String ddl = operation.exportDdl();
        // set value to the operation
        operation.setCustomizedDdl(ddl);
    }
}
