// Stand-in for DTP's plan parser (sqltools.plan, not served): turns a vendor's raw plan into documents.
package org.eclipse.datatools.sqltools.plan;

public interface IPlanParser {

	IExecutionPlanDocument[] parsePlan(String rawPlan);
}
