package oracle.eclipse.tools.database.model.internal;

import oracle.eclipse.tools.database.model.IColumnDescriptor;

/**
 * The DDL of a column definition.
 */
public final class DDLGenerator
{
	public static final String NEWLINE = "\n"; //$NON-NLS-1$

	private DDLGenerator()
	{
	}

	/**
	 * "NAME TYPE(size or precision, scale) DEFAULT value", then NOT NULL when asked for and the
	 * column is not null; without it the definition ends with a space, so a NULL or NOT NULL
	 * clause can follow.
	 */
	public static String generateColumn(IColumnDescriptor column, boolean withNotNull)
	{
		StringBuilder temp = new StringBuilder();
		temp.append(column.getName().content()).append(' ');
		// Size wins over precision and scale: size 20 gives "(20)", precision 10 with scale 2
		// gives "(10,2)", precision alone gives "(10)".
		String type = column.getType().content();
		Integer size = column.getSize().content();
		Integer precision = column.getPrecision().content();
		Integer scale = column.getScale().content();
		// Intervals carry their own precisions, as in "INTERVAL DAY(2) TO SECOND(6)" or "INTERVAL
		// YEAR(4) TO MONTH"; a missing precision leaves out its parentheses.
		if ("INTERVAL DAY".equalsIgnoreCase(type)) //$NON-NLS-1$
			temp.append("INTERVAL DAY").append(paren(column.getIntervalDayPrecision().content(), null)) //$NON-NLS-1$
					.append(" TO SECOND").append(paren(column.getIntervalDayFractionalPrecision().content(), null)); //$NON-NLS-1$
		else if ("INTERVAL YEAR".equalsIgnoreCase(type)) //$NON-NLS-1$
			temp.append("INTERVAL YEAR").append(paren(column.getIntervalYearPrecision().content(), null)).append(" TO MONTH"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			temp.append(type).append(size != null ? paren(size, null) : paren(precision, scale));
		// The default text is appended exactly as stored, with no quoting.
		String defaultValue = column.getDefaultValue().content();
		if (defaultValue != null)
			temp.append(" DEFAULT ").append(defaultValue); //$NON-NLS-1$
		if (!withNotNull)
			temp.append(' ');
		else if (Boolean.TRUE.equals(column.getNotnull().content()))
			temp.append(" NOT NULL"); //$NON-NLS-1$
		return temp.toString();
	}

	private static String paren(Integer first, Integer second)
	{
		// A null first value yields nothing even when second is set, so a scale without a
		// precision is dropped.
		if (first == null)
			return ""; //$NON-NLS-1$
		return "(" + first + (second == null ? "" : "," + second) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
