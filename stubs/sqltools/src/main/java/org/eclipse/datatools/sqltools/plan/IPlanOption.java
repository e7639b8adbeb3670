// Stand-in for DTP's plan option (sqltools.plan, not served): the plan types a database vendor offers.
package org.eclipse.datatools.sqltools.plan;

public interface IPlanOption {

	int getCurrentType();

	int getDefaultOption();

	int getOptionId(String name);

	String getOptionName(int type);

	String[] getPlanTypes();

	String getVendorName();

	boolean supportPlan(int procType);

	boolean isGraphicPlan(int type);

	boolean isGraphicXMLType();

	int getTypeIdByName(String typeName);

	String getTypeNameById(int typeId);
}
