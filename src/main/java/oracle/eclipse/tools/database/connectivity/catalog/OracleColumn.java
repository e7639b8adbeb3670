package oracle.eclipse.tools.database.connectivity.catalog;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCColumn;
import org.eclipse.datatools.connectivity.sqm.loader.JDBCTableColumnLoader;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A column of a table, view or materialized view (ALL_TAB_COLUMNS).
 */
public class OracleColumn extends JDBCColumn {

	// the dictionary's "INTERVAL DAY(2) TO SECOND(6)" or "INTERVAL YEAR(2) TO MONTH"
	private static final Pattern INTERVAL = Pattern.compile("INTERVAL (\\w+)\\((\\d+)\\) TO (\\w+)(?:\\((\\d+)\\))?"); //$NON-NLS-1$
	// the dictionary's "TIMESTAMP(6)", "TIMESTAMP(6) WITH TIME ZONE" or "TIMESTAMP(6) WITH LOCAL TIME ZONE"
	private static final Pattern TIMESTAMP = Pattern.compile("TIMESTAMP\\((\\d+)\\)(.*)"); //$NON-NLS-1$

	/** Loads the columns of a table, view or materialized view from the dictionary. */
	static JDBCTableColumnLoader loader(Table table) {
		return new JDBCTableColumnLoader((ICatalogObject) table) {
			@Override
			public void loadColumns(List columns, Collection existing) {
				// Without a running platform there is no definition registry, so def is null and
				// every column's type is null.
				DatabaseDefinition def = !Platform.isRunning() ? null
						: RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(((ICatalogObject) table).getCatalogDatabase());
				for (String[] r : DictionaryQuery.rows(((ICatalogObject) table).getConnection(),
						"SELECT COLUMN_NAME, NULLABLE, DATA_DEFAULT, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE FROM ALL_TAB_COLUMNS" //$NON-NLS-1$
								+ " WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID", //$NON-NLS-1$
						table.getSchema().getName(), table.getName())) {
					// a column loaded again is the same object, as DTP's loaders keep it, so that what
					// holds it (the schema editor) still finds it
					SQLObject kept = getAndRemoveSQLObject(existing, r[0]);
					// Anything else kept under that name is dropped, and a new column takes its
					// place.
					OracleColumn c = kept instanceof OracleColumn ? (OracleColumn) kept : new OracleColumn();
					c.setName(r[0]);
					// Only "N" means NOT NULL; any other value, null included, counts as nullable.
					c.setNullable(!"N".equals(r[1])); //$NON-NLS-1$
					// Surrounding whitespace is trimmed from the default's text; a column without
					// a default keeps null.
					c.setDefaultValue(r[2] == null ? null : r[2].trim());
					c.setContainedType(type(def, r));
					columns.add(c);
				}
			}
		};
	}

	/** The column's type as the database definition names it, or null without one (plain Java runs). */
	private static PredefinedDataType type(DatabaseDefinition def, String[] r) {
		Matcher interval = INTERVAL.matcher(r[3]), timestamp = TIMESTAMP.matcher(r[3]);
		// The lookup name: "TIMESTAMP(6) WITH TIME ZONE" looks up "TIMESTAMP WITH TIME ZONE",
		// every interval looks up "INTERVAL", and other types such as "VARCHAR2" look up the name
		// as given.
		PredefinedDataTypeDefinition pd = def == null ? null : def.getPredefinedDataTypeDefinition(
				interval.matches() ? "INTERVAL" : timestamp.matches() ? "TIMESTAMP" + timestamp.group(2) : r[3]); //$NON-NLS-1$ //$NON-NLS-2$
		if (pd == null)
			return null;
		PredefinedDataType type = def.getPredefinedDataType(pd);
		// "INTERVAL DAY(2) TO SECOND(6)" sets DAY, 2, SECOND and 6; "INTERVAL YEAR(2) TO MONTH"
		// has no trailing precision, so that stays unset.
		if (type instanceof IntervalDataType it && interval.matches()) {
			it.setLeadingQualifier(IntervalQualifierType.get(interval.group(1)));
			it.setLeadingFieldPrecision(Integer.parseInt(interval.group(2)));
			it.setTrailingQualifier(IntervalQualifierType.get(interval.group(3)));
			if (interval.group(4) != null)
				it.setTrailingFieldPrecision(Integer.parseInt(interval.group(4)));
		}
		// "TIMESTAMP(6)" sets a fractional seconds precision of 6.
		if (type instanceof TimeDataType tt && timestamp.matches())
			tt.setFractionalSecondsPrecision(Integer.parseInt(timestamp.group(1)));
		String[][] values = { { "length", r[4] }, { "precision", r[5] }, { "scale", r[6] } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Only features that the type's EClass has are set, and null dictionary values are
		// skipped, so each type takes just the sizes it models.
		for (String[] v : values) {
			EStructuralFeature f = type.eClass().getEStructuralFeature(v[0]);
			if (f != null && v[1] != null)
				type.eSet(f, Integer.valueOf(v[1]));
		}
		return type;
	}
}
