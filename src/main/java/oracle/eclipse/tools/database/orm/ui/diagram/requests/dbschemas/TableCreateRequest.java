package oracle.eclipse.tools.database.orm.ui.diagram.requests.dbschemas;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Create request that carries the database table for the element to be
 * created.
 * 
 */
public class TableCreateRequest extends CreateRequest {
    
    /**
     * Null until setDbTable is called; the request does not require a table to be set before use.
     */
    private Table dbTable;

    public void setDbTable(Table dbTable) {
        this.dbTable = dbTable;
    }

    public Table getDbTable() {
        return dbTable;
    }
}
