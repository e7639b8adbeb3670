package oracle.eclipse.tools.database.connectivity.containment;

import java.util.List;

/**
 * Group IDs of the Oracle explorer folders.
 */
public final class OracleGroupID {

	/**
	 * Every group ID starts with this prefix. For example, ORACLE_TABLE is "oracle.sql.Table".
	 */
	private static final String PREFIX = "oracle.sql."; //$NON-NLS-1$

	public static final String ORACLE_TABLE = PREFIX + "Table"; //$NON-NLS-1$
	public static final String ORACLE_VIEW = PREFIX + "View"; //$NON-NLS-1$
	public static final String ORACLE_PROCEDURE = PREFIX + "Procedure"; //$NON-NLS-1$
	public static final String ORACLE_FUNCTION = PREFIX + "Function"; //$NON-NLS-1$
	public static final String ORACLE_SEQUENCE = PREFIX + "Sequence"; //$NON-NLS-1$
	public static final String ORACLE_UDT = PREFIX + "UserDefinedType"; //$NON-NLS-1$
	public static final String ORACLE_PACAKGE = PREFIX + "Package"; //$NON-NLS-1$
	public static final String ORACLE_PACKAGE_BODY = PREFIX + "PackageBody"; //$NON-NLS-1$
	public static final String ORACLE_SYNONYM = PREFIX + "Synonym"; //$NON-NLS-1$
	public static final String ORACLE_PUBLIC_SYNONYM = PREFIX + "PublicSynonym"; //$NON-NLS-1$
	public static final String ORACLE_MATERIALIZED_VIEW = PREFIX + "MaterializedView"; //$NON-NLS-1$
	public static final String ORACLE_DATABASE_LINK = PREFIX + "DatabaseLink"; //$NON-NLS-1$
	public static final String ORACLE_DIRECTORY = PREFIX + "Directory"; //$NON-NLS-1$
	public static final String ORACLE_RECYCLEBIN = PREFIX + "RecycleBin"; //$NON-NLS-1$
	public static final String ORACLE_OTHER_USER = PREFIX + "OtherUser"; //$NON-NLS-1$
	public static final String ORACLE_COLUMN = PREFIX + "Column"; //$NON-NLS-1$
	public static final String ORACLE_TRIGGER = PREFIX + "Trigger"; //$NON-NLS-1$
	public static final String ORACLE_INDEX = PREFIX + "Index"; //$NON-NLS-1$
	/**
	 * The folder order comes from the order in ids, not from the order of these fields.
	 */
	public static final String ORACLE_CONSTRAINT = PREFIX + "Constraint"; //$NON-NLS-1$

	/** Folder order in the tree: schema folders, then the folders of a table or view. */
	public static final List<String> ids = List.of(ORACLE_TABLE, ORACLE_VIEW, ORACLE_PROCEDURE,
			ORACLE_FUNCTION, ORACLE_SEQUENCE, ORACLE_UDT, ORACLE_PACAKGE, ORACLE_PACKAGE_BODY,
			ORACLE_SYNONYM, ORACLE_PUBLIC_SYNONYM, ORACLE_MATERIALIZED_VIEW, ORACLE_DATABASE_LINK,
			ORACLE_DIRECTORY, ORACLE_RECYCLEBIN, ORACLE_OTHER_USER, ORACLE_COLUMN, ORACLE_TRIGGER,
			ORACLE_INDEX, ORACLE_CONSTRAINT);

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private OracleGroupID() {
	}
}
