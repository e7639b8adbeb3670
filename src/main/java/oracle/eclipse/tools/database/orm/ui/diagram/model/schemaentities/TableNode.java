/*
 * Root node for one table, shown with a table icon, with one ColumnNode child per column, added in
 * the table's column order. refreshColumnType sets the table's tooltip and then refreshes every
 * child column.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class TableNode extends RootNode {

	private Table table;
	
	public TableNode() {
		super();
		setImage(OracleDBUIPlugin.getInstance().getImage("icons/table.png"));
	}

	public TableNode(Table table) {
		this();
		setTable(table);
	}

	public void setTable(Table table) {
		setName(table.getName());
		this.table = table;
		List<Column> columns = table.getColumns();
		for(Column col : columns){
			ColumnNode colNode = new ColumnNode(col, this);
			// Children receive the model that getNodeDiagramModel returns at this moment.
			// SchemaDiagramModel sets the table node's model only after this constructor has
			// returned.
			colNode.setNodeDiagramModel(getNodeDiagramModel());
			addChild(colNode);
		}
	}

	public Table getTable() {
		return table;
	}
	
	public void refreshColumnType(){
		setTooltip(getTooltipText());
		List<Node> children = getAllChildren();
		for(Node child : children){
			// The assert is checked only with -ea. The cast runs regardless, so a non-column child
			// throws ClassCastException.
			assert child instanceof ColumnNode;
			((ColumnNode)child).refreshColumnType();
		}
	}
	
	private String getTooltipText() {
		// FIXME - internationalize the tool tip text
		StringBuffer buf = new StringBuffer();
		// Non-base tables get an empty tooltip. Primary-key member names are joined by single
		// spaces, for example "ID ORG_ID", and the key line is omitted when there is no primary
		// key.
		if(table instanceof BaseTable){
			buf.append("Name             ");
			buf.append(table.getName());
			BaseTable btable = (BaseTable)table;
			if(btable.getPrimaryKey() != null){
				buf.append("\n");
				List<Column> pkCols = btable.getPrimaryKey().getMembers();
				buf.append("Primary Key   ");
				for(int i = 0; i < pkCols.size(); i++){
					buf.append(pkCols.get(i).getName());
					if(i < pkCols.size()-1){
						buf.append(" ");
					}
				}
			}
		}
		return buf.toString();
	}
	
}
