/*
 * Describes one table column as a Sapphire element; DDLGenerator.generateColumn turns it into one
 * column line of the CREATE TABLE text built in CreateNewTableOperationMethods. The create-table
 * operation's subtype narrows the type property to the database definition's data types. Size,
 * precision, scale and the three interval precisions are optional integers with no default here.
 */
package oracle.eclipse.tools.database.model;

import oracle.eclipse.tools.database.model.internal.CaptilizationService;
import oracle.eclipse.tools.database.model.internal.OracleNameValidator;

import org.eclipse.sapphire.Collation;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Unique;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

/**
 * A column of a table: name, data type with its size, precision, scale and interval precisions,
 * not-null flag and default value.
 */
public interface IColumnDescriptor extends Element
{
	ElementType TYPE = new ElementType(IColumnDescriptor.class);

	/**
	 * Unique compares names ignoring case, so columns named id and ID clash. The same two services
	 * are also attached to the operation's table name.
	 */
	@Label(standard = "name", full = "column name")
	@Required
	@Unique
	@Collation(ignoreCaseDifferences = "true")
	@Services({ @Service(impl = OracleNameValidator.class), @Service(impl = CaptilizationService.class) })
	ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name"); //$NON-NLS-1$

	Value<String> getName();

	void setName(String value);

	/**
	 * The type is free text here; the operation's subtype adds ColumnTypePossibleValuesService,
	 * which offers INTERVAL DAY and INTERVAL YEAR in place of INTERVAL.
	 */
	@Label(standard = "type", full = "column type")
	@Required
	@Service(impl = CaptilizationService.class)
	ValueProperty PROP_TYPE = new ValueProperty(TYPE, "Type"); //$NON-NLS-1$

	Value<String> getType();

	void setType(String value);

	/**
	 * Size, precision and scale have no default or range check here, so an unset value reads as
	 * null.
	 */
	@Type(base = Integer.class)
	ValueProperty PROP_SIZE = new ValueProperty(TYPE, "Size"); //$NON-NLS-1$

	Value<Integer> getSize();

	void setSize(Integer value);

	@Type(base = Integer.class)
	ValueProperty PROP_PRECISION = new ValueProperty(TYPE, "Precision"); //$NON-NLS-1$

	Value<Integer> getPrecision();

	void setPrecision(Integer value);

	@Type(base = Integer.class)
	ValueProperty PROP_SCALE = new ValueProperty(TYPE, "Scale"); //$NON-NLS-1$

	Value<Integer> getScale();

	void setScale(Integer value);

	/**
	 * Year precision pairs with the INTERVAL YEAR choice, and day and fractional seconds precision
	 * pair with INTERVAL DAY.
	 */
	@Type(base = Integer.class)
	@Label(standard = "year precision")
	ValueProperty PROP_INTERVAL_YEAR_PRECISION = new ValueProperty(TYPE, "IntervalYearPrecision"); //$NON-NLS-1$

	Value<Integer> getIntervalYearPrecision();

	void setIntervalYearPrecision(Integer value);

	@Type(base = Integer.class)
	@Label(standard = "day precision")
	ValueProperty PROP_INTERVAL_DAY_PRECISION = new ValueProperty(TYPE, "IntervalDayPrecision"); //$NON-NLS-1$

	Value<Integer> getIntervalDayPrecision();

	void setIntervalDayPrecision(Integer value);

	@Type(base = Integer.class)
	@Label(standard = "fractional seconds precision")
	ValueProperty PROP_INTERVAL_DAY_FRACTIONAL_PRECISION = new ValueProperty(TYPE, "IntervalDayFractionalPrecision"); //$NON-NLS-1$

	Value<Integer> getIntervalDayFractionalPrecision();

	void setIntervalDayFractionalPrecision(Integer value);

	/**
	 * The default is false, so a column left untouched allows nulls.
	 */
	@Type(base = Boolean.class)
	@Label(standard = "not null")
	@DefaultValue(text = "false")
	ValueProperty PROP_NOTNULL = new ValueProperty(TYPE, "Notnull"); //$NON-NLS-1$

	Value<Boolean> getNotnull();

	void setNotnull(Boolean value);

	/**
	 * The default is kept as raw text with no validation here.
	 */
	@Label(standard = "default")
	ValueProperty PROP_DEFAULT_VALUE = new ValueProperty(TYPE, "DefaultValue"); //$NON-NLS-1$

	Value<String> getDefaultValue();

	void setDefaultValue(String value);
}
