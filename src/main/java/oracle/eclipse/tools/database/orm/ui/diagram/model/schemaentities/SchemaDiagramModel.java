/*
 * Builds a diagram model from a schema. The constructor runs a forked, cancelable progress
 * operation that turns each non-view table into a TableNode and records it in tableNodeMap. It
 * then links each foreign-key column to its referenced column with a NodeRelationship.
 * tableNodeMap is the state shared by getModelObject, refreshColumnType and the foreign-key step,
 * so relationships can only be built once all tables are mapped. Cancelling while tables are being
 * built throws InterruptedException out of the constructor. An InvocationTargetException is logged
 * instead, and the constructor returns with whatever had been built.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class SchemaDiagramModel extends NodeDiagramModel {

	private Schema schema;
	/**
	 * Keyed by Table object. HashMap iteration order is unspecified, so refreshes and
	 * relationships are not processed in the schema's table order.
	 */
	private HashMap<Table, TableNode> tableNodeMap = new HashMap<Table, TableNode>();
	
	public SchemaDiagramModel(Schema schema) throws InterruptedException {
		super();
		this.schema = schema;
		setModelName(schema.getName());
		buildSchemaModel();
	}
	
	@Override
	public Node getModelObject(Object obj) {
		// A null argument gives null. Otherwise obj is compared with equals against each
		// BaseTable's name, so only an equal String matches. If two tables share a name, whichever
		// comes first in hash order wins.
		if(obj == null){
			return null;
		}else{
			// the node is looked up by table name
			Iterator it = tableNodeMap.keySet().iterator();
			while(it.hasNext()){
				Object keyObj = it.next();
				if(keyObj instanceof BaseTable){
					BaseTable table = (BaseTable)keyObj;
					if(table.getName().equals(obj)){
						return tableNodeMap.get(table);
					}
				}
			}
			return null;
		}
	}
	
	public void refreshColumnType(IProgressMonitor monitor){
		
		// The total counts every mapped table, but work is reported only for BaseTable entries
		// that are refreshed.
		monitor.beginTask(Resources.refreshColumnTypeTaskName, tableNodeMap.keySet().size());
 		Iterator<Table> tableKeys = tableNodeMap.keySet().iterator();
		while(tableKeys.hasNext()) {
			Table table = tableKeys.next();
			if(table instanceof BaseTable){
				TableNode srcTableNode = tableNodeMap.get(table);
				// After cancellation the loop keeps iterating but refreshes nothing more, and
				// monitor.done() is still called.
				if(!monitor.isCanceled()){
					srcTableNode.refreshColumnType();
					monitor.worked(1);
				}
			}
		}
		monitor.done();
	}
	
	private void buildSchemaModel() throws InterruptedException {
		// build the schema model into a list of TableNode in a DiagramModel
		// build the foreign key relationship lines also by linking the ColumnNode to ColumnNode
		try {
			// Fork and cancelable are both true, so the build runs in another thread with a cancel
			// button. An InterruptedException from cancellation propagates out of the constructor.
			PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress(){	
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					buildSchemaModel(monitor);
				}
			});

		} catch (InvocationTargetException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		} 
	}
	
	private void buildSchemaModel(IProgressMonitor monitor) throws InterruptedException{

		// tables.size() is the task total, and each non-view table adds one unit of work.
		List<Table> tables = schema.getTables();
		monitor.beginTask(Resources.buildSchemaModelTaskName, tables.size());
		for(Table table : tables) {
			if(monitor.isCanceled()) {
				throw new InterruptedException();
			}
			// A view gets neither a node nor a map entry, so a foreign key that references a view
			// is skipped later.
			if(table instanceof ViewTable){
				// views are not shown
				continue;
			}
			TableNode tableNode = new TableNode(table);
			tableNode.setNodeDiagramModel(this);
			addNode(tableNode);
			
			// build the table node map
			tableNodeMap.put(table, tableNode);
			monitor.worked(1);
		}
		
		// process foreign keys
		buildForeignKeyRelationships(monitor);
		monitor.done();
	}
	
	/**
	 * Build the foreign key relationship between columns in the different tables
	 */
	private void buildForeignKeyRelationships(IProgressMonitor progressMonitor){
		progressMonitor.subTask(Resources.buildForeignKeyRelationshipTaskName);
		
		// build the relationship of foreign key to its referenced primary key
 		Iterator<Table> tableKeys = tableNodeMap.keySet().iterator();
		while(tableKeys.hasNext()) {
			Table table = tableKeys.next();
			if(table instanceof BaseTable){
				TableNode srcTableNode = tableNodeMap.get(table);
				BaseTable baseTable = (BaseTable)table;
				List<ForeignKey> foreignKeys = baseTable.getForeignKeys();
				for(ForeignKey foreignKey : foreignKeys){
					
					// search for the table node referenced to
					BaseTable referencedTable = foreignKey.getUniqueConstraint().getBaseTable();
					// Referenced tables outside the map, such as views, are skipped silently.
					if(referencedTable != null && tableNodeMap.containsKey(referencedTable)){
						TableNode destTableNode = tableNodeMap.get(referencedTable);

						// find all the referenced columns and the foreign key columns
						List<Column> srcCols = foreignKey.getMembers();
						List<Column> destCols = foreignKey.getUniqueConstraint().getMembers();
						// Asserts are checked only with -ea. Columns are paired by position, so FK
						// (A, B) referencing (X, Y) yields two relationships: A to X and B to Y.
						assert(srcCols.size() == destCols.size());

						for(int i = 0; i < srcCols.size(); i++){
							Column srcCol = srcCols.get(i);
							Column destCol = destCols.get(i);
							
							// The lookup is by column name among the ColumnNode children that
							// TableNode.setTable created.
							ColumnNode srcNode = (ColumnNode)srcTableNode.findChild(srcCol.getName());
							ColumnNode destNode = (ColumnNode)destTableNode.findChild(destCol.getName());
							assert(srcNode != null);
							assert(destNode != null);
							
							// create the relationship between the source and destination column nodes
							NodeRelationship nodeRelation = new NodeRelationship(srcNode, destNode,false);
							nodeRelation.setNodeDiagramModel(this);
													
							// set the tooltip for the relationship
							// FIXME - internationalize the tool tip text
							StringBuffer tooltip = new StringBuffer();
							// Produces text such as "FK ORDERS:CUST_ID -> PK CUSTOMERS:ID".
							tooltip.append("FK ");
							tooltip.append(table.getName());
							tooltip.append(":");
							tooltip.append(srcNode.getName());
							tooltip.append(" -> PK ");
							tooltip.append(referencedTable.getName());
							tooltip.append(":");
							tooltip.append(destNode.getName());
							nodeRelation.setTooltip(tooltip.toString());
						}
					}
				}
			}
		}
	}
	
	/**
	 * NLS fills the three task names from the bundle named after SchemaDiagramModel.
	 */
	private static final class Resources extends NLS {

		public static String refreshColumnTypeTaskName;
		public static String buildSchemaModelTaskName;
		public static String buildForeignKeyRelationshipTaskName;

		static {
			initializeMessages(SchemaDiagramModel.class.getName(),
					Resources.class);
		}
	}
}
