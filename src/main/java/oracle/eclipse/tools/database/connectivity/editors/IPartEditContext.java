package oracle.eclipse.tools.database.connectivity.editors;

import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.ddl.OracleDdlBuilder;

import org.eclipse.ui.part.EditorPart;

/**
 * What the object editor hands each of its composites: the editor, its DDL builder, the column
 * properties of its tabs and the object shown.
 */
public interface IPartEditContext {

	EditorPart getEditor();

	OracleDdlBuilder getDDLStatementBuilder();

	/**
	 * The column titles and visibility, keyed "part.COLUMN".
	 */
	ViewProperties getViewProperties();

	DatabaseObject getDatabaseObject();
}
