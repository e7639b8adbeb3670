// Stand-in for DTP's SQL scrapbook file utilities (sqltools.sqlscrapbook, not served).
package org.eclipse.datatools.sqltools.internal.sqlscrapbook.util;

import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;

public class SQLFileUtil {

	/** The connection info of a scrapbook opened on no profile: no connection. */
	public static ISQLEditorConnectionInfo getDefaultConnectionInfo() {
		return new SQLEditorConnectionInfo(null, null, null);
	}
}
