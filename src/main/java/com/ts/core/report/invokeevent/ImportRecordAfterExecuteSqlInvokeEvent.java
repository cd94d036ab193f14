/*
 * Runs a follow-up statement after each imported record. invokeEvent expands the target table's
 * importRecordAfterExecuteSql against the record and executes it as an update on the target
 * database.
 */
package com.ts.core.report.invokeevent;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.Map;

/**
 * 导入一条记录之后，执行的sql
 */
public class ImportRecordAfterExecuteSqlInvokeEvent implements IReportInvokeEvent{

	@Override
	public Object invokeEvent(RepManager repManager, TargetTableRuleBean targetTableRuleBean, Map recordMap, RequestContext requestContext, IBaseServiceManger baseService) throws Exception {
		// With no statement configured nothing runs, and "1" is returned whether or not a
		// statement ran.
		if(!StringUtils.isNoValue(targetTableRuleBean.getImportRecordAfterExecuteSql())){
			//解析脚本，执行sql
			String sql = ScriptParseUtil.parseSqlFromExpress(targetTableRuleBean.getImportRecordAfterExecuteSql(), recordMap);
			IHibernateService dbService = repManager.getReportConfigureBean().getTargetDbService();
			dbService.executeUpdate(sql, requestContext);
		}
		return "1";
	}

	/**
	 * execute does nothing for this event and returns null.
	 */
	@Override
	public Object execute(InvokeEventConfigure configure, RepManager repManager, SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetTableRuleBean, Map recordMap, ReportFieldPoint fieldPoint, RequestContext requestContext, IBaseServiceManger baseService) {
		return null;
	}

}
