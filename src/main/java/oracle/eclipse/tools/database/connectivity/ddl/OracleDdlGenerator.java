package oracle.eclipse.tools.database.connectivity.ddl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.actions.OracleObject;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageSpecification;
import oracle.eclipse.tools.database.connectivity.db.DatabaseObject;
import oracle.eclipse.tools.database.connectivity.db.SourceUtil;
import oracle.eclipse.tools.database.connectivity.editors.SourceInput;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.fe.GenericDdlGenerator;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * The DDL of Oracle objects: tables and what else DTP's SQL model describes come from DTP's generic
 * generator; views, sequences, synonyms and PL/SQL units (which the model does not describe) from the
 * data dictionary, the source of views and units through {@link SourceUtil}.
 */
public class OracleDdlGenerator extends GenericDdlGenerator {

	/**
	 * ALL_MVIEWS gives only the query text, which follows AS.
	 */
	private static final String MVIEW = "SELECT QUERY FROM ALL_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?"; //$NON-NLS-1$
	/**
	 * The whole clause is built in SQL, for example INCREMENT BY 1 START WITH 21 MINVALUE 1
	 * MAXVALUE 100 NOCYCLE CACHE 20. START WITH takes LAST_NUMBER; a CACHE_SIZE of 0 or 1 gives
	 * NOCACHE.
	 */
	private static final String SEQUENCE = "SELECT 'INCREMENT BY ' || INCREMENT_BY || ' START WITH ' || LAST_NUMBER || ' MINVALUE ' || MIN_VALUE " //$NON-NLS-1$
			+ "|| ' MAXVALUE ' || MAX_VALUE || CASE CYCLE_FLAG WHEN 'Y' THEN ' CYCLE' ELSE ' NOCYCLE' END " //$NON-NLS-1$
			+ "|| CASE WHEN CACHE_SIZE > 1 THEN ' CACHE ' || CACHE_SIZE ELSE ' NOCACHE' END " //$NON-NLS-1$
			+ "FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?"; //$NON-NLS-1$
	private static final String SYNONYM = "SELECT TABLE_OWNER || '.' || TABLE_NAME || NVL2(DB_LINK, '@' || DB_LINK, '') FROM ALL_SYNONYMS " //$NON-NLS-1$
			+ "WHERE OWNER = ? AND SYNONYM_NAME = ?"; //$NON-NLS-1$

	public OracleDdlGenerator() {
		setDdlBuilder(new OracleDdlBuilder());
	}

	/**
	 * Dictionary statements come first and generic ones after, so the output order can differ from
	 * the input order.
	 */
	@Override
	public String[] createSQLObjects(SQLObject[] elements, boolean quoteIdentifiers, boolean qualifyNames, IProgressMonitor monitor) {
		List<String> statements = new ArrayList<String>();
		List<SQLObject> generic = new ArrayList<SQLObject>();
		for (SQLObject element : elements) {
			String sql = null;
			try {
				sql = fromDictionary(element, quoteIdentifiers, qualifyNames);
			} catch (SQLException e) {
				// The element then goes to the generic generator, as if the dictionary did not
				// cover it.
				LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
			}
			if (sql != null)
				statements.add(sql);
			else
				generic.add(element);
		}
		if (!generic.isEmpty()) {
			for (String sql : super.createSQLObjects(generic.toArray(new SQLObject[generic.size()]), quoteIdentifiers, qualifyNames, monitor))
				statements.add(sql);
		}
		return statements.toArray(new String[statements.size()]);
	}

	/** The CREATE statement read from the dictionary, or null for the objects the generic generator makes. */
	private String fromDictionary(SQLObject element, boolean quoteIdentifiers, boolean qualifyNames) throws SQLException {
		String owner, type;
		// A specification has no owner of its own; it takes its package's owner and the type
		// "PACKAGE".
		if (element instanceof OraclePackageSpecification) {
			owner = ((OraclePackageSpecification) element).getOraclePackage().getOwner();
			type = "PACKAGE"; //$NON-NLS-1$
		} else if (element instanceof OracleObject) {
			owner = ((OracleObject) element).getOwner();
			type = ((OracleObject) element).getOracleType();
		} else
			return null;
		String name = element.getName();
		String q = quoteIdentifiers ? "\"" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		// A PUBLIC owner is never prefixed. With both flags set, for example "SCOTT"."S1".
		String qualified = (qualifyNames && !"PUBLIC".equals(owner) ? q + owner + q + "." : "") + q + name + q; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Every element reaching here must also be an ICatalogObject.
		Connection con = ((ICatalogObject) element).getConnection();
		switch (type) {
		case "PACKAGE": //$NON-NLS-1$
		case "PACKAGE BODY": //$NON-NLS-1$
		case "PROCEDURE": //$NON-NLS-1$
		case "FUNCTION": //$NON-NLS-1$
		case "TYPE": //$NON-NLS-1$
		case "VIEW": //$NON-NLS-1$
			// The flags don't apply to units and views: the text is kept as the dictionary holds
			// it. A read failure in SourceUtil gives "" here, not null, so the element does not go
			// to the generic generator.
			DatabaseObject object = new DatabaseObject();
			object.setOwner(owner);
			object.setName(name);
			object.setType(type);
			SourceUtil source = new SourceUtil();
			source.setConnection(con);
			// the text without a unit's final ';', which the statement list adds
			return source.getSource(new SourceInput(object), true, false, true).replaceFirst(";$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		case "MATERIALIZED VIEW": //$NON-NLS-1$
			return "CREATE MATERIALIZED VIEW " + qualified + " AS " + query(con, MVIEW, owner, name); //$NON-NLS-1$ //$NON-NLS-2$
		case "SEQUENCE": //$NON-NLS-1$
			return "CREATE SEQUENCE " + qualified + " " + query(con, SEQUENCE, owner, name); //$NON-NLS-1$ //$NON-NLS-2$
		case "SYNONYM": //$NON-NLS-1$
			return "CREATE SYNONYM " + qualified + " FOR " + query(con, SYNONYM, owner, name); //$NON-NLS-1$ //$NON-NLS-2$
		case "PUBLIC SYNONYM": //$NON-NLS-1$
			// The owner is PUBLIC here, so qualified is the bare name.
			return "CREATE PUBLIC SYNONYM " + qualified + " FOR " + query(con, SYNONYM, owner, name); //$NON-NLS-1$ //$NON-NLS-2$
		default:
			return null;
		}
	}

	/** The first column of the query's row, or null when it gives none. */
	private static String query(Connection con, String sql, String... args) throws SQLException {
		// The arguments bind to the placeholders in order; only the first row is read.
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				stmt.setString(i + 1, args[i]);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
