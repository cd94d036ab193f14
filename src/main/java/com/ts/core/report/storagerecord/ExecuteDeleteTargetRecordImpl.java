/*
 * Builds the record that stands for a delete on a target table, in a fixed order: before-delete
 * events, an optional load of the existing target row, delete events, then after-delete events.
 * Each event stage goes through ScriptExprParseUtil.executeInvokeEventList, and a null from any
 * stage aborts the whole method with null. A single map holding the context plus the current
 * source record feeds both the history query's condition and every event. The returned record is
 * the loaded row, or a new record if none was loaded, tagged with the delete import type.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.bean.TableColumnInfo;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExecuteDeleteTargetRecordImpl extends BaseServiceManger implements IStorageRecord {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * 1、根据定义加载历史数据
	 * @param targetTableRuleBean
	 * @param recordMap
	 * @return  
	 */
	private IReportRecord loadHistoryRecordFieldsValue(TargetTableRuleBean targetTableRuleBean,Map recordMap) {
		// The field list is used only for this check: with no target fields configured, no query
		// is run.
		List<TargetFieldRuleBean> lt = targetTableRuleBean.getTargetFields();
		if(lt==null){
			return null;
		}
		// Without either condition SQL there is no way to pick the row, so nothing is loaded.
		if(StringUtils.isNoValue(targetTableRuleBean.getQueryHistoryRecordSql())
				&& StringUtils.isNoValue(targetTableRuleBean.getQueryDeleteTargetRecordSql())){
			return null;
		}
		// The statement is " select ", then the column list, then the resolved condition text,
		// with no separator added between the last two.
		StringBuffer sql = new StringBuffer();
		sql.append(" select ");
		sql.append(targetTableRuleBean.getTableColumnSql());
		String validateSameRecordSql ="";
		//优先使用删除记录查询条件，否则使用历史记录查询条件
		if(!StringUtils.isNoValue(targetTableRuleBean.getQueryDeleteTargetRecordSql())){
			validateSameRecordSql =targetTableRuleBean.getQueryDeleteTargetRecordSql();
		}else{
			validateSameRecordSql =targetTableRuleBean.getQueryHistoryRecordSql();
		}
		
		// Placeholders in the condition are filled from recordMap, so the current record's and the
		// context's values select the row.
		validateSameRecordSql = ScriptParseUtil.parseSqlFromExpress(validateSameRecordSql,
				recordMap);
		sql.append(validateSameRecordSql);

		// Slot 1 is read back as the column info list that names each position of the row array.
		Object[] returnParams = new Object[2];
		List reportDataSetList = this.getDbService().getArray()
				.executeSqlToArrayList(sql.toString(), returnParams);
		//报错查询目录表异常
		if (reportDataSetList == null) {
			// A null list means the query failed; this "error" marker makes completeRecord return
			// null, unlike a plain null, which only means no row.
			IReportRecord targetRecord = new ReportRecord();
			targetRecord.setImportRecordType("error");
			return targetRecord;
			
		}
		//存在记录时组装第一条记录
		if (reportDataSetList != null && reportDataSetList.size() > 0
				&& reportDataSetList.get(0) != null) {
			IReportRecord targetRecord = new ReportRecord();
			List<TableColumnInfo> tableList = (List<TableColumnInfo>) returnParams[1];
			Object[] recordArray = (Object[]) reportDataSetList.get(0);
			// Index i pairs a column name with its value; each value is stored as both the target
			// and the history value.
			for (int i = 0; i < recordArray.length; i++) {
				ReportFieldPoint reportFieldPoint = new ReportFieldPoint();
				TargetFieldRuleBean targetField = new TargetFieldRuleBean();
				targetField.setFieldName(tableList.get(i).getFieldName());
				if (StringUtils.isNoValue(targetField.getFieldAliasName())) {
					targetField.setFieldAliasName(targetField.getFieldName());
				}
				reportFieldPoint.setTargetField(targetField);
				reportFieldPoint.setTargetValue(recordArray[i]);
				// 设置目录表的值
				reportFieldPoint.setHistoryValue(recordArray[i]);
				targetRecord.addFieldValue(targetField.getFieldName(), reportFieldPoint);
			}
			return targetRecord;
			
		}
		// An empty list or a null first row gives null, which completeRecord replaces with a new
		// record.
		return null;
	}


	@Override
	public IReportRecord completeRecord(IReportRecord sourceRecord, DataSourceManager dsManager,
			TargetTableRuleBean targetTableRuleBean, RepManager repManager, IBaseServiceManger baseService, RequestContext requestContext)throws Exception {
			
			/**
			 * 	add上下文数据
			 */
		
			Map recordMap = new HashMap();
			recordMap.putAll(dsManager.getContextMap());
			// The source record is stored under the current-record key, after putAll, so it
			// replaces any context entry with that key.
			recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, sourceRecord);
			SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
			List<InvokeEventConfigure> invokeEventList = targetTableRuleBean.getInvokeEventList();
	//删除前事件		
			Object value = ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
					ReportConstant.eventType_deleteTargetRecordBefore, repManager, sourceTableRuleBean, 
					targetTableRuleBean, recordMap, null, null, "0",requestContext, baseService);
			// Any non-null result lets the delete continue; the value itself is not inspected.
			if(value==null){
				return null;
			}
			// Used as the result unchanged when history loading is off.
			IReportRecord historyRecord = new ReportRecord();
	//装载历史值
			if("1".equals(targetTableRuleBean.getNeedLoadHistoryRecord())){
				 historyRecord = loadHistoryRecordFieldsValue(targetTableRuleBean, recordMap);
				 
				 if(historyRecord==null){
					 historyRecord =  new ReportRecord();
				 }
				 // A failed history query stops the delete before any delete event runs.
				 if("error".equals(historyRecord.getImportRecordType())){
					 return null;
				 }
				
				
			}
	//执行删除事件
			value = ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
								ReportConstant.eventType_deleteTargetRecord, repManager, sourceTableRuleBean, 
								targetTableRuleBean, recordMap, null,null, "0", requestContext, baseService);
			if(value==null){
				return null;
			}
	//删除后事件
			
			value = ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
								ReportConstant.eventType_deleteTargetRecordAter, repManager, sourceTableRuleBean, 
								targetTableRuleBean, recordMap, null, null, "0",requestContext, baseService);		
			
			if(value==null){
				return null;
			}
			
			
			// Whatever record is held, loaded row or new record, is tagged as a delete; for
			// example, a found row keeps all its loaded fields and only its import type changes.
			historyRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
			return historyRecord;
	}


}
