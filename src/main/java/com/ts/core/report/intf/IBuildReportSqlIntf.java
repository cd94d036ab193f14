/*
 * Declares an SQL builder service that holds a RepManager, a source DataSourceManager and a
 * TargetDataSourceManager. It produces query SQL from them.
 */
package com.ts.core.report.intf;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.TargetDataSourceManager;

public interface IBuildReportSqlIntf extends IBaseServiceManger {

	/**
	 * Write-only: no matching getter is declared.
	 */
	public void setRepManager(RepManager repManager);

	public DataSourceManager getDsManager();

	public void setDsManager(DataSourceManager dsManager);

	public TargetDataSourceManager getTDsManager();

	public void setTDsManager(TargetDataSourceManager dsManager);

	/**
	 * The only builder method that returns its SQL as a String.
	 */
	public String getQueryConditionSql(String baseSql, RequestContext requestContext);

	/**
	 * Returns void, so the built SQL can only end up in the passed objects or in the builder
	 * itself.
	 */
	public void buildQuerySql(RepManager repManager, DataSourceManager dataSourceManager,
			RequestContext requestContext);

	public void buildQueryImportDataSql(RepManager repManager, DataSourceManager dataSourceManager,
			RequestContext requestContext);

	/**
	 * An overload chosen by the static type of its second argument, so a null argument needs a
	 * cast to pick it.
	 */
	public void buildQueryImportDataSql(RepManager repManager, TargetDataSourceManager targetDataSourceManager,
			RequestContext requestContext);
}
