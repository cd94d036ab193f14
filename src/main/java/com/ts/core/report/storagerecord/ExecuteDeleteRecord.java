/*
 * Runs the configured delete events for one target table in two passes: first the events whose
 * type is the delete type, then those of the after-delete type. Each pass walks the rule's event
 * list in list order. Both passes share one map holding the data source context plus the source
 * record. A Boolean false from any event stops processing with null; otherwise a newly constructed
 * ReportRecord is returned. Two private helpers turn a query's first row into a record keyed by
 * column name, and evaluate a script expression to a boolean.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExecuteDeleteRecord extends BaseServiceManger implements IStorageRecord {
	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	public IReportRecord completeRecord(IReportRecord sourceRecord, DataSourceManager dsManager,
			TargetTableRuleBean targetTableRuleBean, RepManager repManager,
			IBaseServiceManger baseService, RequestContext requestContext) throws Exception {
			// One map is passed to every event in both passes, so an entry one event adds is
			// visible to all later events.
			Map recordMap = new HashMap();
			
			/**
			 * 	add上下文数据
			 */
			recordMap.putAll(dsManager.getContextMap());
			// Put after putAll, so the source record replaces any context entry stored under the
			// same key.
			recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);
/******删除事件的处理******/			
			// 获取配置的事件 如果有多个时间 执行顺序：这里按照配置文件中的顺序执行  
			if (targetTableRuleBean.getInvokeEventList() != null
					&& targetTableRuleBean.getInvokeEventList().size() > 0) {
				// The whole list is scanned and filtered by type, so configuration order decides
				// execution order and events of other types are skipped.
				for (int s = 0; s < targetTableRuleBean.getInvokeEventList().size(); s++) {
					InvokeEventConfigure configure = targetTableRuleBean.getInvokeEventList().get(
							s);
					// 删除目录表数据，调用删除事件
					if (ReportConstant.eventType_deleteTargetRecord.equals(configure.getEventType())) {
						Object result = configure.getInvokeEvent().execute(configure, repManager,
								dsManager.getSourceTableRuleBean(), targetTableRuleBean,
								recordMap, null, requestContext,
								baseService);
						// Only a Boolean result can stop processing; a null or non-Boolean result
						// counts as success and the loop goes on.
						if (result != null && result instanceof Boolean) {
							Boolean value = (Boolean) result;
							// 如果事件执行结果为false,则返回null
							if (value == false) {
								// Returning here also skips the whole after-delete pass.
								return null;
							}
						}

					}
				}
			}
						
/******动作完成后 处理事件******/
			// 获取配置的事件 如果有多个时间 执行顺序：这里按照配置文件中的顺序执行  
			if (targetTableRuleBean.getInvokeEventList() != null
					&& targetTableRuleBean.getInvokeEventList().size() > 0) {
				// Reached only when no delete event returned Boolean false.
				for (int s = 0; s < targetTableRuleBean.getInvokeEventList().size(); s++) {
					InvokeEventConfigure configure = targetTableRuleBean.getInvokeEventList().get(
							s);
					// 删除目录表数据后，调用删除后事件
					if (ReportConstant.eventType_deleteTargetRecordAter.equals(configure.getEventType())) {
						Object result = configure.getInvokeEvent().execute(configure, repManager,
								dsManager.getSourceTableRuleBean(), targetTableRuleBean,
								recordMap, null,requestContext,
								baseService);
						if (result != null && result instanceof Boolean) {
							Boolean value = (Boolean) result;
							// 如果事件执行结果为false,则返回null
							if (value == false) {
								return null;
							}
						}

					}
				}
			}
			
		// Returns a new record with no fields added here, not the source record.
		IReportRecord ir = new ReportRecord();
		return ir;
	}
	/**
	 * 查询当前记录的历史记录
	 * @param sql
	 * @param baseService
	 * @return
	 * @throws Exception
	 */
	private IReportRecord queryHistoryRecord(String sql,IBaseServiceManger baseService) throws Exception{
		// After the query, slot 0 is read back as the result set metadata, so the db service must
		// fill it.
		Object[] returnParams = new Object[1];
		List reportDataSetList = baseService.getDbService()
				.executeSqlToList(sql, 0, 0, false, true, returnParams, null, null);
		//存在记录时组装第一条记录
		if (reportDataSetList != null && reportDataSetList.size() > 0
				&& reportDataSetList.get(0) != null) {
			// Only the first row is turned into a record; any further rows are ignored.
			ResultSetMetaData metaData = (ResultSetMetaData) returnParams[0];
			Object[] recordArray = (Object[]) reportDataSetList.get(0);
			IReportRecord targetRecord = new ReportRecord();
			for (int i = 0; i < recordArray.length; i++) {
				ReportFieldPoint reportFieldPoint = new ReportFieldPoint();
				TargetFieldRuleBean targetField = new TargetFieldRuleBean();
				// Metadata columns start at 1 while the row array starts at 0, so array element 0
				// pairs with column 1.
				targetField.setFieldName(metaData.getColumnName(i + 1));
				// The alias falls back to the column name whenever it has no value.
				if (StringUtils.isNoValue(targetField.getFieldAliasName())) {
					targetField.setFieldAliasName(targetField.getFieldName());
				}
				reportFieldPoint.setTargetField(targetField);
				reportFieldPoint.setTargetValue(recordArray[i]);
				// 设置目录表的值
				targetRecord.addFieldValue(targetField.getFieldName(), reportFieldPoint);
			}
			return targetRecord;
			
		}
		// Null when the list is null, empty, or its first row is null.
		return null;
	}
	private boolean conditionValue(String condiScript, Map recordMap){
		String value = ScriptParseUtil.parseScriptFromExpress(condiScript,recordMap);
		
		// True only for the exact string "true"; "TRUE", " true", an empty value or null all give
		// false.
		if(!StringUtils.isNoValue(value)&&value.equals("true")){
			return true;
		}else{
			return false;
		}
	}


}
