package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.lang.reflect.Field;
import java.util.Date;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

/**
 * One PLAN_TABLE row. Field names must equal the column names of the graphic query, as values are
 * set by reflection on those names.
 */
public class ExplainPlanRow {
	
	Number ROWS;
	Number COST;
	Number BYTES;
	Number CPU_COST;
	Number IO_COST;
	String OPERATION;
	String TEMP_SPACE;
	String ACCESS_PREDICATES;
	String FILTER_PREDICATES;
	String PROJECTION;
	Number TIME;
	Date TIMESTAMP;
	/**
	 * Defaults to empty so a null column shows "OPERATION()" instead of "OPERATION(null)" in node
	 * labels.
	 */
	String OPTIONS = ""; //$NON-NLS-1$
	String REMARKS;
	String OBJECT_NODE;
	String OBJECT_OWNER;
	String OBJECT_NAME;
	String OBJECT_ALIAS;
	Number OBJECT_INSTANCE;
	String OBJECT_TYPE;
	Number PLAN_ID;
	String STATEMENT_ID;
	Number ID;
	Number PARENT_ID;
	Number DEPTH;
	Number POSITION;
	String OTHER_TAG;
	String PARTITION_START;
	String PARTITION_STOP;
	String PARTITION_ID;
	String OTHER;
	String OTHER_XML;
	String DISTRIBUTION;
	String QBLOCK_NAME;
	String OPTIMIZER;
	Number SEARCH_COLUMNS;
	
	/**
	 * Emits every declared field in declaration order as <NAME>value</NAME>, e.g. <ID>0</ID>, the
	 * value escaped as XML text; null fields give an empty element.
	 */
	String getXML()
	{
		StringBuilder txt = new StringBuilder();
		Field[] fields = this.getClass().getDeclaredFields();
		for (int j = 0; j < fields.length; j++) {
			try {
				txt.append('<').append(fields[j].getName()).append('>');
				Object value = fields[j].get(this);
				if (value != null)
					txt.append(escape(value));
				txt.append('<').append('/').append(fields[j].getName()).append('>');
			} catch (Exception e) {
				LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
			}
		}
		return txt.toString();
	}

	/** The value as XML or HTML text: &, < and > escaped. */
	static String escape(Object value)
	{
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

}
