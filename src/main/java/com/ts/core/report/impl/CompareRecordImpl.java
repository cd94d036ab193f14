/*
 * Matches source report records against target data sets and labels each source record as insert,
 * same, update or delete, with a matching background color. compareRecord is the entry point. For
 * each target data set flagged for comparison, it scans the target records not yet claimed and
 * asks compareCondition whether one matches. A matching target is claimed through its ref source
 * record, its displayed fields are copied across, and its field values are compared. compareRecord
 * then recurses into child data sets against the matched target's children, pushes insert or
 * update up to parent records, and writes the final type into the select row param.
 * appendDeleteTargetToSourceRecords depends on those claims, so it must run after matching; it
 * turns every unclaimed, untyped target record into a delete row.
 */
package com.ts.core.report.impl;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.ICompareRecordIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.StringUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CompareRecordImpl extends BaseServiceManger implements ICompareRecordIntf{
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * return true if any other compare condition is equal
	 * @param sourceRecord
	 * @param targetRecord
	 * @return
	 */
	private boolean compareOtherConditions(IReportRecord sourceRecord,IReportRecord targetRecord){
		// Splits both strings on "||" and returns true at the first position where the pieces are
		// equal. Only positions up to the shorter array's length are compared, so "A||B" against
		// "C||B" matches at index 1, and "A" against "C||A" does not match.
		String[] sourceConditions = sourceRecord.getOtherCompareConditions().trim().split("\\|\\|");
		String[] targetConditions = targetRecord.getOtherCompareConditions().trim().split("\\|\\|");
		for(int i=0;i<sourceConditions.length&&i<targetConditions.length;i++){
			if(sourceConditions[i].equals(targetConditions[i])){
				return true;
			}
		}
		return false;
		
	}

	/**
	 * return true when the source record matches the target record.
	 * @param repManager
	 * @param sourceTable
	 * @param targetTable
	 * @param sourceRecord
	 * @param targetRecord
	 * @return
	 */
	private boolean compareCondition(RepManager repManager,
			SourceTableRuleBean sourceTable,
			TargetTableRuleBean targetTable,
			IReportRecord sourceRecord, 
			IReportRecord targetRecord,
			RequestContext requestContext,
			IBaseServiceManger baseService){
		// The compare-record event on the target table decides how records with different select
		// row params are judged.
		InvokeEventConfigure configure = targetTable.getInvokeEventConfigure(ReportConstant.eventType_compareRecord);
		if(configure==null){
			// Without a configured event, only an exact match of the select row params counts.
			if(sourceRecord.getSelectRowParam().equals(targetRecord.getSelectRowParam())){return true;}
			return false;
		}
		// Identical select row params match before any condition, script or event is consulted.
		if(sourceRecord.getSelectRowParam().equals(targetRecord.getSelectRowParam())){return true;}
		// When the target record carries other compare conditions, they alone decide the match and
		// the script or event below never runs.
		if(!StringUtils.isNoValue(targetRecord.getOtherCompareConditions())){
			return compareOtherConditions(sourceRecord,targetRecord);
		}
		// Builds the script context in a new map: the repManager context plus the source record
		// and the current (target) record under their keys, so these puts do not touch the
		// repManager map.
		Map recordMap = new HashMap();
		recordMap.putAll(repManager.getContextMap());
		recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);
		recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, targetRecord);
		if(configure!=null){
			String script = configure.getScript();
			String values = ScriptParseUtil.parseScriptContent(recordMap, script, configure.getScriptType());
			// With returnScript "0", the script's text output decides: only "true" after trimming
			// matches, so " true " matches and "TRUE" does not.
			if("0".equals(configure.getReturnScript())){
				if(!StringUtils.isNoValue(values)&&values.trim().equals("true")){
					return true;
				}
				return false;
			}else{
				try {
					// A Boolean result is used as is and a String result matches only when it
					// trims to "true". A null result is a non-match. Any other type fails the
					// String cast, and the catch turns that into a non-match.
					Object result = configure.getInvokeEvent().execute(configure, repManager, sourceTable, targetTable, recordMap, null, requestContext,baseService);
					if(result!=null&&result instanceof Boolean){
						return ((Boolean)result).booleanValue();
					}
					String value = (String)result;
					if(!StringUtils.isNoValue(value)&&value.trim().equals("true")){
						return new Boolean(true);
					}
					return new Boolean(false);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		// Not reached with a configured event: each branch above returns, and a failing invoke
		// event does not count as a match.
		return true;

	}
	/**
	 * 进行数据条件比较
	 * 1.比较与目标表是否相同
	 * 2.目标表是否有相应记录
	 * 3.目标记录是否是删除纪录
	 * 4.如果相同,比较是否有实际更新的操作
	 */
	@Override
	public void compareRecord(RepManager repManager,
			SourceTableRuleBean sourceTable,
			IReportRecord sourceRecord,
			List<IReportDataSet> targetDataList,
			RequestContext requestContext,
			IBaseServiceManger baseService) {
		// Records without a select row param get no type, color, recursion or param rewrite.
		if(StringUtils.isNoValue(sourceRecord.getSelectRowParam())){return;}
		List<IReportDataSet> subDataSetList = null;
		// The color defaults to insert and changes only when a target matches. The import type is
		// set to insert here only when no target list is given at all.
		sourceRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_INSERT);
		if(targetDataList!=null&&targetDataList.size()>0){
			for(IReportDataSet targetDataSet:targetDataList){
				TargetTableRuleBean targetTable = targetDataSet.getTownerDsManager().getTargetTableRuleBean();
				// Target tables not flagged "1" for comparison are skipped entirely.
				if(!"1".equals(targetTable.getNeedCompareTable())){
					continue;
				}
				for(int i=0;i<targetDataSet.getResultList().size();i++){
					IReportRecord targetRecord = targetDataSet.getResultList().get(i);
					// Target records already claimed by an earlier source record are skipped, so
					// each target record pairs with at most one source record.
					if(targetRecord.getRefSourceRecord()==null){
						boolean result = compareCondition(repManager,sourceTable,targetTable,sourceRecord,targetRecord,requestContext,baseService);
						if(result){
							targetRecord.setRefSourceRecord(sourceRecord);
							addDisplayTargetFieldValue(sourceTable,sourceRecord,targetTable,targetRecord);
							// A matched target marked delete makes the source a delete. Otherwise
							// both records start as same, and the field comparison may raise them
							// to update.
							if(ReportConstant.IMPORTRECORDTYPE_DELETE.equals(targetRecord.getImportRecordType())){
								sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
								sourceRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_DELETE);
							}else{
								sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_SAMERECORD);
								targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_SAMERECORD);
								compareSourceAndTargetRecord(sourceTable,sourceRecord,targetTable,targetRecord);
								
							}
							// The matched target's child data sets become the targets for this
							// record's children. The break only ends the scan of this data set;
							// later target data sets are still searched, and a later match
							// overrides these values.
							subDataSetList = targetRecord.getSubDataSetList();
							break;
						}
					}
					
					
				}
			}
		}else{
			// A null or empty target list means nothing can match, so the record is an insert.
			// Children reach this branch too when their parent matched nothing and subDataSetList
			// stayed null.
			sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_INSERT);
		}
		/**
		 * 递归处理子数据
		 */
		if(sourceRecord.getSubDataSetList()!=null&&sourceRecord.getSubDataSetList().size()>0){
			// Each child record of a child data set flagged for comparison is compared
			// recursively, and only against the children of the target that matched this record.
			for(int k=0;k<sourceRecord.getSubDataSetList().size();k++){
				IReportDataSet reportDataSet = sourceRecord.getSubDataSetList().get(k);
				SourceTableRuleBean detailTable = reportDataSet.getOwnerDsManager().getSourceTableRuleBean();
				if(!"1".equals(detailTable.getNeedCompareTable())){continue;}
				for(int g=0;g<reportDataSet.getResultList().size();g++){
					IReportRecord detailRecord = reportDataSet.getResultList().get(g);
					compareRecord(repManager,detailTable,detailRecord,subDataSetList,requestContext,baseService);
				}
			}
		}
		/**
		 * 记录更新、插入的记录时,同时更新上面层级的父记录属性
		 */
		updateParentRecordType(sourceRecord);
		// Runs after the recursion, so children have already stamped their own params and promoted
		// their ancestors before this record's param gets its final type.
		setSelectRowParam(sourceRecord);
		
		
	}
	/**
	 * Rewrites the select row param so it carries the final import type under the
	 * IMPORTRECORDTYPE_FLAG key. An existing flag is replaced in place; otherwise "&flag=type" is
	 * appended, so "id=5&code=A" becomes "id=5&code=A&flag=type". An empty param becomes just
	 * "flag=type". An "&" not followed by a segment with "=" belongs to the value before it.
	 */
	private void setSelectRowParam(IReportRecord sourceRecord){
		String importRecordType = sourceRecord.getImportRecordType();
		/**
		 * 改变的主表也要做相应的变化
		 */
		if(!StringUtils.isNoValue(sourceRecord.getSelectRowParam())){
			String selectRowParam = sourceRecord.getSelectRowParam();
			// For example, "a=1&b=x&y&c=2" splits into "a=1", "b=x&y" and "c=2".
			String[] row=selectRowParam.split("&(?=[^&]*=)");
			boolean flag = false;
			for(int i = 0;i<row.length;i++){
				String key = row[i].substring(0,row[i].indexOf("="));
				if(key.equals(ReportConstant.IMPORTRECORDTYPE_FLAG)){
					// Only the first segment with the flag key is replaced. The rebuild below
					// rejoins every segment with "&", keeping the others unchanged.
					row[i] = new StringBuilder(key).append("=").append(importRecordType).toString();
					flag = true;
					break;
				}
			}
			if(!flag){
				// Example: "id=5" becomes "id=5&" followed by the flag key, "=", and the record's
				// current import type.
				selectRowParam +="&"+ReportConstant.IMPORTRECORDTYPE_FLAG+"="+importRecordType;
				sourceRecord.setSelectRowParam(selectRowParam);
				return;
			}else{
				StringBuffer para = new StringBuffer();
				for(int i = 0;i<row.length;i++){
					if(i == 0){
						para.append(row[i]);
					}else{
						para.append("&").append(row[i]);
					}
				}
				sourceRecord.setSelectRowParam(para.toString());
				return;
			}
		}
		sourceRecord.setSelectRowParam(new StringBuilder(ReportConstant.IMPORTRECORDTYPE_FLAG).append("=").append(importRecordType).toString());
	}
	
	/**
	 * Walks every ancestor up to the root. Each ancestor still marked same becomes update, with
	 * update color and a rewritten param, when this record is an insert or update. Ancestors
	 * already marked insert, update or delete are left as they are.
	 */
	private void updateParentRecordType(IReportRecord sourceRecord){
		IReportRecord current = sourceRecord.getParentRecord();
		String recordType = sourceRecord.getImportRecordType();
		while(current!=null){
			if(ReportConstant.IMPORTRECORDTYPE_SAMERECORD.equals(current.getImportRecordType())
					&&(ReportConstant.IMPORTRECORDTYPE_INSERT.equals(recordType)
							||ReportConstant.IMPORTRECORDTYPE_UPDATE.equals(recordType))){
				current.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
				current.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_UPDATE);
				setSelectRowParam(current);
			}
			current = current.getParentRecord();
		}
	}
	/**
	 * return true if the two records are same or the record is always updated,
	 * otherwise return false.
	 * @param sourceTable
	 * @param sourceRecord
	 * @param targetTable
	 * @param targetRecord
	 * @return
	 */
	private boolean compareSourceAndTargetRecord(SourceTableRuleBean sourceTable,
			IReportRecord sourceRecord,
			TargetTableRuleBean targetTable,
			IReportRecord targetRecord){
		/**
		 * 是否存在记录就更新
		 */
		if("1".equals(sourceTable.getExistRecordThenUpdate())){
			// When the source table says existing records are always updated, both records become
			// update without comparing any fields.
			sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
			targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
			sourceRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_UPDATE);
			return true;
		}
		boolean sameRecord = true;
		// Only target fields that link to a source field flagged "1" for comparison, and that
		// exist in both records, are compared. The first difference flags that source field point
		// with isSameValue "0", marks both records as update and stops, so later fields are
		// neither compared nor flagged.
		for(int k=0;k<targetTable.getTargetFields().size();k++){
			TargetFieldRuleBean targetField = targetTable.getTargetFields().get(k);
			SourceFieldRuleBean sourceField = targetField.getRefSourceFieldRuleBean();
			if(sourceField == null){continue;}
			if(!"1".equals(sourceField.getNeedCompareField())){continue;}
			ReportFieldPoint sourcePoint = sourceRecord.getFieldByName(sourceField.getFieldAliasName());
			if(sourcePoint == null){continue;}
			ReportFieldPoint targetPoint = targetRecord.getFieldByName(targetField.getFieldAliasName());
			if(targetPoint == null){continue;}
			boolean ret = compareFieldValue(sourceField,sourcePoint,targetField,targetPoint);
			if(!ret){
				sameRecord = false;
				sourcePoint.setIsSameValue("0");
				sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
				targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
				sourceRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_UPDATE);
				break;
			}
		}
		// Also reached when no field qualified for comparison, in which case both records count as
		// the same.
		if(sameRecord){
			sourceRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_SAMERECORD);
			targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_SAMERECORD);
			sourceRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_SAMERECORD);

		}
		return sameRecord;
	}
	/**
	 * return true when two field is same
	 * @param sourceField
	 * @param sourcePoint
	 * @param targetField
	 * @param targetPoint
	 * @return
	 */
	private boolean compareFieldValue(SourceFieldRuleBean sourceField,
			ReportFieldPoint sourcePoint,
			TargetFieldRuleBean targetField,
			ReportFieldPoint targetPoint){
		// The source side uses its display value, or its origin value when the target field asks
		// for it; the target side always uses its display value.
		Object sourceValue = sourcePoint.getDisp();
		if("1".equals(targetField.getIsOriginValue())){
			sourceValue=sourcePoint.getOrigin();
		}
		Object targetValue = targetPoint.getDisp();
		// Two nulls are equal, and a single null is a difference.
		if(sourceValue==null&&targetValue==null){return true;}
		if(sourceValue==null&&targetValue!=null){return false;}
		if(sourceValue!=null&&targetValue==null){return false;}
		// A string source against a date or datetime target: a Timestamp target is formatted as
		// date-time when the source text is longer than 10 characters and as date only otherwise,
		// so a 16-character source gets date-time formatting. A plain Date target is always
		// formatted as date only.
		if(DataTypeConstant.dtString.getDataTypeCode().equals(sourceField.getDataType())){
			if(DataTypeConstant.dtDate.getDataTypeCode().equals(targetField.getDataType())
					||DataTypeConstant.dtDateTime.getDataTypeCode().equals(targetField.getDataType())
					){
				if(targetValue instanceof Timestamp){
					Timestamp time = (Timestamp)targetValue;
					Date date = (Date)time;
					if(!StringUtils.isNoValue(sourceValue.toString())
							&&sourceValue.toString().length()>10){
						targetValue = DateTimeUtil.formatDateTime(date);
					}else{
						targetValue = DateTimeUtil.formatDate(date);
					}
				}else if(targetValue instanceof Date){
					Date date = (Date)targetValue;
					targetValue = DateTimeUtil.formatDate(date);
				}
			}
			if(sourceValue.toString().equals(targetValue.toString())){
				return true;
			}
			return false;
		}else if(DataTypeConstant.dtLong.getDataTypeCode().equals(sourceField.getDataType())){
			// Long and int values are compared as text, so "5" and "5.0" count as different.
			if(sourceValue.toString().equals(targetPoint.getDisp().toString())){return true;}
			return false;
		}else if(DataTypeConstant.dtInt.getDataTypeCode().equals(sourceField.getDataType())){
			if(sourceValue.toString().equals(targetPoint.getDisp().toString())){return true;}
			return false;
		}else if(DataTypeConstant.dtDouble.getDataTypeCode().equals(sourceField.getDataType())){
			// Double values are compared with BigDecimal.compareTo, which ignores scale, so "1.0"
			// equals "1.00". Text that is not numeric makes the BigDecimal constructor throw
			// NumberFormatException out of this method.
			BigDecimal sourceValueTmp = new BigDecimal("0");
			if(sourceValue instanceof BigDecimal){
				sourceValueTmp = (BigDecimal)sourceValue;
			}else{
				sourceValueTmp = new BigDecimal(sourceValue.toString());
			}
			BigDecimal targetValueTmp = new BigDecimal("0");
			if(targetPoint.getDisp() instanceof BigDecimal){
				targetValueTmp = (BigDecimal)targetValue;
			}else{
				targetValueTmp = new BigDecimal(targetValue.toString());
			}
			if(targetValueTmp.compareTo(sourceValueTmp)==0){
				return true;
			}
			return false;
		}else if(DataTypeConstant.dtBit.getDataTypeCode().equals(sourceField.getDataType())){
			if(sourceValue.toString().equals(targetValue.toString())){
				return true;
			}
			return false;
		}
		// For any other data type, a string source against a Timestamp target is compared with the
		// date-only formatting of the target.
		if(sourceValue instanceof String 
				&& targetValue instanceof Timestamp){
			Timestamp time = (Timestamp)targetValue;
			Date date = (Date)time;
			targetValue = DateTimeUtil.formatDate(date);
		}
		
		if(sourceValue.toString().equals(targetValue.toString())){
			return true;
		}
		return false;
	}
	
	
	/**
	 * For each displayed target field the source record does not already have, takes the target
	 * record's field point for that alias. Its origin and display values are set to its target
	 * value, it is bound to the source field rule of the same alias, and it is added to the source
	 * record.
	 */
	private void addDisplayTargetFieldValue(SourceTableRuleBean sourceTable,
			IReportRecord sourceRecord,
			TargetTableRuleBean targetTable,
			IReportRecord targetRecord){
		for(int k=0;k<targetTable.getTargetFields().size();k++){
			TargetFieldRuleBean targetField = targetTable.getTargetFields().get(k);
			if(!("1".equals(targetField.getDisplayColumn()))){continue;}
			SourceFieldRuleBean sourceField = sourceTable.getFieldRule(targetField.getFieldAliasName());
			ReportFieldPoint fieldPoint = targetRecord.getFieldByName(targetField.getFieldAliasName());
			if(sourceRecord.existField(targetField.getFieldAliasName())){
				continue;
			}
			fieldPoint.setOrigin(fieldPoint.getTargetValue());
			fieldPoint.setDisp(fieldPoint.getTargetValue());
			fieldPoint.setField(sourceField);
			sourceRecord.addFieldValue(fieldPoint);
			
		}
	}
	/**
	 * Applies addTargetFieldEmptyValue to each target data set, in list order.
	 */
	private void addDisplayTargetFieldsEmptyValue(SourceTableRuleBean sourceTable,
			IReportRecord sourceRecord,
			List<IReportDataSet> targetDataList){
		for(IReportDataSet targetDataSet:targetDataList){
			addTargetFieldEmptyValue(sourceTable,sourceRecord,targetDataSet);
		}

	}
	/**
	 * add empty values for the displayed fields of the target table to the source record
	 * @param sourceTable
	 * @param sourceRecord
	 * @param targetDataSet
	 */
	private void addTargetFieldEmptyValue(SourceTableRuleBean sourceTable,
			IReportRecord sourceRecord,
			IReportDataSet targetDataSet){
		// Target tables not flagged for comparison add nothing. Each displayed field of a flagged
		// table gets a point whose target, origin and display values are all empty strings.
		TargetTableRuleBean targetTable = targetDataSet.getTownerDsManager().getTargetTableRuleBean();
		if(!"1".equals(targetTable.getNeedCompareTable())){return;}
		for(int k=0;k<targetTable.getTargetFields().size();k++){
			TargetFieldRuleBean targetField = targetTable.getTargetFields().get(k);
			if(!("1".equals(targetField.getDisplayColumn()))){continue;}
			SourceFieldRuleBean sourceField = sourceTable.getFieldRule(targetField.getFieldAliasName());
			ReportFieldPoint fieldPoint = new ReportFieldPoint();
			fieldPoint.setTargetField(targetField);
			fieldPoint.setTargetValue("");
			fieldPoint.setOrigin("");
			fieldPoint.setDisp("");
			fieldPoint.setField(sourceField);
			sourceRecord.addFieldValue(fieldPoint);
		}
	}


	@Override
	public void appendDisplayTargetFields(SourceTableRuleBean sourceTable,
			RequestContext requestContext,
			IBaseServiceManger baseService) {
		// A source table without target rules gains no columns.
		if(sourceTable.getTargetTableRules()==null){return;}
		for(TargetTableRuleBean targetTable:sourceTable.getTargetTableRules()){
			appendDisplayTargetField(sourceTable,targetTable);
		}
	}
	private void appendDisplayTargetField(SourceTableRuleBean sourceTable,
			TargetTableRuleBean targetTable){
		// Each displayed target field with no source rule of the same alias gets a synthetic
		// source column in the query result column list, marked as displayed and as a target
		// field. It goes at the index parsed from insertPosition, so "2" puts it before the third
		// column, or at the end when no position is set.
		for(int k=0;k<targetTable.getTargetFields().size();k++){
			TargetFieldRuleBean targetField = targetTable.getTargetFields().get(k);
			if(!("1".equals(targetField.getDisplayColumn()))){continue;}
			List<SourceFieldRuleBean> columnList = sourceTable.getDsm().getQueryResultTableColumnList();
			if(!sourceTable.existFieldRule(targetField.getFieldAliasName())){
				SourceFieldRuleBean field = new SourceFieldRuleBean();
				field.setFieldAliasName(targetField.getFieldAliasName());
				field.setFieldName(targetField.getFieldName());
				field.setDisplayColumn("1");
				field.setIsTargetField("1");
				field.setDisplayLable(targetField.getDisplayLable());
				if(!StringUtils.isNoValue(targetField.getInsertPosition())){
					columnList.add(new Integer(targetField.getInsertPosition()),field);
				}else{
					columnList.add(field);
				}
				continue;
			}
		}
	}


	@Override
	public void appendDeleteTargetToSourceRecords(IReportDataSet reportDataSet,
			List<IReportDataSet> targetDataList,
			List<IReportRecord> resultList,
			String importStatusCondition,
			RequestContext requestContext,
			IBaseServiceManger baseService) {
		// Must run after compareRecord. Target records it claimed, or already typed update, insert
		// or same, are skipped, and every other record of a flagged target table becomes a delete
		// row.
		for(IReportDataSet targetDataSet:targetDataList){
			TargetTableRuleBean targetTableRuleBean = targetDataSet.getTownerDsManager().getTargetTableRuleBean();
			if(!"1".equals(targetTableRuleBean.getNeedCompareTable())){continue;}
			for(int i=0;i<targetDataSet.getResultList().size();i++){
				IReportRecord targetRecord = targetDataSet.getResultList().get(i);
				if(targetRecord.getRefSourceRecord()!=null){continue;}
				
				if(ReportConstant.IMPORTRECORDTYPE_UPDATE.equals(targetRecord.getImportRecordType())
						||ReportConstant.IMPORTRECORDTYPE_INSERT.equals(targetRecord.getImportRecordType())
						||ReportConstant.IMPORTRECORDTYPE_SAMERECORD.equals(targetRecord.getImportRecordType())){continue;}
				List<SourceFieldRuleBean> columnList = reportDataSet.getOwnerDsManager().getQueryResultTableColumnList();
				IReportRecord record = appendDeleteTargetRecordToSourceRecord(columnList,targetTableRuleBean,targetRecord);
				// The delete row is always added to the data set, but it reaches resultList only
				// when importStatusCondition admits the delete type.
				reportDataSet.addRecord(record);
				boolean needDisplay = ScriptExprParseUtil.validateRecordNeedDisplay(importStatusCondition, record.getImportRecordType());
				if(needDisplay){
					resultList.add(record);
				}
			}
		}
	}

	private IReportRecord appendDeleteTargetRecordToSourceRecord(List<SourceFieldRuleBean> columnList,
			TargetTableRuleBean targetTableRuleBean,
			IReportRecord targetRecord){
		// Builds a delete-typed record with one field point per column of the source column list.
		IReportRecord record = new ReportRecord();
		record.setSelectRowParam("");
		record.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
		record.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_DELETE);
		StringBuffer param = new StringBuffer("");
		for(int k=0;k<columnList.size();k++){
			SourceFieldRuleBean sourceField = columnList.get(k);
			TargetFieldRuleBean targetField = null;
			ReportFieldPoint fieldPoint = new ReportFieldPoint();
			fieldPoint.setField(sourceField);
			// Synthetic target columns look up their target field by the same alias, and other
			// columns go through the target table's reference mapping. Columns with no target
			// field get a point with no values.
			if("1".equals(sourceField.getIsTargetField())){
				targetField = targetTableRuleBean.getTargetField(sourceField.getFieldAliasName());
			}else{
				targetField = targetTableRuleBean.getRefTargetField(sourceField.getFieldAliasName());
			}
			fieldPoint.setTargetField(targetField);
			if(targetField!=null){
				ReportFieldPoint targetValue = targetRecord.getFieldByName(targetField.getFieldAliasName());
				fieldPoint.setOrigin(targetValue.getOrigin());
				fieldPoint.setDisp(targetValue.getDisp());
				// Target values of columns flagged as select row params are joined as alias=origin
				// with "&", so columns id and code give "id=7&code=A".
				if(sourceField!=null&&"1".equals(sourceField.getSelectRowParam())){
					if("".equals(param.toString())){
						param.append(sourceField.getFieldAliasName()+"="+targetValue.getOrigin());
					}else{
						param.append("&"+sourceField.getFieldAliasName()+"="+targetValue.getOrigin());
					}
				}
			}
			record.addFieldValue(fieldPoint);
		}
		record.setSelectRowParam(param.toString());
		// Appends the flag with the delete type to the built param. If no column contributed, the
		// param ends up as only the flag pair.
		setSelectRowParam(record);
		return record;
	}

}
