package com.ts.core.report.storagerecord;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

/**
 * 转换字段的值成目标表字段需要的值。
 * 
 */
public interface ICastTargetFieldValue extends IBaseServiceManger {

	/**
	 * 转换字段的值成目标表字段需要的值。
	 * @param sourceRecord
	 * @param reportFieldPoint
	 * @param targetTableRuleBean
	 * @param historyRecord
	 * @param recordMap
	 * @param dbRuleDefineBean
	 * @param baseService
	 */
	public void completeField(IReportRecord sourceRecord,ReportFieldPoint reportFieldPoint, 
			TargetTableRuleBean targetTableRuleBean, IReportRecord historyRecord, Map recordMap,
			ReportConfigureBean dbRuleDefineBean,IBaseServiceManger baseService);

}
