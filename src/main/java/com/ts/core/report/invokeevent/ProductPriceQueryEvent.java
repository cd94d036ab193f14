/*
 * Loads material prices for the rows of the current data source. execute wraps that data source's
 * executed SQL as a subquery and joins PM_ProductPrice on its id. The rows, newest price date
 * first, are stored in the report data set's aop dataset map under the table name and also
 * returned.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 查询物料的价格，按价格日期倒序，结果放入数据集的 PM_ProductPrice 中
 */
@Service(value="productPriceQueryEvent")
public class ProductPriceQueryEvent extends BaseServiceManger implements IReportInvokeEvent {
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public Object invokeEvent(RepManager repManager,TargetTableRuleBean targetTableRuleBean, Map recordMap,RequestContext requestContext, IBaseServiceManger baseService)throws Exception {
		return null;
	}

	public Object execute(InvokeEventConfigure configure, RepManager repManager, SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetTableRuleBean, Map recordMap, ReportFieldPoint fieldPoint, RequestContext requestContext, IBaseServiceManger baseService) {
		String materialTableName = "PM_ProductPrice";
		//当前数据源执行的sql，作为物料的子查询
		String compareTableName = sourceTableRuleBean.getDsm().getSqlBean().getExecuteSql();

		StringBuffer sql = new StringBuffer();
		sql.append(" select k.* from " + materialTableName + " k ");
		// The subquery must expose an id column, and each price row whose materialId matches one
		// of its ids is kept.
		sql.append(" inner join ("+compareTableName+") i on i.id=k.materialId");
		// isnull maps a missing date to an empty string, so rows with a null priceDate and rows
		// with an empty one are both dropped.
		sql.append(" and isnull(k.priceDate,'')!='' ");
		sql.append(" order by k.priceDate desc ");
		IHibernateService dbService = repManager.getReportConfigureBean().getSourceDbService();
		List<Map> resultList = dbService.executeSqlToList(sql.toString(), requestContext);
		// A new map replaces any existing one, so earlier entries in the aop dataset map are
		// discarded before the price list is stored.
		sourceTableRuleBean.getDsm().getReportDataSet().setAopDatasetMap(new HashMap<>());
		sourceTableRuleBean.getDsm().getReportDataSet().getAopDatasetMap().put(materialTableName, resultList);
		return resultList;
	}
}
