/*
 * Declares a record comparison service that works with a RepManager, source table rules, records
 * and data-set lists. All three methods return void, so any result is written into the arguments
 * they receive.
 */
package com.ts.core.report.intf;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceTableRuleBean;

import java.util.List;

public interface ICompareRecordIntf extends IBaseServiceManger {

	/**
	 * Receives the source record and a list of data sets to compare it against.
	 */
	public void compareRecord(RepManager repManager, SourceTableRuleBean sourceTableRuleBean,
			IReportRecord sourceRecord, List<IReportDataSet> dataSetList, RequestContext requestContext,
			IBaseServiceManger service);

	public void appendDisplayTargetFields(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext,
			IBaseServiceManger service);

	/**
	 * Adds records to the caller's resultDatas list, restricted by the selectRows string.
	 */
	public void appendDeleteTargetToSourceRecords(IReportDataSet targetDataSet, List<IReportDataSet> sourceDataSets,
			List<IReportRecord> resultDatas, String selectRows, RequestContext requestContext,
			IBaseServiceManger service);
}
