// Stand-in for the Oracle JDBC driver's DatabaseMetaData.getColumns and getTablePrivileges: the columns
// and object grants as the data dictionary (ALL_TAB_COLUMNS, ALL_TAB_PRIVS) shows them.
package standin.oracle.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class Metadata {

	/**
	 * The columns end at IS_NULLABLE, while the JDBC getColumns result also has SCOPE_CATALOG,
	 * SCOPE_SCHEMA, SCOPE_TABLE, SOURCE_DATA_TYPE, IS_AUTOINCREMENT and IS_GENERATEDCOLUMN.
	 */
	private static final String COLUMNS = "SELECT CAST(NULL AS VARCHAR) TABLE_CAT, OWNER TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, CASE "
			+ "WHEN DATA_TYPE = 'NUMBER' THEN 2 WHEN DATA_TYPE = 'VARCHAR2' THEN 12 WHEN DATA_TYPE = 'CHAR' THEN 1 "
			+ "WHEN DATA_TYPE = 'DATE' OR DATA_TYPE LIKE 'TIMESTAMP%' THEN 93 WHEN DATA_TYPE = 'CLOB' THEN 2005 "
			+ "WHEN DATA_TYPE = 'BLOB' THEN 2004 WHEN DATA_TYPE = 'RAW' THEN -3 WHEN DATA_TYPE = 'FLOAT' THEN 6 "
			+ "WHEN DATA_TYPE = 'BINARY_DOUBLE' THEN 101 WHEN DATA_TYPE = 'BINARY_FLOAT' THEN 100 ELSE 1111 END DATA_TYPE, "
			+ "DATA_TYPE TYPE_NAME, COALESCE(DATA_PRECISION, DATA_LENGTH) COLUMN_SIZE, 0 BUFFER_LENGTH, DATA_SCALE DECIMAL_DIGITS, "
			+ "10 NUM_PREC_RADIX, CASE NULLABLE WHEN 'Y' THEN 1 ELSE 0 END NULLABLE, CAST(NULL AS VARCHAR) REMARKS, DATA_DEFAULT COLUMN_DEF, "
			+ "0 SQL_DATA_TYPE, 0 SQL_DATETIME_SUB, DATA_LENGTH CHAR_OCTET_LENGTH, COLUMN_ID ORDINAL_POSITION, "
			+ "CASE NULLABLE WHEN 'Y' THEN 'YES' ELSE 'NO' END IS_NULLABLE FROM SYS.ALL_TAB_COLUMNS "
			+ "WHERE OWNER LIKE COALESCE(?, '%') AND TABLE_NAME LIKE COALESCE(?, '%') AND COLUMN_NAME LIKE COALESCE(?, '%') "
			+ "ORDER BY OWNER, TABLE_NAME, COLUMN_ID";
	private static final String PRIVILEGES = "SELECT CAST(NULL AS VARCHAR) TABLE_CAT, TABLE_SCHEMA TABLE_SCHEM, TABLE_NAME, GRANTOR, GRANTEE, "
			+ "PRIVILEGE, GRANTABLE IS_GRANTABLE FROM SYS.ALL_TAB_PRIVS WHERE TABLE_SCHEMA LIKE COALESCE(?, '%') "
			+ "AND TABLE_NAME LIKE COALESCE(?, '%') ORDER BY TABLE_SCHEMA, TABLE_NAME, PRIVILEGE";

	private Metadata() {
	}

	/** getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern) and getTablePrivileges(catalog, schemaPattern, tableNamePattern). */
	static ResultSet query(Connection h2, String method, Object[] a) throws SQLException {
		PreparedStatement ps = h2.prepareStatement(method.equals("getColumns") ? COLUMNS : PRIVILEGES);
		for (int i = 1; i < a.length; i++)
			ps.setString(i, (String) a[i]);
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
}
