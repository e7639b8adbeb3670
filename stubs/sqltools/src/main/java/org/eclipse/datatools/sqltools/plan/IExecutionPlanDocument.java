// Stand-in for DTP's execution plan document (sqltools.plan, not served): a parsed plan.
package org.eclipse.datatools.sqltools.plan;

public interface IExecutionPlanDocument {
}
