/*
 * Prepares a Sapphire wizard that edits an ICreateNewTableOperation, seeding that operation from
 * the first element of the workbench selection. init resolves the selection to its Database,
 * either directly from a schema or through the containment root of another SQL object. It then
 * fills in the database, its connection profile and its database definition, and presets the
 * schema only when a schema was selected.
 */
package oracle.eclipse.tools.database.ui.wizards;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * create new table wizard. The operation is initialized in code from the current selection.
 */
public class CreateNewTableWizard extends SapphireWizard<ICreateNewTableOperation> implements IWorkbenchWizard {

    public CreateNewTableWizard() {
        // The wizard layout comes from the sdef definition tied to this class, and element() later
        // yields the operation it edits.
        super(ICreateNewTableOperation.TYPE, DefinitionLoader.sdef(CreateNewTableWizard.class).wizard());
    }
    
    @Override
    public void init(final IWorkbench workbench, final IStructuredSelection selection) {
		// On an empty selection the operation keeps its default values.
		if (!selection.isEmpty()) {
			Object obj = selection.getFirstElement();
			// a virtual folder node stands for its owning object
			if (obj instanceof IVirtualNode) {
				obj = ((IVirtualNode) obj).getParent();
			}
    		if (obj instanceof SQLObject) {
    			ICreateNewTableOperation op = element();
    			Object database = null;
    			// A schema knows its database directly, while other SQL objects, such as a table,
    			// are walked up to their root element.
    			if (obj instanceof Schema) {
    				database = ((Schema) obj).getDatabase();
    			} else {
    				database = ContainmentServiceImpl.INSTANCE.getRootElement((SQLObject) obj);
    			}
    			// If that root is not a Database, nothing is set on the operation.
    			if (database instanceof Database) {
    				op.setDatabase((Database) database);
    				IConnectionProfile profile = ModelUtil.getConnectionProfile((Database) database);
        			op.setConnectionProfile(profile);

        			// db definition
        			DatabaseDefinition dbDefinition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition((Database) database);
        			op.setDatabaseDefinition(dbDefinition);
        			// A selected table leaves the schema unset, so only a schema selection presets
        			// it.
        			if (obj instanceof Schema) {
        				op.setSchema((Schema) obj);
        				op.setSchemaName(((Schema) obj).getName());
        			}
    			} 
    		} 
		}
    }
    
}
