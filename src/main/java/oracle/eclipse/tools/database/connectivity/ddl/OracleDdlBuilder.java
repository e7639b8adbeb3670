package oracle.eclipse.tools.database.connectivity.ddl;

import org.eclipse.datatools.connectivity.sqm.core.rte.fe.GenericDdlBuilder;

/**
 * Builds the Oracle DDL statements of the actions and editors.
 */
public class OracleDdlBuilder extends GenericDdlBuilder {
}
