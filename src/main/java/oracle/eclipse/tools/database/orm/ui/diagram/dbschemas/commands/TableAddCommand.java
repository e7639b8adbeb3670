/*
 * GEF command that attaches a table node to a schema diagram model: execute first points the node
 * at the model, then adds the node to it. Both setters must be called before execute, because
 * execute dereferences both fields.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.dbschemas.commands;

import oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities.TableNode;

import org.eclipse.gef.commands.Command;

/**
 * {@link Command} for adding a {@link TableNode}
 */
public class TableAddCommand extends Command {
  private SchemaDiagramModel schemaModel;
  private TableNode  tableNode;
  
	@Override
  public void execute() {
		tableNode.setNodeDiagramModel(schemaModel);
		schemaModel.addNode(tableNode);
	}
	
	public void setSchemaModel(SchemaDiagramModel schemaModel) {
	  this.schemaModel = schemaModel;
  }
	
	public void setTableNode(TableNode tableNode) {
	  this.tableNode = tableNode;    
  }

}
