/*
 * Declares a data-set service, itself an IBaseServiceManger, for report import work. Most methods
 * take a RepManager, a DataSourceManager, a source IReportRecord and a RequestContext. Results
 * leave by different routes: queryImportDataSet returns a data set, calculateImportRecordCount
 * returns a count, and queryDataSet appends to a list the caller supplies. The remaining methods
 * return nothing. The import-query and delete methods also receive an IBuildReportSqlIntf and an
 * OperatePromptBean.
 */
package com.ts.core.report.intf;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceTableRuleBean;

import java.util.List;

/**
 * All methods except queryImportDataSet declare Exception, so callers must handle or propagate it.
 */
public interface IBuildReportDataSetIntf extends IBaseServiceManger {

	/**
	 * 根据Sql文查询报表数据
	 * 
	 * @return 返回 IReportDataSet 数据集合
	 */
	public IReportDataSet queryImportDataSet(RepManager repManager, DataSourceManager dataSourceManager,
			IReportRecord parentRecord, List<IReportRecord> recordList, RequestContext requestContext);

	/**
	 * Returns the count as an int rather than a data set.
	 */
	public int calculateImportRecordCount(RepManager repManager, DataSourceManager dataSourceManager,
			IReportRecord sourceRecord, RequestContext requestContext) throws Exception;

	/**
	 * 报表公式模块,在导入期间计算目标表的字段公式数据
	 * 
	 * @param repManager
	 * @param dataSourceManager
	 * @param sourceRecord
	 * @param requestContext
	 * @param service
	 */
	public void importDataSet(RepManager repManager, DataSourceManager dataSourceManager, IReportRecord sourceRecord,
			RequestContext requestContext, IBaseServiceManger service) throws Exception;

	/**
	 * Results are added to the caller's resultDataSetList instead of being returned.
	 */
	public void queryDataSet(RepManager repManager, DataSourceManager dataSourceManager, IReportRecord sourceRecord,
			List<IReportDataSet> resultDataSetList, RequestContext requestContext) throws Exception;

	/**
	 * Works from a SourceTableRuleBean instead of a DataSourceManager and returns nothing.
	 */
	public void recursiveQueryDetailDataSet(RepManager repManager, SourceTableRuleBean sourceTableBean,
			IReportRecord sourceRecord, RequestContext requestContext) throws Exception;

	/**
	 * 报表导入查询期间,在于目标表数据进行匹配判断,对源表的新增,修改,和删除期间的数据进行标识
	 * 
	 * @param repManager
	 * @param dataSourceManager
	 * @param sourceRecord
	 * @param sqlBuilderService
	 * @param requestContext
	 * @param messageBean
	 */

	public void importQueryDataSet(RepManager repManager, DataSourceManager dataSourceManager,
			IReportRecord sourceRecord, IBuildReportSqlIntf sqlBuilderService, RequestContext requestContext,
			OperatePromptBean messageBean) throws Exception;

	/**
	 * 按期间删除目标中存在,而在源表中不存在的数据
	 * 
	 * @param repManager
	 * @param dataSourceManager
	 * @param sourceRecord
	 * @param sqlBuilderService
	 * @param requestContext
	 * @param messageBean
	 * @throws Exception
	 */
	public void deleteImportQueryDataSet(RepManager repManager, DataSourceManager dataSourceManager,
			IReportRecord sourceRecord, IBuildReportSqlIntf sqlBuilderService, RequestContext requestContext,
			OperatePromptBean messageBean) throws Exception;
}
