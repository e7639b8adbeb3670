/*
 * Represents one table column as a child node, labelled with the column name and given a key icon
 * for primary-key columns or a foreign-key icon for foreign-key columns. refreshColumnType later
 * adds the data type to the label and sets a tooltip.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities;

import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.swt.graphics.Image;

public class ColumnNode extends ChildNode {
	
	private Column column;

	public ColumnNode(Column column) {
		super();
		this.column = column;
		Image image = null;
		
		setName(column.getName());
		// A column in both kinds of key gets the primary-key icon. A column in neither gets a null
		// image.
		if(column.isPartOfPrimaryKey()){
			image = OracleDBUIPlugin.getInstance().getImage("icons/key.gif");
		}else if(column.isPartOfForeignKey()){
			image = OracleDBUIPlugin.getInstance().getImage("icons/fkey.gif");
		}
		setImage(image);
		setDisplayLabel(column.getName());
	}

	/**
	 * The parent is set after the one-argument constructor has set the name, image and label.
	 */
	public ColumnNode(Column column, TableNode parent) {
		this(column);
		setParent(parent);
	}

	public void refreshColumnType() {
		// For example, the label becomes "ID : NUMBER". Without a data type the label stays as the
		// bare name, but the tooltip is still set.
		if(column.getDataType() != null){
			setDisplayLabel(column.getName() + " : " + column.getDataType().getName());
		}
		setTooltip(getTooltipText());
	}

	/**
	 * Builds four lines: name, nullable, type and unique. The type value is left blank when there
	 * is no data type, and there is no trailing newline.
	 */
	private String getTooltipText() {
		// FIXME - internationalize the tool tip text
		StringBuffer buf = new StringBuffer();
		buf.append("Name        ");
		buf.append(column.getName());
		buf.append("\n");
		buf.append("Nullable    ");
		buf.append(Boolean.toString(column.isNullable()));
		buf.append("\n");
		buf.append("Type        ");
		if(column.getDataType() != null){
			buf.append(column.getDataType().getName());
		}
		buf.append("\n");
		buf.append("Unique      ");
		buf.append(Boolean.toString(column.isPartOfUniqueConstraint()));
		return buf.toString();
	}
	
}
