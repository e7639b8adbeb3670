/*
 * Describes the two plan types to the plan framework: index 0 is TEXT and 1 is GRAPHIC, matching
 * ExplainPlanExec's modes, with TEXT as the default.
 */
package oracle.eclipse.tools.database.ui.sqltools.plan;

import java.util.Arrays;

import org.eclipse.datatools.sqltools.plan.IPlanOption;

public class ExplainPlanOption implements IPlanOption {

	private String[] types = { "TEXT", "GRAPHIC" };
	
	@Override
	public int getCurrentType() {
		return 0;
	}

	@Override
	public int getDefaultOption() {
		return 0;
	}

	@Override
	public int getOptionId(String name) {
		// A name not in the array gives -1.
		return Arrays.asList(types).indexOf(name);
	}

	@Override
	public String getOptionName(int type) {
		return types[type];
	}

	@Override
	public String[] getPlanTypes() {
		return types;
	}

	@Override
	public String getVendorName() {
		return "Oracle";
	}

	@Override
	public boolean supportPlan(int procType) {
		return false;
	}

	@Override
	public boolean isGraphicPlan(int type) {
		// True only for index 1; an index outside 0 to 1 throws from the array access.
		return getOptionName(type).contains("GRAPHIC");
	}

	@Override
	public boolean isGraphicXMLType() {
		return false;
	}

	@Override
	public int getTypeIdByName(String typeName) {
		return 0;
	}

	@Override
	public String getTypeNameById(int typeId) {
		return null;
	}

}
