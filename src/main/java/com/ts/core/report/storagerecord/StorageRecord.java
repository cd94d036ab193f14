/*
 * Writes one source record into a configured target table. completeRecord builds a script context
 * from the data-source context and the source record. It then either runs the delete event chain,
 * or chooses between insert and update through a count query or a history-row lookup. Next it
 * fills each target field through that field's cast service and field events, assembles an insert
 * or update SQL string, runs it on the target database service and fires the after-events. The
 * private row loaders turn the first row of a query into a ReportRecord holding the stored values,
 * and conditionValue gates SQL execution on a script result. Each call writes its chosen import
 * type into the shared TargetTableRuleBean.
 */
package com.ts.core.report.storagerecord;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.db.support.Field;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StorageRecord extends BaseServiceManger implements IStorageRecord  {
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Builds "select <table column list><history query>", so the history query is appended
	 * straight after the column list and must supply the rest of the statement. Placeholders are
	 * resolved from recordMap. Returns null when no target fields are configured or the query
	 * yields no first row; otherwise it returns that row as a record.
	 */
	private IReportRecord loadHistoryRecordFieldsValue(TargetTableRuleBean targetTableRuleBean,Map recordMap,IBaseServiceManger baseService,IHibernateService dbService){
		List<TargetFieldRuleBean> lt=targetTableRuleBean.getTargetFields();
		if(lt==null){
			return null;
		}
		
		StringBuffer sql=new StringBuffer();
		sql.append(" select ");
		sql.append(targetTableRuleBean.getTableColumnSql());
		
		String validateSameRecordSql=targetTableRuleBean.getQueryHistoryRecordSql();
		validateSameRecordSql=ScriptParseUtil.parseSqlFromExpress(validateSameRecordSql, recordMap);
		
		sql.append(validateSameRecordSql);
		
		// executeSqlToList fills returnParams as an out-parameter; here slot 1 is read as the
		// column metadata list, matched by position to the row's values.
		Object[] returnParams=new Object[2];
		List reportDataSetList=dbService.executeSqlToList(sql.toString(), 0, 0, false, false, returnParams, null, null);
		
		if(reportDataSetList!=null&&reportDataSetList.size()>0&&reportDataSetList.get(0)!=null){//存在记录
			IReportRecord targetRecord=new ReportRecord();
			List<IField> tableList=(List<IField>)returnParams[1];
			Object[] recordArray=(Object[])reportDataSetList.get(0);
			// Column i of the first row pairs with metadata entry i. Both target and history value
			// are set to the stored value, so the record shows the row as it currently exists.
			for(int i=0;i<recordArray.length;i++){
				ReportFieldPoint reportFieldPoint=new ReportFieldPoint();
				TargetFieldRuleBean targetField=new TargetFieldRuleBean();
				targetField.setFieldName(tableList.get(i).getFieldName());
			
				if(StringUtils.isNoValue(targetField.getFieldAliasName())){
					targetField.setFieldAliasName(targetField.getFieldName());
				}
				reportFieldPoint.setTargetField(targetField);
				reportFieldPoint.setTargetValue(recordArray[i]);
				
				reportFieldPoint.setHistoryValue(recordArray[i]);
				// Keyed by the column name the database reports; completeRecord later looks fields
				// up by alias or name, so a lookup only hits when the strings are equal.
				targetRecord.addFieldValue(targetField.getFieldName(), reportFieldPoint);
			}
			return targetRecord;
		}
		return null;
	}
	
	@Override
	public IReportRecord completeRecord(IReportRecord sourceRecord, DataSourceManager dsManager, TargetTableRuleBean targetTableRuleBean, RepManager repManager, IBaseServiceManger baseService, RequestContext requestContext)throws Exception {
		IHibernateService targetDbService=repManager.getReportConfigureBean().getTargetDbService();
		String isUpdateSameRecord=targetTableRuleBean.getIsUpdateSameRecord();
		
		// A fresh map per call, so scripts see the data-source context plus this source record;
		// history record, current record and SQL are added to it later.
		Map recordMap=new HashMap();
		
		recordMap.putAll(dsManager.getContextMap());
		recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);
	    
	    String selectRowParams=sourceRecord.getSelectRowParam();
	    String importRecordType=ScriptExprParseUtil.getImportRecordType(selectRowParams);
	    //删除原来存储的数据
	    if(ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importRecordType)){
	    	// The events run in order: before, delete, after. A Boolean false from either of the
	    	// first two stops with null, and any other result continues. The after result is
	    	// ignored, and the empty record returned means no insert or update happens for a
	    	// delete row.
	    	Object value=ScriptExprParseUtil.executeInvokeEventList(targetTableRuleBean.getInvokeEventList(), ReportConstant.eventType_deleteTargetRecordBefore, repManager,dsManager.getSourceTableRuleBean(), targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
	    	if(value!=null&&value instanceof Boolean){
				Boolean result=(Boolean)value;
				if(!result){
					return null;
				}
			}
	    	value=ScriptExprParseUtil.executeInvokeEventList(targetTableRuleBean.getInvokeEventList(), ReportConstant.eventType_deleteTargetRecord, repManager,dsManager.getSourceTableRuleBean(), targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
	    	if(value!=null&&value instanceof Boolean){
				Boolean result=(Boolean)value;
				if(!result){
					return null;
				}
			}
	    	value=ScriptExprParseUtil.executeInvokeEventList(targetTableRuleBean.getInvokeEventList(), ReportConstant.eventType_deleteTargetRecordAter, repManager,dsManager.getSourceTableRuleBean(), targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
	    	return new ReportRecord();
	    }
	    
	    SourceTableRuleBean sourceTableRuleBean=dsManager.getSourceTableRuleBean();
	    List<InvokeEventConfigure> invokeEventList=targetTableRuleBean.getInvokeEventList();
	    
	    // Unlike the delete chain, only a null result aborts here; a Boolean false is non-null and
	    // lets the record proceed.
	    Object value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importTargetRecordBefore, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
	    if(value==null){
	    	return null;
	    }
	    
	    boolean isUpdate=false;
	    IReportRecord historyRecord=null;
	    
	    // Starts at 1 so that when the SQL is skipped (execution disabled or the condition script
	    // is not true), the -1 failure branch cannot fire.
	    int executeResult=1;
	    // Reset to insert on every call because the rule bean is shared across records; the
	    // branches below switch it to update.
	    targetTableRuleBean.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_INSERT);
	    if("1".equals(isUpdateSameRecord)){//在执行插入操作前先判断是否存在记录
	    	String validateSameRecordSql=targetTableRuleBean.getValidateSameRecordSql();
	    	if(!StringUtils.isNoValue(validateSameRecordSql)){
	    		validateSameRecordSql=ScriptParseUtil.parseSqlFromExpress(validateSameRecordSql, recordMap);
	    		int record=0;
	    		// The query is read as a count. For example, 2 matching rows means update, and 0
	    		// means insert. No history is loaded in this mode, so historyRecord stays null.
	    		record=targetDbService.queryForInt(validateSameRecordSql);
				if(record>0){
					targetTableRuleBean.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
					isUpdate=true;
				}
	    	}else{
	    		// When no count SQL is configured, the history query decides.
	    		// needLoadHistoryRecord "1" prefixes the table's column list to it; otherwise it
	    		// runs as written. Finding a row means update; finding none means insert.
	    		if(!StringUtils.isNoValue(targetTableRuleBean.getQueryHistoryRecordSql())){
	    			if("1".equals(targetTableRuleBean.getNeedLoadHistoryRecord())){//通过字符串查询历史记录
	    				historyRecord=loadHistoryRecordFieldsValue(targetTableRuleBean, recordMap, baseService,targetDbService);
	    			}else{
	    				validateSameRecordSql=targetTableRuleBean.getQueryHistoryRecordSql();
	    				validateSameRecordSql=ScriptParseUtil.parseSqlFromExpress(validateSameRecordSql, recordMap);
	    			
	    				historyRecord=queryHistoryRecord(validateSameRecordSql,targetDbService);
	    			}
	    			
	    			
	    			if(historyRecord!=null){
	    				// queryHistoryRecord returns this marker when the query produced no result
	    				// list at all, so the record is abandoned rather than inserted.
	    				if("error".equals(historyRecord.getImportRecordType())){
	    					return null;
	    				}
	    				targetTableRuleBean.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
	    				// Exposes the old row to scripts. The update-before event then sees it,
	    				// and a null result from that event aborts.
	    				recordMap.put(ReportConstant.CONTEXTKYE_HISTORYRECORD, historyRecord);
		    			isUpdate=true;
		    			//执行更新sql前
		    			value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_executeUpdateTargetRecordSqlBefore, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
					    if(value==null){
					    	return null;
					    }
	    			}
	    		}
	    	}
	    }
	    
		// With no target fields configured nothing is written and an empty record is returned at
		// the end.
		if(targetTableRuleBean.getTargetFields()!=null){
			if(targetTableRuleBean.getImportRecordBeforeInvokeEvent()!=null){
				targetTableRuleBean.getImportRecordBeforeInvokeEvent().invokeEvent(repManager, targetTableRuleBean, recordMap, requestContext, baseService);
			}
			// Only the prefix is set here. An insert later gets "(fields) values(...)"; an update
			// gets the assignment list and then the condition.
			StringBuffer sql=new StringBuffer();
			if(!isUpdate){
				sql.append(new StringBuilder(" insert into ").append(targetTableRuleBean.getTableName()).toString());
			}else{
				sql.append(new StringBuilder(" update ").append(targetTableRuleBean.getTableName()).append(" set ").toString());
			}
			StringBuffer fieldsSql=new StringBuffer();
			StringBuffer valuesSql=new StringBuffer();
			StringBuffer updateSql=new StringBuffer();
			
			
			// Registered as the current record before the loop, so cast services and field events
			// can read fields filled earlier in the same loop.
			IReportRecord targetRecord=new ReportRecord();
			recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, targetRecord);
			
			boolean firstField=true;
			
			for(int i=0;i<targetTableRuleBean.getTargetFields().size();i++){
				TargetFieldRuleBean targetField=(TargetFieldRuleBean)targetTableRuleBean.getTargetFields().get(i);
				String fieldName=targetField.getFieldName();
				
				if(!StringUtils.isNoValue(targetField.getFieldAliasName())){
					fieldName=targetField.getFieldAliasName();
				}
				ReportFieldPoint reportFieldPoint=null;
				// The point comes from the named source field when one is referenced. Otherwise it
				// is any point already stored under this name in the target record, for example
				// one set by an earlier field's event. Failing both, a new empty point is used.
				if(!StringUtils.isNoValue(targetField.getRefSourceFieldAliasName())){//取源记录中指定的字段值
					reportFieldPoint=sourceRecord.getFieldByName(targetField.getRefSourceFieldAliasName());
				}else{
					reportFieldPoint=targetRecord.getFieldByName(fieldName);
				}
				
				if(reportFieldPoint==null){
					reportFieldPoint=new ReportFieldPoint();
				}
				// Added before completion so the cast service and field events find the point in
				// the current record.
				targetRecord.addFieldValue(fieldName, reportFieldPoint);
				
				// History values are looked up by the alias-or-name key; fields with no matching
				// stored column keep no history value.
				if(historyRecord!=null){
					ReportFieldPoint point=(ReportFieldPoint)historyRecord.get(fieldName);
					if(point!=null){
						reportFieldPoint.setHistoryValue(point.getHistoryValue());
					}
				}
				
				
				// On update with needUpdate "0", the stored value is kept in memory only. The
				// field is not recomputed, its events do not run, and it never enters the SET
				// clause.
				if(isUpdate&&"0".equals(targetField.getNeedUpdate())){
					if(historyRecord!=null&&historyRecord.getFieldByName(fieldName)!=null){
						reportFieldPoint.setTargetValue(historyRecord.getFieldByName(fieldName).getTargetValue());
					}
				}else{
					reportFieldPoint.setTargetField(targetField);
					// The cast service computes the point's target value from the source record,
					// the partly built target record and the context map.
					targetField.getCastFieldValueService().completeField(sourceRecord,reportFieldPoint,targetTableRuleBean,targetRecord,recordMap,repManager.getReportConfigureBean(),baseService);
					
						if(targetField.getInvokeEventList()!=null){
							for(int s=0;s<targetField.getInvokeEventList().size();s++){
								InvokeEventConfigure configure=(InvokeEventConfigure)targetField.getInvokeEventList().get(s);
								// Any exception from a field event is logged with the field name
								// and aborts the whole record with null; no SQL has run yet, so
								// nothing is written.
								try {
									configure.getInvokeEvent().execute(configure, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, reportFieldPoint,requestContext,baseService);
								} catch (Exception e2) {
									logger.error(new StringBuilder("field invokeEvent error:").append(fieldName).toString(), e2);
									return null;
								}
							}
						}
					
					// needImport "0" keeps the computed value in the record but leaves the field
					// out of the SQL; needInsert "0" does the same only on insert.
					if("0".equals(targetField.getNeeedImport())){
						continue;
					}
					if((!isUpdate)&&"0".equals(targetField.getNeedInsert())){
						continue;
					}
					
					// firstField drives the comma for all three buffers in step. For example, an
					// insert of a = "x" (string) and b = 5 (number) gives fieldsSql "a,b" and
					// valuesSql "'x',5".
					if(!firstField){
						fieldsSql.append(",");
						valuesSql.append(",");
						updateSql.append(",");
					}
					firstField=false;
					fieldsSql.append(fieldName);
					
					DataTypeConstant dataType=DataTypeConstant.getDataType(targetField.getDataType());
					
					// An empty string on a non-string field becomes null, so a number field
					// holding "" is written as SQL null instead of ''.
					if(reportFieldPoint.getTargetValue()!=null&&(!dataType.equals(DataTypeConstant.dtString))&&reportFieldPoint.getTargetValue().equals("")){
						reportFieldPoint.setTargetValue(null);
					}
					
					// A null value is written as the literal null, or as name=null on update. The
					// continue skips literal formatting.
					if(reportFieldPoint.getTargetValue()==null){
						if(!isUpdate){
							valuesSql.append("null");
						}else{
							updateSql.append(new StringBuilder(String.valueOf(fieldName)).append("=null").toString());
						}
						continue;
					}
					
					if(!isUpdate){
						// Strings and dates are quoted with inner single quotes doubled, so
						// O'Brien becomes 'O''Brien'. Other types use toString unquoted, so 12.5
						// stays 12.5.
						if(dataType.equals(DataTypeConstant.dtString)){
							valuesSql.append(new StringBuilder("'").append(reportFieldPoint.getTargetValue().toString().replaceAll("'", "''")).append("'").toString());
						}else if(dataType.equals(DataTypeConstant.dtDate)){
							valuesSql.append(new StringBuilder("'").append(reportFieldPoint.getTargetValue().toString().replaceAll("'", "''")).append("'").toString());
						}else{
							valuesSql.append(reportFieldPoint.getTargetValue().toString());
						}
					}else{
						if(dataType.equals(DataTypeConstant.dtString)){
							updateSql.append(new StringBuilder(String.valueOf(fieldName)).append("='").append(reportFieldPoint.getTargetValue().toString().replaceAll("'", "''")).append("'").toString());
						}else if(dataType.equals(DataTypeConstant.dtDate)){
							updateSql.append(new StringBuilder(String.valueOf(fieldName)).append("='").append(reportFieldPoint.getTargetValue().toString().replaceAll("'", "''")).append("'").toString());
						}else{
							updateSql.append(new StringBuilder(String.valueOf(fieldName)).append("=").append(reportFieldPoint.getTargetValue().toString()).toString());
						}
					}							
				}
								
			}
			
			// The flag field and its value are appended with a leading comma and without quoting,
			// so the configured flag value must already be a valid SQL literal.
			if("1".equals(targetTableRuleBean.getNeedSaveImportFlag())){
				if(isUpdate){
					updateSql.append(new StringBuilder(",").append(targetTableRuleBean.getImportFlagFieldName()).append("=").append(targetTableRuleBean.getImportUpdateFlag()).toString());
				}else{
					fieldsSql.append(new StringBuilder(",").append(targetTableRuleBean.getImportFlagFieldName()).toString());
					valuesSql.append(new StringBuilder(",").append(targetTableRuleBean.getImportFlag()).toString());
				}
			}
			
			if(isUpdate){
				// The update SQL is only built when needDelete is "1" or needUpdate is not "0".
				// Otherwise the record is returned without executing SQL or after-events.
				if("1".equals(targetTableRuleBean.getNeedDelete())||!"0".equals(targetTableRuleBean.getNeedUpdate())){
					sql.append(new StringBuilder(" ").append(updateSql.toString()).toString());
				}else{
					return targetRecord;
				}
				
				// The condition text is appended after the SET list and resolved from recordMap,
				// which now holds the source, history and current records.
				String updateConditionSql=targetTableRuleBean.getUpdateConditionSql();
				updateConditionSql=ScriptParseUtil.parseSqlFromExpress(updateConditionSql, recordMap);
				
				sql.append(new StringBuilder(" ").append(updateConditionSql).toString());
				targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
			}else{
				sql.append(new StringBuilder("(").append(fieldsSql.toString()).append(")").toString());
				sql.append(new StringBuilder(" values(").append(valuesSql.toString()).append(")").toString());
				targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_INSERT);
				// On insert, needSave "0" with needDelete not "1" returns the record without
				// executing SQL or after-events.
				if(!"1".equals(targetTableRuleBean.getNeedDelete())&&"0".equals(targetTableRuleBean.getNeedSave())){
					return targetRecord;
				}
			}
			// The same buffer is converted and executed later, so changes made to it through the
			// map by the following event are what actually runs.
			recordMap.put(ReportConstant.EXECUTESQL_STORAGERECORD, sql);
			
			//执行插入或修改操作前
			value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_executeImportTargetSqlBefore, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
		    if(value==null){
		    	return null;
		    }
			// Becomes false only when a condition script exists and does not evaluate to true.
			// After-events are then skipped, but the record is still returned.
			boolean isAccordCondition=true;
			// needExecuteStorageRecordSql "0" skips execution entirely. executeResult stays 1 and
			// the after-events still fire.
			if(!"0".equals(targetTableRuleBean.getNeedExecuteStorageRecordSql())){
				if(!StringUtils.isNoValue(targetTableRuleBean.getExecuteSqlCondiScript())){
					recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, targetRecord);
					if(conditionValue(targetTableRuleBean.getExecuteSqlCondiScript(), recordMap)){
						executeResult=targetDbService.executeUpdate(sql.toString(), null);
					}else{
						isAccordCondition=false;
					}
				}else{
					logger.error(sql.toString());
					executeResult=targetDbService.executeUpdate(sql.toString(), null);
				}
				
			}
			
			
			// -1 from executeUpdate is treated as failure. The first failing SQL per table is kept
			// in the report context under "<table>-rowErrorCode", because the containsKey check
			// stops later ones from overwriting it. The record then returns null.
			if(executeResult==-1){
				logger.error(new StringBuilder("trigger executeResult:").append(sql.toString()).toString());
				String errorCode=new StringBuilder(String.valueOf(targetTableRuleBean.getTableName())).append("-").append("rowErrorCode").toString();
				if(!repManager.getContextMap().containsKey(errorCode)){
					repManager.getContextMap().put(errorCode, sql.toString());
				}
				return null;
			}
			// A recordIndex of zero or less marks the first record, and only that record triggers
			// the first-record-after event.
			if(isAccordCondition&&sourceRecord.getRecordIndex()<=0){
				recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, targetRecord);
				//导入或更新第一条记录完成之后
				value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importFirstRecordAfter, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
			}
			// Exactly one of update-after or new-after fires, chosen by the mode decided earlier;
			// their results are not checked.
			if(isUpdate&&isAccordCondition){
				//更新记录完成之后
				value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importUpdateRecordAfter, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
			}else if(isAccordCondition){
				//插入新记录完成之后
				value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importNewRecordAfter, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
			}
			// The table-level after handler and the generic after event both run last; their
			// results do not affect the returned record.
			if(isAccordCondition){
				recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, targetRecord);
				if(targetTableRuleBean.getImportRecordAfterInvokeEvent()!=null){
					targetTableRuleBean.getImportRecordAfterInvokeEvent().invokeEvent(repManager, targetTableRuleBean, recordMap, requestContext, baseService);
				}
				//插入或更新目标表记录完成之后
				value=ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_executeTargetRecordAfter, repManager,sourceTableRuleBean, targetTableRuleBean, recordMap, null, null,"0",requestContext,baseService);
			}
			
		    return targetRecord;
		}
		
		return new ReportRecord();
	}
	
	private void updateUpDD(IReportRecord sourceRecord,SourceTableRuleBean sourceTableRuleBean,RepManager repManager){
		String upDD=repManager.getReportConfigureBean().getUpDDName();
		ReportFieldPoint point=(ReportFieldPoint)sourceRecord.get(upDD);
		if(point!=null){
			String up_dd=(String)point.getDisp();
			if(!StringUtils.isNoValue(up_dd)&&repManager.getContextMap().containsKey(new StringBuilder(String.valueOf(sourceTableRuleBean.getTableName())).append("_").append(upDD).toString())){
				String sourceDD=(String)repManager.getContextMap().get(new StringBuilder(String.valueOf(sourceTableRuleBean.getTableName())).append("_").append(upDD).toString());
				if(sourceDD!=null){
					if(sourceDD.compareTo(up_dd)<0){
						repManager.getContextMap().put(new StringBuilder(String.valueOf(sourceTableRuleBean.getTableName())).append("_").append(upDD).toString(), up_dd);
					}
				}
				
			}
		}
	}
	/**
	 * Runs the SQL as given. A null result list yields a marker record typed "error", and an empty
	 * list yields null, meaning insert. Otherwise the first row is returned, with column names
	 * taken from returnParams slot 0.
	 */
	private IReportRecord queryHistoryRecord(String sql,IHibernateService dbService)throws Exception{
		Object[] returnParams=new Object[2];
		List reportDataSetList=dbService.executeSqlToList(sql, 0, 0, false, false, returnParams, null, null);
		
		if(reportDataSetList==null){
			IReportRecord targetRecord=new ReportRecord();
			targetRecord.setImportRecordType("error");
			return targetRecord;
		}
		if(reportDataSetList!=null&&reportDataSetList.size()>0&&reportDataSetList.get(0)!=null){//存在记录
			List<Field> tableList=(List<Field>)returnParams[0];
			Object[] recordArray=(Object[])reportDataSetList.get(0);
			IReportRecord targetRecord=new ReportRecord();
			for(int i=0;i<recordArray.length;i++){
				ReportFieldPoint reportFieldPoint=new ReportFieldPoint();
				TargetFieldRuleBean targetField=new TargetFieldRuleBean();
				targetField.setFieldName(tableList.get(i).getFieldName());
			
				if(StringUtils.isNoValue(targetField.getFieldAliasName())){
					targetField.setFieldAliasName(targetField.getFieldName());
				}
				reportFieldPoint.setTargetField(targetField);
				reportFieldPoint.setTargetValue(recordArray[i]);
				
				reportFieldPoint.setHistoryValue(recordArray[i]);
				targetRecord.addFieldValue(targetField.getFieldName(), reportFieldPoint);
			}
			return targetRecord;
		}
		return null;
	}
	
	/**
	 * Evaluates the script against recordMap and compares the trimmed output with "true". Any
	 * other output, including empty, "TRUE" or "1", counts as false.
	 */
	private boolean conditionValue(String condiScript,Map recordMap){
		String value=ScriptParseUtil.parseScriptFromExpress(condiScript, recordMap);
				
		if(!StringUtils.isNoValue(value)&&value.trim().equals("true")){
			return true;
		}
		return false;
	}
}
