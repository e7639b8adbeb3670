/*
 * Schema element that holds the list of tables and provides a save operation.
 */
package oracle.eclipse.tools.database.ui.schemaedtior;

import oracle.eclipse.tools.database.model.DBElement;
import oracle.eclipse.tools.database.ui.schemaedtior.internal.SqlSchemaEditorMethods;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.swt.widgets.Shell;

public interface ISchema extends DBElement{
	public ElementType TYPE=new ElementType (ISchema.class);  
	
	@Type (base = ITable.class)	   
	
	public ListProperty PROP_TABLES=new ListProperty (TYPE, "Tables");      
	public ElementList<ITable> getTables();
	
	@DelegateImplementation ( SqlSchemaEditorMethods.class )
	public Status save(Shell shell, ProgressMonitor monitor);	

}
