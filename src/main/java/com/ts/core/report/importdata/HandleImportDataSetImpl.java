/*
 * Loads source and target record trees for a compare-and-import report, then imports or deletes
 * the rows the user selected. Query methods take each rule's SQL, fill in its script expressions
 * from a context map, turn the rows into IReportRecord objects through a record resolver, and
 * recurse into detail table rules so each parent record gets its child datasets.
 * queryImportDataSet pages the source and target rows, loads target detail trees and deletion
 * candidates, and compares every source record with the target datasets. importQueryDataSet and
 * deleteImportQueryDataSet walk the selected row parameters one at a time, each optionally inside
 * its own Spring transaction, and store or delete target records along with their detail records.
 * The public entry points put the report manager into a field that later private helpers read, so
 * one of those entry points must run first; the progress bar moves one step per row and a stop
 * status aborts with ProgressBarException.
 */
package com.ts.core.report.importdata;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.exception.ProgressBarException;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.castdataset.CastRecordImpl;
import com.ts.core.report.castdataset.CastTargetRecordImpl;
import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.core.QueryDataSetTreeService;
import com.ts.core.report.impl.BuildTargetDataSqlImpl;
import com.ts.core.report.impl.CompareRecordImpl;
import com.ts.core.report.impl.ReportDataSet;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.ICompareRecordIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.report.storagerecord.ExecuteDeleteTargetRecordImpl;
import com.ts.core.report.storagerecord.IStorageRecord;
import com.ts.core.report.storagerecord.StorageRecord;
import com.ts.core.servlet.ProgressBarListener;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 用于编辑比对报表（子表）
 *
 */
public class HandleImportDataSetImpl extends BaseServiceManger implements IBuildReportDataSetIntf {
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Set by calculateImportRecordCount, queryDataSet, queryImportDataSet, importQueryDataSet and
	 * deleteImportQueryDataSet. Read by recursiveStorageDetailDataSet, createTargetTableDataSet
	 * and queryDeleteTargetRecords, which take no RepManager parameter, so those helpers depend on
	 * an entry point having run on this instance first.
	 */
	private RepManager repManager;
	/**
	 * Stored by the same entry points alongside repManager; the methods below work through their
	 * own parameters or locals of the same name.
	 */
	private DataSourceManager dsManager;

	/**
	 * For every non-join detail rule, runs the detail SQL with the parent record in context,
	 * converts each row, recurses into that detail rule for the converted record, optionally
	 * builds a tree, and appends the dataset to parentRecord. Datasets are appended in the order
	 * of the non-join detail rules, which recursiveStorageDetailDataSet relies on when it reads
	 * sub-datasets by position.
	 */
	@Override
	public void recursiveQueryDetailDataSet(RepManager repManager, SourceTableRuleBean sourceTable, IReportRecord parentRecord,RequestContext requestContext) {
		List<SourceTableRuleBean> detailTables = sourceTable.getDetailTableRules();
		// A null or empty detail rule list is where the depth-first recursion stops.
		if(detailTables == null || detailTables.size() <= 0) return;
		for (int n = 0; n < detailTables.size(); n++) {
			SourceTableRuleBean detailTable = detailTables.get(n);
			// Join-table details are loaded once per parent dataset by queryJoinTableDataSet, not
			// once per record; skipping them here also keeps sub-dataset positions in step with
			// the same skip in recursiveStorageDetailDataSet.
			if(ReportConstant.datasetPattern.joinTable.name().equals(detailTable.getDatasetPattern())) continue;//联接表直接子表过滤
			IReportDataSet reportDataSet = new ReportDataSet();
			// "0" marks a source-side dataset; target-side datasets in this class are flagged "1".
			reportDataSet.setIsTargetDataSet("0"); 
			DataSourceManager dsManager = detailTable.getDsm();//克隆
			reportDataSet.setOwnerDsManager(dsManager);
			// The parent record goes under the parent-source key so expressions in the detail SQL
			// can refer to its fields; with a null parent the entry from an earlier call stays in
			// the map.
			if (parentRecord!= null) {
				dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, parentRecord);
			} 
			String sql = dsManager.getSqlBean().getExecuteSql();
			// Script expressions in the SQL are filled in from the context map, so this step must
			// follow the put above or the detail query would use a stale parent.
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List<Map> reportDataSetList = dsManager.getDbService().queryForList(sql, requestContext);
			
			// The resolver comes from the parent rule (sourceTable), not from the detail rule, and
			// its services are set again for every detail rule.
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			castRecordService.initBaseService(AppContext.getBaseService());
			castRecordService.injectDbService(dsManager.getDbService());
			
			for (int i = 0; i < reportDataSetList.size(); i++) {
				Map record = reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, dsManager.getContextMap(),
						repManager, repManager.getReportConfigureBean().getSourceDbService(),requestContext,this);
				castRecord.setParentRecord(parentRecord);
				// Depth-first: the details of this record are fully loaded before the next row of
				// the same detail rule is converted.
				recursiveQueryDetailDataSet(repManager, detailTable,castRecord,requestContext);
			}
			// Tree building for the detail dataset is decided by the parent rule's datagrid report
			// type.
			if(ReportConstant.reportType.treegrid.name().equals(sourceTable.getUiContainer().getDatagrid().getReportType())){
				QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, detailTable,this,requestContext);	
			}
			// The sub-dataset list is created lazily the first time a detail dataset is attached.
			if (parentRecord.getSubDataSetList() == null) {
				parentRecord.setSubDataSetList(new ArrayList<>());
			}
			parentRecord.getSubDataSetList().add(reportDataSet);
		}
		
	}
	/**
	 * 查询联接数据集
	 * @param repManager
	 * @param sourceTable
	 * @param parentReportDataSet
	 * @param requestContext
	 * @throws Exception
	 */
	public void queryJoinTableDataSet(RepManager repManager,SourceTableRuleBean sourceTable, 
			IReportDataSet parentReportDataSet,RequestContext requestContext) throws Exception{
		// Counterpart of recursiveQueryDetailDataSet for join-table detail rules only. It runs
		// once per parent dataset with no parent record in context, does not link or recurse the
		// converted rows, and attaches each result to the parent dataset's list
		// (getSubDatasetList) rather than to a record's list.
		List<SourceTableRuleBean> detailTables = sourceTable.getDetailTableRules();
		if(detailTables == null || detailTables.size() <= 0) return;
		for (int n = 0; n < detailTables.size(); n++) {
			SourceTableRuleBean detailTable = detailTables.get(n);
			// Only join-table details are handled here; all other detail rules go through
			// recursiveQueryDetailDataSet.
			if(!ReportConstant.datasetPattern.joinTable.name().equals(detailTable.getDatasetPattern())) continue;//非联接表继续
			IReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.setIsTargetDataSet("0"); 
			DataSourceManager dsManager = detailTable.getDsm();//克隆
			reportDataSet.setOwnerDsManager(dsManager);
			
			String sql = dsManager.getSqlBean().getExecuteSql();
			// One-element array handed to executeSqlToList; its contents are not read afterwards.
			Object[] returnParams = new Object[1];
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List<Map> reportDataSetList = dsManager.getDbService().executeSqlToList(sql, returnParams);
			
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			castRecordService.initBaseService(AppContext.getBaseService());
			castRecordService.injectDbService(dsManager.getDbService());
			
			for (int i = 0; i < reportDataSetList.size(); i++) {
				// Converted rows are neither kept in a local nor given a parent; completeRecord
				// receives reportDataSet and the context map.
				Map Record = (Map) reportDataSetList.get(i);
				castRecordService.completeRecord(Record, reportDataSet, dsManager.getContextMap(),
						repManager, repManager.getReportConfigureBean().getSourceDbService(),requestContext,this);
			}
			if(ReportConstant.reportType.treegrid.name().equals(sourceTable.getUiContainer().getDatagrid().getReportType())){
				QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, detailTable,this,requestContext);	
			}
			if (parentReportDataSet.getSubDatasetList() == null) {
				parentReportDataSet.setSubDatasetList(new ArrayList<>());
			}
			parentReportDataSet.getSubDatasetList().add(reportDataSet);
		}
		
	}

	/**
	 * Stores the managers in the fields, registers a fresh empty dataset on dsManager and returns
	 * the value of the record-count SQL run through the base db service. Unlike the data queries,
	 * that SQL is not passed through script substitution.
	 */
	@Override
	public int calculateImportRecordCount( RepManager repManager, DataSourceManager dsManager, IReportRecord parentRecord,RequestContext requestContext) throws Exception{
		this.repManager = repManager; 
		this.dsManager = dsManager;
    	IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();
		int recordCount = getDbService().queryForInt(recordCountSql);
		return recordCount;
	}
	@Override
	public void importDataSet(RepManager repManager, DataSourceManager dsManager, IReportRecord parentRecord,RequestContext requestContext,IBaseServiceManger baseService)throws Exception{
		
	}

	
	/*******************************************以下检索比对表方法*****************************************************/
	/**
	 * 检测目标子数据集是否需要导入
	 * @param sourceTableRuleBean
	 * @param targetMainTable
	 * @return
	 */
	private boolean validateNeedImportDetailDataSet(SourceTableRuleBean sourceTableRuleBean,TargetTableRuleBean targetMainTable){
		// Scans every detail source rule, join-table ones included, and each of its target rules,
		// comparing the referenced main target rule id with targetMainTable's id; target rules
		// with an empty reference are ignored, and a null detail list gives false.
		if(sourceTableRuleBean.getDetailTableRules() == null) return false;
		
		for (int i = 0; i < sourceTableRuleBean.getDetailTableRules().size(); i++) {
			SourceTableRuleBean detailSourceTable = (SourceTableRuleBean) sourceTableRuleBean.getDetailTableRules().get(i);
			List<TargetTableRuleBean> targetTables = detailSourceTable.getTargetTableRules();
			for (int n = 0; n < targetTables.size(); n++) {
				TargetTableRuleBean targetTable = targetTables.get(n);
				if(!StringUtils.isNoValue(targetTable.getRefTargetMainTableRuleId())){
					if (targetTable.getRefTargetMainTableRuleId().equals(targetMainTable.getId())) {
						return true;//只要有一个子表需要发生子子表数据导入，则对应的子表都发生导入操作
					}
				}
			}
		}
		return false;
	}
	/**
	 * 保存子数据集
	 * @param sourceRecord
	 * @param sourceTableRuleBean
	 * @param targetMainTable
	 * @param importMainTableRecord
	 * @param failureFlag
	 * @param targetSqlExecutor
	 * @param requestContext
	 * @throws Exception 
	 */
	private void recursiveStorageDetailDataSet(IReportRecord sourceRecord,SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetMainTable, IReportRecord importMainTableRecord,
			StringBuffer failureFlag, IBuildReportSqlIntf targetSqlExecutor, RequestContext requestContext) throws Exception {
		// Stores the details of sourceRecord under importMainTableRecord. For each non-join detail
		// rule it takes the matching source sub-dataset, turns every detail record into target
		// records for the target rules tied to targetMainTable, recurses one level down, then
		// deletes leftover history rows and finally fires the after-detail events. A missing
		// target id, no detail rules, no linked target detail rule, or no loaded source
		// sub-datasets each end the call with nothing stored.
		if(StringUtils.isNoValue(targetMainTable.getId())) return;
		if(sourceTableRuleBean.getDetailTableRules() == null) return;
		if(!validateNeedImportDetailDataSet(sourceTableRuleBean, targetMainTable)) return;
		if(sourceRecord.getSubDataSetList() == null || sourceRecord.getSubDataSetList().size() <= 0) return;
		// createTargetTableDataSet iterates this list, so it must exist before the loop.
		if(importMainTableRecord.getSubDataSetList() == null){
			importMainTableRecord.setSubDataSetList(new ArrayList<IReportDataSet>());
		}
		 
		// Counts only non-join rules, matching the order recursiveQueryDetailDataSet used: detail
		// rules [A, join J, B] produce sub-datasets [A, B], so B is read at index 1, not 2.
		int subDataSetIndex = 0;
		for (int i = 0; i < sourceTableRuleBean.getDetailTableRules().size(); i++) {
			SourceTableRuleBean detailSourceTable = sourceTableRuleBean.getDetailTableRules().get(i);
			if(ReportConstant.datasetPattern.joinTable.name().equals(detailSourceTable.getDatasetPattern())) continue;//联接表直接子表过滤
			List<IReportRecord> detailDataSetList = sourceRecord.getSubDataSetList().get(subDataSetIndex++).getResultList();
			
			// Putting the parent target record into the detail rule's context lets its target
			// field expressions refer to the main target record just stored.
			detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_PARENTTARGETRECORD, importMainTableRecord);//父目标记录
			if (detailDataSetList != null) {
				for (int k = 0; k < detailDataSetList.size(); k++) {
					IReportRecord detailSourceRecord = (IReportRecord) detailDataSetList.get(k);
					detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, detailSourceRecord);//当前源头表当前记录	
					detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, sourceRecord);//父源头表当前记录
					// The index is 1-based: for three detail rows, k = 0, 1, 2 puts 1, 2, 3, while
					// currentDetailRecords stays 3.
					detailSourceTable.getDsm().getContextMap().put("currentDetailRecordIndex", new Integer(k+1));//当前子表记录索引位置
					detailSourceTable.getDsm().getContextMap().put("currentDetailRecords", new Integer(detailDataSetList.size()));//当前子表存在记录总数
					String selectRowParams = detailSourceRecord.getSelectRowParam();
					ScriptExprParseUtil.getImportRecordType(selectRowParams);
					
					// A new StorageRecord per detail row, writing through the target db service
					// taken from the repManager field.
					IStorageRecord iStorageRecord = new StorageRecord();
					iStorageRecord.initBaseService(AppContext.getBaseService());
					iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
					List<TargetTableRuleBean> targetTables = detailSourceTable.getTargetTableRules();
					IReportRecord firstTargetRecord = null;
					for (int n = 0; n < targetTables.size(); n++) {
						TargetTableRuleBean targetTable = targetTables.get(n);
						
						// A detail rule can carry target rules for several main targets; only
						// those referencing the current main target rule by id are stored here.
						if(StringUtils.isNoValue(targetTable.getRefTargetMainTableRuleId())) continue;//非目标子表退出
						if(!targetTable.getRefTargetMainTableRuleId().equals(targetMainTable.getId())) continue;
						// createTargetTableDataSet reuses one dataset per target DataSourceManager
						// under the parent target record, so all rows of the same target rule
						// collect in one dataset and its history rows are loaded only once.
						IReportDataSet subDataSet =  createTargetTableDataSet(importMainTableRecord,targetTable,detailSourceTable.getDsm());
						
						IReportRecord targetRecord = iStorageRecord.completeRecord(detailSourceRecord, detailSourceTable.getDsm(), targetTable,repManager,iStorageRecord,requestContext);
						// A null target record means storage failed: the exception is captured,
						// "1" is appended to failureFlag, and the return skips the remaining
						// rules, rows and events; the caller checks failureFlag's length.
						if(targetRecord == null){
							ScriptExprParseUtil.captureException(null, null, requestContext);
							failureFlag.append("1");
							return;
						}
						targetRecord.setParentRecord(importMainTableRecord);
						// Only the target rule at index 0 sets the first-target record; if that
						// rule was skipped by the filters above, none is put in context for this
						// row.
						if(n == 0) {
							firstTargetRecord = targetRecord;
							detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_FIRSTTARGETRECORD, firstTargetRecord);//一对一第一个目标记录（记录到源头表参数中）
						}
						if (subDataSet != null) subDataSet.addRecord(targetRecord);
						
						// Takes out of the history list every target row that matches the new
						// target record, so what remains after all rows are target rows no longer
						// produced from the source.
						removeHistoryRecords(subDataSet,targetRecord);
						// Recurses with the detail row as source, this target rule as the main
						// target and the new target record as parent.
						recursiveStorageDetailDataSet(detailSourceRecord, detailSourceTable, targetTable, targetRecord, failureFlag, targetSqlExecutor,requestContext);
					}
				}
				// After all rows of the detail rule, finds for each target rule the dataset under
				// the parent target record owned by the same manager object, and runs the
				// delete-history SQL once for every leftover history row.
				List<TargetTableRuleBean> targetTables = detailSourceTable.getTargetTableRules();
				if (targetTables != null) {
					for (int n = 0; n < targetTables.size(); n++) {
						TargetTableRuleBean targetTable = targetTables.get(n);
						if (importMainTableRecord.getSubDataSetList() != null) {
							for (int j = 0; j < importMainTableRecord.getSubDataSetList().size(); j++) {
								IReportDataSet targetReportDataSet = importMainTableRecord.getSubDataSetList().get(j);
								if (targetReportDataSet.getTownerDsManager() == targetTable.getDsm()) {
									if (targetReportDataSet.getTargetHistoryRecords() != null && targetReportDataSet.getTargetHistoryRecords().size() > 0) {
										Map map = new HashMap();
										// The map starts as a copy of the detail context, and each
										// history row's columns are layered on top; it is not
										// reset between rows, so a key missing from a later row
										// keeps the value from an earlier one.
										map.putAll(detailSourceTable.getDsm().getContextMap());
										for (int k = 0; k < targetReportDataSet.getTargetHistoryRecords().size(); k++) {
											map.putAll(targetReportDataSet.getTargetHistoryRecords().get(k));
											String sql = targetTable.getDeleteHistoryRecordsSql();
											if (!StringUtils.isNoValue(sql)) {
												sql = ScriptParseUtil.parseScriptFromExpress(sql, map);
												// The substituted delete SQL runs on the target db
												// service with no bind parameters.
												repManager.getReportConfigureBean().getTargetDbService().executeUpdate(sql, null);
											}
										}
									}
								}
							}
						}
					}
				}
			}
 		}
		//执行目标记录后事件（执行子表数据后事件）(这里没有错误捕获异常回滚)
		List<InvokeEventConfigure> invokeEventList = targetMainTable.getInvokeEventList();
		// The after-detail events see a copy of the parent source rule's context plus the current
		// source record and the main target record.
		if (invokeEventList != null && invokeEventList.size() > 0) {
			Map<Object, Object> recordMap = new HashMap<Object, Object>();
			recordMap.putAll(sourceTableRuleBean.getDsm().getContextMap());
			recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);//源头表当前记录
			recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, importMainTableRecord);// 目标表当前记录
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importDtlRecordsAfter, repManager,
					sourceTableRuleBean, targetMainTable, recordMap, null, null, "0",requestContext,this);
		}
	}
	/**
	 * 删除已从源头表中被删除的目标历史记录
	 * @param subDataSet
	 * @param targetRecord
	 */
	private void removeHistoryRecords(IReportDataSet subDataSet,IReportRecord targetRecord){
		// Compares each history row column by column with the target record's field of the same
		// name, as strings, and removes rows found equal. Columns with no such field, a null
		// target value or a null row value are ignored, so a row with no comparable column counts
		// as equal and is removed. The loop runs backwards so removing index i does not shift
		// entries not yet visited.
		if(subDataSet.getTargetHistoryRecords() == null) return;
		for (int i = subDataSet.getTargetHistoryRecords().size() - 1; i >= 0; i--) {
			Map row = (Map) subDataSet.getTargetHistoryRecords().get(i);
			Iterator iter = row.keySet().iterator();
			boolean isEqual = true;
			while (iter.hasNext()) {
				String fieldName = (String) iter.next();
				ReportFieldPoint rp = targetRecord.getFieldByName(fieldName);
				if(rp == null || rp.getTargetValue() == null) continue;
				Object value = row.get(fieldName);
				if(value == null) continue;
				// Comparison is by toString, so a Long 5 and the string "5" match, while row {ID:
				// 5, NAME: "a"} against target NAME "b" does not and the row stays.
				if(!value.toString().equals(rp.getTargetValue().toString())){
					isEqual = false;
					break;
				}
			}
		
			if(isEqual){
				subDataSet.getTargetHistoryRecords().remove(i);
			}
		}
	}
	/**
	 * 创建目标表数据集
	 * @param importMainTableRecord
	 * @param targetTable
	 * @param ds
	 * @return
	 */
	private IReportDataSet createTargetTableDataSet(IReportRecord importMainTableRecord,TargetTableRuleBean targetTable,DataSourceManager ds ){
		// Returns the sub-dataset under importMainTableRecord whose target manager is the same
		// object as the rule's, the last one if several match. Otherwise it creates a target
		// dataset, loads history rows, binds the dataset to the target manager and appends it to
		// the parent's list.
		boolean isCreateDataSet = true;
		IReportDataSet subDataSet = null;
		for (int j = 0; j < importMainTableRecord.getSubDataSetList().size(); j++) {
			IReportDataSet targetReportDataSet = importMainTableRecord.getSubDataSetList().get(j);
			if(targetReportDataSet.getTownerDsManager() == targetTable.getDsm()){//重复直接替换(增加所，否则多行选行模式存在错位)
				isCreateDataSet = false;
				subDataSet = targetReportDataSet;
			}
		}
		if (isCreateDataSet) {
			subDataSet = new ReportDataSet();
			subDataSet.setIsTargetDataSet("1");
			// History rows are loaded only when query-history SQL is configured, using the source
			// detail rule's context; without it the history list stays unset and
			// removeHistoryRecords returns at once.
			if(!StringUtils.isNoValue(targetTable.getQueryHistoryRecordsSql())){
				String sql = targetTable.getQueryHistoryRecordsSql();
				sql = ScriptParseUtil.parseScriptFromExpress(sql, ds.getContextMap());
				List<Map> records = repManager.getReportConfigureBean().getTargetDbService().queryForList(sql,null);
				subDataSet.setTargetHistoryRecords(records);
			}
			TargetDataSourceManager dsManager = targetTable.getDsm();
			subDataSet.setTownerDsManager(dsManager);
			// Registering the dataset on the target manager is what lets the manager-identity
			// lookups above and in recursiveStorageDetailDataSet find it.
			dsManager.setReportDataSet(subDataSet);
			importMainTableRecord.getSubDataSetList().add(subDataSet);
		}
		return subDataSet;
	}
	
	/***************************************************************************
	 * 以下查询导入 十五:子子表数据集
	 * @param repManager
	 * @param sourceTable
	 * @param targetTable
	 * @param parentRecord
	 * @param requestContext 
	 */
	public void circleQueryTargetDetailDataSet(
			RepManager repManager, SourceTableRuleBean sourceTable,TargetTableRuleBean targetTable,
			IReportRecord parentRecord,RequestContext requestContext) {
		// Loads the target-side detail tree under a target record. For every detail source rule,
		// including join-table ones, and each of its target rules that has needQueryDataSet "1"
		// and references targetTable by id, it runs the target detail SQL with parentRecord in
		// context, converts rows, recurses and appends the dataset to parentRecord. Conversion
		// uses the detail source rule's context map while the SQL uses the target manager's.
		List<SourceTableRuleBean> detailTables = sourceTable.getDetailTableRules();
		if(StringUtils.isNoValue(targetTable.getId())) return;
		if(detailTables == null) return;
		IHibernateService dbService = repManager.getReportConfigureBean().getTargetDbService();
		for (int n = 0; n < detailTables.size(); n++) {
			SourceTableRuleBean detailTable = detailTables.get(n);
			DataSourceManager dsManager = detailTable.getDsm();
			for (int k = 0; k < detailTable.getTargetTableRules().size(); k++) {
				TargetTableRuleBean targetDetailTable = detailTable.getTargetTableRules().get(k);
				if(!"1".equals(targetDetailTable.getNeedQueryDataSet())) continue;
				if(!targetTable.getId().equals(targetDetailTable.getRefTargetMainTableRuleId())) continue;//过滤需要查询的条件
				
				IReportDataSet reportDataSet = new ReportDataSet();
				reportDataSet.setIsTargetDataSet("1"); 
				TargetDataSourceManager tdsManager = targetDetailTable.getDsm();//子子表
				reportDataSet.setTownerDsManager(tdsManager);
				reportDataSet.setOwnerDsManager(dsManager);
				// The dataset carries both managers: the target one to run and own the data, the
				// source one for later lookups by source rule.
				tdsManager.setReportDataSet(reportDataSet);
				
				tdsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTTARGETRECORD, parentRecord);
				String sql = tdsManager.getSqlBean().getExecuteSql();
				Object[] returnParams = new Object[1];
				sql = ScriptParseUtil.parseScriptFromExpress(sql, tdsManager.getContextMap());
				List<Map> reportDataSetList = dbService.executeSqlToList(sql,returnParams);
				for (int i = 0; i < reportDataSetList.size(); i++) {
					// A new CastTargetRecordImpl per row, bound to the target db service.
					ICastRecord castRecordService = new CastTargetRecordImpl();
					castRecordService.initBaseService(AppContext.getBaseService());
					castRecordService.injectDbService(dbService);

					Map record = (Map) reportDataSetList.get(i);
					IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, dsManager.getContextMap(),
							repManager,dbService,requestContext,this);
					castRecord.setParentRecord(parentRecord);
					// The converted target record becomes the parent for the next level, and
					// targetDetailTable becomes the main target whose id filters that level.
					circleQueryTargetDetailDataSet(repManager, detailTable, targetDetailTable,castRecord,requestContext);
				}
				if (parentRecord.getSubDataSetList() == null) {
					parentRecord.setSubDataSetList(new ArrayList<IReportDataSet>());
				}
				parentRecord.getSubDataSetList().add(reportDataSet);
			}
		}
	}
	
	/***************************************************************************
	 * 以下查询导入 十六：子表数据集（循环）
	 * @param repManager
	 * @param sourceTable
	 * @param parentRecord
	 * @param requestContext
	 * @throws Exception
	 */
	public void circleQueryDetailDataSet(
			RepManager repManager, SourceTableRuleBean sourceTable,IReportRecord parentRecord,RequestContext requestContext) throws Exception{
		// Source-side recursive loader that, unlike recursiveQueryDetailDataSet, does not skip
		// join-table rules, uses a new CastRecordImpl per row, queries through the base db
		// service, and fires the after-detail-query events for parentRecord. A null or empty
		// detail list returns before those events, so they only fire for rules that have detail
		// rules.
		List<SourceTableRuleBean> detailTables = sourceTable.getDetailTableRules();
		
		if(detailTables == null || detailTables.size() <= 0) return;
		for (int n = 0; n < detailTables.size(); n++) {
			SourceTableRuleBean detailTable = detailTables.get(n);
			
			IReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.setIsTargetDataSet("0"); 
			DataSourceManager dsManager = detailTable.getDsm();//克隆
			reportDataSet.setOwnerDsManager(dsManager);
			// Registering the dataset on the detail manager makes it that manager's current
			// dataset while its rows are converted.
			dsManager.setReportDataSet(reportDataSet);
			
			dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, parentRecord);
			String sql = dsManager.getSqlBean().getExecuteSql();
			Object[] returnParams = new Object[1];
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List<Map> reportDataSetList = getDbService().executeSqlToList(sql, returnParams);
			for (int i = 0; i < reportDataSetList.size(); i++) {
				ICastRecord castRecordService = new CastRecordImpl();
				castRecordService.initBaseService(AppContext.getBaseService());
				
				Map record = (Map) reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, dsManager.getContextMap(),
						repManager,getDb(),requestContext, this);
				castRecord.setParentRecord(parentRecord);
				// Each converted record becomes the parent for its own detail rules, so every
				// recursion level fires its own rule's events after its datasets are attached.
				circleQueryDetailDataSet(repManager,detailTable,castRecord,requestContext);
			}
			if (parentRecord.getSubDataSetList() == null) {
				parentRecord.setSubDataSetList(new ArrayList<IReportDataSet>());
			}
			parentRecord.getSubDataSetList().add(reportDataSet);
		}
		//执行源头表记录后事件(发生子表查询数据集)
		List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
		if(invokeEventList != null){
			Map<Object,Object> recordMap = new HashMap<Object,Object>();
			recordMap.putAll(sourceTable.getDsm().getContextMap());
			 
			// The events receive a copy of this rule's context with parentRecord as the current
			// source record.
			recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, parentRecord);
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_queryDtlRecordsAfter, repManager,
					sourceTable, null, recordMap, null,null,"1",requestContext,this);
		}
	}
	
	//*****************************************查询导入以下检索比对表方法*******************************************************/
	/**
	 * 查询比对源数据集
	 * @param repManager
	 * @param dsManager
	 * @param parentRecord
	 * @param requestContext
	 */
	@Override
	public void queryDataSet(RepManager repManager, DataSourceManager dsManager, IReportRecord parentRecord,List<IReportDataSet> reportDataSetList,RequestContext requestContext)throws Exception {
		// Loads one page of source rows for display. When parseDatasetService names a bean, that
		// bean supplies the record count and does the loading; otherwise count and data SQL run
		// through the base db service, rows are converted, join-table and detail datasets are
		// loaded, and trees are built for treegrid or combotree reports. The dataset is added to
		// reportDataSetList in both cases.
		this.repManager = repManager; 
		this.dsManager = dsManager;
    	IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();

		SourceTableRuleBean sourceTable = dsManager.getSourceTableRuleBean();   
		int recordCount = 0; 
		IReportInvokeEvent workFlow = null;
		if(!StringUtils.isNoValue(sourceTable.getParseDatasetService())){
			workFlow = (IReportInvokeEvent)AppContext.getBean(sourceTable.getParseDatasetService());
			// The bean's invokeEvent result is cast to Integer and unboxed into the record count.
			recordCount = (Integer) workFlow.invokeEvent(repManager, null, null, requestContext,AppContext.getBaseService());
		}else{
			recordCount = getDbService().queryForInt(recordCountSql);
		}
		
		int startPosition = 0 ,endPosition = 0;
		// Without a page size the page covers the whole count, which means no paging.
		int pageLength = recordCount;
		String str = (String) repManager.getContextMap().get("pageSize");//定位小数据集分页后长度
		if(!StringUtils.isNoValue(str)){
			pageLength = Integer.parseInt(str);
			// A page size of zero or less falls back to the full count.
			pageLength = pageLength <= 0 ? recordCount :pageLength;
		}
		String str1 = (String) repManager.getContextMap().get("pageNumber");//定位小数据集分页页码
		if(!StringUtils.isNoValue(str1)){
			startPosition = Integer.parseInt(str1);
			// Turns the 1-based page number into a row offset: pageSize 20 and pageNumber 3 give
			// startPosition 40; a value of 0 or below is kept as it is.
			startPosition = (startPosition > 0 ? (startPosition-1)*pageLength : startPosition);
		}
		dsManager.setDataSetRecords(recordCount);
 		reportDataSet.setDataSetRecords(recordCount);
 		
 		String sql = dsManager.getSqlBean().getExecuteSql();
 		
 		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		dsManager.setReportDataSet(reportDataSet);
		if(StringUtils.isNoValue(sourceTable.getParseDatasetService())){
			Object[] returnParams = new Object[1];
			List<Map> reportDataList;
			// endPosition is never changed here, so the unpaged query runs only for offset 0 with
			// a page covering the full count; pageSize 20 with 15 rows still takes the paged call
			// with offset 0, length 20.
			if(startPosition == 0 && endPosition == 0 && pageLength == recordCount){
				reportDataList = getDbService().executeSqlToList(sql, returnParams);
			}else{
				reportDataList = getDbService().executeSqlToList(sql, startPosition, pageLength,returnParams); 
			}
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			
			castRecordService.initBaseService(AppContext.getBaseService());
			castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
			// Join-table datasets are attached to the main dataset before its rows are converted.
			this.queryJoinTableDataSet(repManager,sourceTable, reportDataSet,requestContext);
			for (int i = 0; i < reportDataList.size(); i++) {
				Map row = (Map) reportDataList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, dsManager.getContextMap(),					repManager, getDb(),requestContext,this);
				if(castRecord != null){
					// The converted record becomes the current source record before its details
					// are queried, so detail SQL can refer to it.
					dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);
					this.recursiveQueryDetailDataSet(repManager,sourceTable,castRecord,requestContext);
				}
			}
			// The UI container and datagrid may be absent; then no tree is built.
			if(sourceTable.getUiContainer() != null && sourceTable.getUiContainer().getDatagrid() != null){
				String type = sourceTable.getUiContainer().getDatagrid().getReportType();
				if(ReportConstant.reportType.treegrid.name().equals(type) || ReportConstant.reportType.combotree.name().equals(type)){
					QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, sourceTable,this,requestContext);
				}	
			}
		}else{
			Map<Object, Object> recordMap = new HashMap<Object,Object>();
			// The custom service receives the paging values through the record map instead of
			// running the SQL here.
			recordMap.put("startPosition", startPosition);
			recordMap.put("pageLength", pageLength);	
			workFlow.execute(null, repManager, sourceTable, null, recordMap, null, requestContext,AppContext.getBaseService());
		}
		reportDataSetList.add(reportDataSet);
	}
	
	/**
	 * 查询比对导入数据集
	 * @param repManager
	 * @param dsManager
	 * @param parentRecord
	 * @param resultList
	 * @param requestContext
	 * @return
	 */
	@Override
	public IReportDataSet queryImportDataSet(RepManager repManager, DataSourceManager dsManager, IReportRecord parentRecord,List<IReportRecord> resultList,RequestContext requestContext) {
		// Builds the compare-and-import view. It counts source rows, narrows them to the requested
		// record range, sets the progress total, loads deletion candidates, loads each queried
		// target dataset with its detail tree and deletion history, then converts the source rows,
		// loads their details, compares them with the target datasets and keeps those the
		// import-status filter displays. Target records that only need deleting are appended last.
		this.repManager = repManager; 
		this.dsManager = dsManager;
    	IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();
		int recordCount = getDbService().queryForInt(recordCountSql);
		int startPosition = 0 ;//开始位置
		int endPosition = 0;//结束位置
		String rangeSelect = null;//记录范围类型('',<,<=,>,>=,=)
		//处理记录范围再查询
		if("1".equals(dsManager.getSourceTableRuleBean().getIsConsiderRecordRange())){
			if(repManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_startControl")){//起始位置
			 	String recordCountStr = (String) repManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_startControl");
			    if(!StringUtils.isNoValue(recordCountStr)){
					startPosition = new Integer(recordCountStr);
					startPosition--;
			    }	
			}
			if(repManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_endControl")){//结束位置 
			 	String recordCountStr = (String)repManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_endControl");
			    if(!StringUtils.isNoValue(recordCountStr)){
			    	endPosition = new Integer(recordCountStr);	
			    }
			}
			if(repManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_selected")){//记录范围类型		
			 	rangeSelect = (String)repManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_selected");
			}			
		}

    	if(startPosition <0) startPosition = 0;
		// With an end given: a start past the count empties the result; an end past the count is
		// clamped (count 50, start 10, end 80 give end 50 and count 40); otherwise a window
		// smaller than the count sets it (count 100, start control 11, end 30 give start 10 and
		// count 20).
		if(endPosition > 0){
			if(startPosition > recordCount){//防止传入值大于查询的记录数（如果配置了多页少值检索，自动过滤该业务单据）
				recordCount = 0;
			} else if(endPosition > recordCount){//防止传入值大于查询的记录数
	    		endPosition = recordCount;
	    		recordCount = recordCount - startPosition;
	    	}else if((endPosition-startPosition) < recordCount){
	    		recordCount = endPosition-startPosition;
	    	}
		}else if(startPosition > 0){
			if(!StringUtils.isNoValue(rangeSelect) && rangeSelect.indexOf(">")>=0){
				if(startPosition < recordCount)recordCount -= startPosition;
				endPosition = recordCount;
			}else if(startPosition < recordCount){
				recordCount = startPosition;
				startPosition = 0;
			}
		}
		
		dsManager.setDataSetRecords(recordCount);
		//查询子目标数据集（单据导入后的子目标数据集）
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		// The progress total is the narrowed source count plus the row count of every target
		// dataset that is queried.
		int length = recordCount; 	
		for(TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()){
			if(!"1".equals(targetTable.getNeedQueryDataSet())) continue;			
			recordCountSql = targetTable.getDsm().getSqlBean().getExecuteRecordCountSql();
			int dataSetRecords = repManager.getReportConfigureBean().getTargetDbService().queryForInt(recordCountSql);
			length += dataSetRecords;
			targetTable.getDsm().setDataSetRecords(dataSetRecords);
		}
		if(repManager.getProgressBarEventId() != null){
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(),length);
		}
		//查询需要删除的数据集
		IReportDataSet deleteDataSet = null;
		// Deletion candidates are loaded only when the source rule has a delete rule.
		if(sourceTableRuleBean.getDeleteTableRule() != null){
			deleteDataSet = queryDeleteSourceRecords(repManager,sourceTableRuleBean.getDeleteTableRule().getDsm(),
					repManager.getReportConfigureBean().getSourceDbService(),requestContext);
		}
		List<IReportDataSet> targetDataList = new ArrayList<IReportDataSet>(); 
		// Each queried target dataset uses the same offset and length as the source query below.
		for (TargetTableRuleBean targetTable: sourceTableRuleBean.getTargetTableRules()) {
			if(!"1".equals(targetTable.getNeedQueryDataSet())) continue;//需要查询目标的数据集
		
			TargetDataSourceManager dsm = targetTable.getDsm();
			IReportDataSet targReportDataSet = new ReportDataSet();
			targReportDataSet.setIsTargetDataSet("1");
			targReportDataSet.setTownerDsManager(dsm);
			dsm.setReportDataSet(targReportDataSet);
			targetTable.setDsm(dsm);
			IHibernateService dbService = repManager.getReportConfigureBean().getTargetDbService();
			String sql = dsm.getSqlBean().getExecuteSql();
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsm.getContextMap());
			Object[] returnParams = new Object[1];
			List<Map> reportDataSetList = null;
			if (startPosition == 0 && endPosition == 0) {
				reportDataSetList = dbService.executeSqlToList(sql,	returnParams);
			} else {
				reportDataSetList = dbService.executeSqlToList(sql,startPosition,recordCount,returnParams);
			}
			
			ICastRecord castRecordService = targetTable.getHandleRecordResolver();
			castRecordService.initBaseService(AppContext.getBaseService());
			castRecordService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
			
			for (int i = 0; i < reportDataSetList.size(); i++) {
				Map row = (Map) reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(row, targReportDataSet, dsm.getContextMap(),
						repManager,repManager.getReportConfigureBean().getTargetDbService(),requestContext,this);
				// The converted target record becomes the current target record before its detail
				// tree is queried.
				dsm.getContextMap().put(ReportConstant.CONTEXTKYE_CURRENTRECORD, castRecord);//目标表当前记录
				
				this.circleQueryTargetDetailDataSet(repManager,sourceTableRuleBean,targetTable,castRecord,requestContext);
				this.setProgressBarEventId(repManager);
			}
			
			// Adds to the target dataset the target history rows matched by each deletion
			// candidate.
			queryDeleteTargetRecords(targetTable,targReportDataSet,dbService,deleteDataSet,requestContext);//查询每一条目标记录的历史记录
			targetDataList.add(targReportDataSet);
		}

		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		Object[] returnParams = new Object[1];
		List<Map> reportDataSetList = null;
		if (startPosition == 0 && endPosition == 0) {
			reportDataSetList = getDbService().executeSqlToList(sql,returnParams);
		} else {
			reportDataSetList = getDbService().executeSqlToList(sql,startPosition,recordCount,returnParams);
		}
		
		ICompareRecordIntf compareRecordService = new CompareRecordImpl();
		compareRecordService.initBaseService(AppContext.getBaseService());
		//过滤导出的记录
		String importStatusCondition = "";
		// The import-status filter comes from the report context; an empty string means no filter
		// value was given.
		if(repManager.getContextMap().containsKey(ReportConstant.IMPORTSOURCEFIELDNAME)){
			importStatusCondition = (String)repManager.getContextMap().get(ReportConstant.IMPORTSOURCEFIELDNAME);
		}
		ICastRecord castRecordService = sourceTableRuleBean.getHandleRecordResolver();
		castRecordService.initBaseService(AppContext.getBaseService());
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
		for (int i = 0; i < reportDataSetList.size(); i++) {
			Map row = reportDataSetList.get(i);
			IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, dsManager.getContextMap(),
					repManager, repManager.getReportConfigureBean().getSourceDbService(),requestContext,this);
			if(castRecord != null){
				dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);//源头表当前记录
				this.recursiveQueryDetailDataSet(repManager,sourceTableRuleBean,castRecord,requestContext);
				// The comparison against target datasets runs only when the source rule asks for
				// it.
				if("1".equals(sourceTableRuleBean.getNeedCompareTable())){
					compareRecordService.compareRecord(repManager,sourceTableRuleBean,castRecord,targetDataList,requestContext,this);
				}
				String importType = castRecord.getImportRecordType();//如果不为空，可能存在调用触发器创建目标记录（标记一般为“请确认”，“无约束”模式）
				//过滤显示需要的或要导入的记录，记录显示在数据面板上
				boolean needDisplay = ScriptExprParseUtil.validateRecordNeedDisplay(importStatusCondition, importType);
				if(needDisplay) resultList.add(castRecord);
				
				this.setProgressBarEventId(repManager);
			}
		}
		//检索出需要删除的数据集
		if(ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT.equals(importStatusCondition) 
		|| ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importStatusCondition)
		|| StringUtils.isNoValue(importStatusCondition)){
			compareRecordService.appendDeleteTargetToSourceRecords(reportDataSet,targetDataList,resultList,importStatusCondition,requestContext,this);
		}
		return reportDataSet;
	}
	/***************************************************************************
	 * 以下导入查询 五：源头表数据集
	 * @param repManager
	 * @param dsManager
	 * @param parentRecord
	 * @param sqlExecutor
	 * @param requestContext
	 * @throws Exception 
	 */
	@Override
	public void importQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,IBuildReportSqlIntf sqlExecutor, RequestContext requestContext,OperatePromptBean  prompt) throws Exception {
		// Imports each selected row. Delete-type rows only remove target records; same-record rows
		// are skipped unless importSameRecordFlag is "1"; any other row loads its source record
		// and details, stores it into every target rule with its details, fires the events and
		// commits. A null selection ends the call after the empty dataset is registered.
		this.repManager = repManager;
		this.dsManager = dsManager;

		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet); 

		if (repManager.getContextMap().get(ReportConstant.selectImportRowParam) == null){
			return;
		}
		sqlExecutor.setDsManager(dsManager);

		String[] selectRowsParams = new String[1];
		// The selection can be a single String or a String array; a single value is wrapped in a
		// one-element array.
		if(repManager.getContextMap().get(ReportConstant.selectImportRowParam) instanceof String){
			selectRowsParams[0] = (String) repManager.getContextMap().get(ReportConstant.selectImportRowParam);
		}else{
			selectRowsParams = (String[]) repManager.getContextMap().get(ReportConstant.selectImportRowParam);
		}
 
		// The progress total is the number of selected rows, whatever their type.
		int recordCount = selectRowsParams.length;
		dsManager.setDataSetRecords(recordCount);
		if(repManager.getProgressBarEventId() != null){
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(),recordCount);
		}
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		
		// The trigger log accumulates counts comma-joined: a first call with 3 rows stores "3", a
		// second with 5 makes it "3,5".
		if(repManager.getImportDbTriggerLog() != null){//检测是否存在由数据库触发器调用同步(只需记录标识)
			if(repManager.getImportDbTriggerLog().getRecords() == null){
				repManager.getImportDbTriggerLog().setRecords(String.valueOf(recordCount));
			}else{
				repManager.getImportDbTriggerLog().setRecords(repManager.getImportDbTriggerLog().getRecords() + "," + String.valueOf(recordCount));
			}
 		}
		// Builds target-side SQL conditions for the delete path, bound to the target db service.
		IBuildReportSqlIntf targetSqlExecutor = new BuildTargetDataSqlImpl();
		targetSqlExecutor.initBaseService(AppContext.getBaseService());
		targetSqlExecutor.setRepManager(repManager);
		targetSqlExecutor.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
		String needTransactioManage = repManager.getReportConfigureBean().getNeedTransactioManage();
		
		SourceTableRuleBean sourceTable = dsManager.getSourceTableRuleBean();
		ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
		castRecordService.initBaseService(AppContext.getBaseService());
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
		for (int i = 0; i < selectRowsParams.length; i++) {
			String selectRowParams = selectRowsParams[i];
			String importRecordType = ScriptExprParseUtil.getImportRecordType(selectRowParams);
			if(ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importRecordType)){//执行删除
				deleteTargetRecord(needTransactioManage, "0", selectRowParams, dsManager, repManager, targetSqlExecutor,sourceTable,requestContext);
				this.setProgressBarEventId(repManager);
				continue;
			}
			
			if(ReportConstant.IMPORTRECORDTYPE_SAMERECORD.equals(importRecordType)){
				if(!"1".equals(repManager.getContextMap().get(ReportConstant.importSameRecordFlag))) {//比对值一致的记录，不需要重新创建单据
					this.setProgressBarEventId(repManager);
					continue;
				}
			}
			String conditionSql = sqlExecutor.getQueryConditionSql(selectRowParams,requestContext);
			// The condition for this row is appended to the already substituted base SQL, so the
			// condition text is not substituted itself.
			conditionSql = sql + conditionSql;
			List<Map> reportDataSetList = null ; 
			reportDataSetList = getDbService().queryForList(conditionSql, requestContext);

			// A row with no source match only advances the progress bar; only the first matching
			// row is used below.
			if(reportDataSetList != null && reportDataSetList.size() > 0){
				
				//开始事务控制
				HibernateTransactionManager transactionManager = null;
				TransactionStatus status = null;
				// With transactions enabled, each selected row gets its own transaction from the
				// configured manager bean; PROPAGATION_REQUIRED joins one that is already active.
				if("1".equals(needTransactioManage)){
					DefaultTransactionDefinition def = new DefaultTransactionDefinition();
					def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
					String transaction = repManager.getReportConfigureBean().getTransactionName();
					transactionManager = (HibernateTransactionManager) AppContext.getBean(transaction);
					status = transactionManager.getTransaction(def);
				}
				try {
				Map record = reportDataSetList.get(0);
				IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, dsManager.getContextMap(),repManager,
						repManager.getReportConfigureBean().getSourceDbService(),requestContext,this);
				if(castRecord == null){
					ScriptExprParseUtil.captureException(transactionManager, status);
				}
				dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);//源头表当前记录
				
				this.recursiveQueryDetailDataSet(repManager,sourceTable,castRecord,requestContext);//查询子源头表当前记录
				
				IStorageRecord iStorageRecord = new StorageRecord();
				// The base service's db service is switched to the target db service before the
				// storage record is initialised with it.
				IBaseServiceManger baseService = AppContext.getBaseService();
				baseService.setDbService(repManager.getReportConfigureBean().getTargetDbService());
				iStorageRecord.initBaseService(baseService);
				List<TargetTableRuleBean> targetTables = sourceTable.getTargetTableRules();
				IReportRecord firstTargetRecord = null;
				IReportRecord firstSourceRecord = null;
				TargetTableRuleBean firstTargetTableRuleBean = null;
				if (targetTables != null) {
					for (int n = 0; n < targetTables.size(); n++) {
						TargetTableRuleBean targetTableRuleBean = targetTables.get(n);
				
						IReportRecord targetRecord = iStorageRecord.completeRecord(castRecord, dsManager, targetTableRuleBean,repManager,baseService,requestContext);
						if(targetRecord == null){
							ScriptExprParseUtil.captureException(transactionManager, status,requestContext);
						}else{
							// billId counts the main target records actually stored, one per
							// non-null result.
							prompt.setBillId(prompt.getBillId() + 1);//记录实际处理业务单据数据
						}
						// Details are stored unless the target rule's flag is exactly "0"; null or
						// any other value stores them.
						if(!"0".equals(targetTableRuleBean.getNeedImportSourceDetailRecord())){//如果不需要保存子表则诺略处理
							StringBuffer failureFlag = new StringBuffer("");
							recursiveStorageDetailDataSet(castRecord,sourceTable,targetTableRuleBean,targetRecord,failureFlag,targetSqlExecutor,requestContext);
							// A non-empty failureFlag means a detail record failed to store
							// somewhere in the recursion.
							if(failureFlag.length() > 0){
								ScriptExprParseUtil.captureException(transactionManager, status);
							}		
						}
						if(n == 0) {
							firstTargetRecord = targetRecord;
							firstSourceRecord = castRecord;
							firstTargetTableRuleBean = targetTableRuleBean;
							dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_FIRSTTARGETRECORD, firstTargetRecord);//一对一第一个目标记录（记录到源头表参数中）
						}
					}
				}
				// The after-main-record events run only if the target rule at index 0 produced a
				// record, using the first target rule's event list.
				if(firstTargetRecord != null){//有目标记录生成，则执行发生触发器
					Map<Object, Object> recordMap = new ConcurrentHashMap<Object, Object>();
					recordMap.putAll(dsManager.getContextMap());
					recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, firstSourceRecord);//源头表当前记录
					recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, firstTargetRecord);//目标表当前记录				
					//执行目标记录后事件（执行子子表数据后事件）(有错误捕获异常回滚)
					List<InvokeEventConfigure> invokeEventList = firstTargetTableRuleBean.getInvokeEventList();
					ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importTargetMainRecordsAfter, repManager, sourceTable,
							firstTargetTableRuleBean, recordMap, transactionManager,status, "1",requestContext,this);	
				}
				
				//执行所有目标记录后事件 （执行第一个子表后事件）(有错误捕获异常回滚)
				List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
				// The multi-target events run even when no target record was produced, with
				// firstTargetTableRuleBean then null.
				ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_importMultiTargetRecordsAfter, repManager, 
						sourceTable, firstTargetTableRuleBean, dsManager.getContextMap(), transactionManager,status,"1",requestContext,this);	
		 
				// The progress step comes before the commit, so a stop request thrown here lands
				// in the catch and rolls back this row.
				this.setProgressBarEventId(repManager);
				if(transactionManager != null) transactionManager.commit(status);
				} catch (Exception e) {
					// Rolls back only an uncompleted transaction, then rethrows, which ends the
					// loop at the first failing row; rows committed earlier stay committed.
					if(transactionManager != null && !status.isCompleted()) transactionManager.rollback(status);
					throw e;
				}
 			}else{
				this.setProgressBarEventId(repManager);
			}
		}
	}
	/**
	 * 删除目标
	 * @param needTransactioManage
	 * @param executeSourceRecordDelete
	 * @param selectRowParams
	 * @param dsManager 
	 * @param repManager
	 * @param targetSqlExecutor
	 * @param sourceTableRuleBean
	 * @param requestContext
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private IReportRecord deleteTargetRecord(String needTransactioManage,String executeSourceRecordDelete,String selectRowParams,
			DataSourceManager dsManager,RepManager repManager,IBuildReportSqlIntf targetSqlExecutor,SourceTableRuleBean sourceTableRuleBean,
			RequestContext requestContext) throws Exception{
		//开始事务控制
		HibernateTransactionManager transactionManager = null;
		// Deletes the target records for one selected row, all inside one transaction when
		// enabled. For every target rule it builds the target query from the no-condition SQL plus
		// the row's condition, converts the first match and hands it to
		// ExecuteDeleteTargetRecordImpl. It returns the result for the last target rule that found
		// a row, or null if none did.
		TransactionStatus status = null;
		if("1".equals(needTransactioManage)){
			DefaultTransactionDefinition def = new DefaultTransactionDefinition();
			def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
			String transaction = repManager.getReportConfigureBean().getTransactionName();
			transactionManager = (HibernateTransactionManager) AppContext.getBean(transaction);
			status = transactionManager.getTransaction(def);
		}
		
		IReportRecord deleteRecord = null;
		try {
		for(TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()){
			TargetDataSourceManager tdsm = targetTable.getDsm();
			// The target SQL builder needs the target manager, the source manager and the report
			// manager before it can build the condition for this row.
			targetSqlExecutor.setTDsManager(tdsm);
			targetSqlExecutor.setDsManager(dsManager);
			targetSqlExecutor.setRepManager(repManager);
			String conditionSql = targetSqlExecutor.getQueryConditionSql(selectRowParams,requestContext);
			String targetSql = tdsm.getSqlBean().getExecuteNoConditionSql();//含排序语句
			// Target rules without base SQL take no part in the delete.
			if(targetSql == null) continue;
			targetSql = targetSql + conditionSql;
				
			// Substitution uses the report manager's context map, not the target manager's.
			targetSql = ScriptParseUtil.parseScriptFromExpress(targetSql, repManager.getContextMap());
			IHibernateService targetDbService = repManager.getReportConfigureBean().getTargetDbService();
			IReportDataSet targReportDataSet = new ReportDataSet();
			targReportDataSet.setIsTargetDataSet("1");
			targReportDataSet.setTownerDsManager(tdsm);
			tdsm.setReportDataSet(targReportDataSet);
			targetTable.setDsm(tdsm);
			Object[] returnParams = new Object[1];
			// A substitution result of null or the text "null" also skips the rule.
			if(targetSql == null || "null".equals(targetSql)) continue;
			List<Map> reportDataSetList = targetDbService.executeSqlToList(targetSql, returnParams);
			
			if(reportDataSetList.size() > 0){
				ICastRecord castRecordService = targetTable.getHandleRecordResolver();
				castRecordService.initBaseService(AppContext.getBaseService());
				castRecordService.injectDbService(targetDbService);
 				// Only the first matching target row is deleted per target rule.
 				Map record = reportDataSetList.get(0);
				IReportRecord castTargetRecord = castRecordService.completeRecord(record, targReportDataSet, 
						tdsm.getContextMap(),repManager, targetDbService,requestContext,castRecordService);
				if(castTargetRecord == null){
					ScriptExprParseUtil.captureException(transactionManager, status);
				}				
				IStorageRecord iStorageRecord = new ExecuteDeleteTargetRecordImpl();
				iStorageRecord.initBaseService(AppContext.getBaseService());
				iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
				IReportRecord targetRecord = iStorageRecord.completeRecord(castTargetRecord, dsManager,targetTable,repManager,iStorageRecord,requestContext);
				if(targetRecord == null){
					ScriptExprParseUtil.captureException(transactionManager, status);
				}
				deleteRecord = targetRecord;
			}
		}
		// importQueryDataSet passes "0" here; deleteImportQueryDataSet passes "1" for rows that
		// are not delete-type, which also fires the source-delete events within the same
		// transaction.
		if("1".equals(executeSourceRecordDelete)){//执行物理删除源头表记录
			IBaseServiceManger bs = AppContext.getBaseService();
			bs.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
			List<InvokeEventConfigure> invokeEventList = dsManager.getSourceTableRuleBean().getInvokeEventList();
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, ReportConstant.eventType_executeDeleteSourceRecord, repManager, sourceTableRuleBean, null, 
					dsManager.getContextMap(), transactionManager, status, "1",requestContext,bs);	
		}
		// The commit covers the deletes of all target rules and the source-delete events together.
		if(transactionManager != null) transactionManager.commit(status);
		} catch (Exception e) {
			if(transactionManager != null && !status.isCompleted()) transactionManager.rollback(status);
			throw e;
		}
		return deleteRecord;
	}
	/**
	 * 检索出所有要删除目标的记录
	 * @param repManager
	 * @param dsManager
	 * @param requestContext
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private IReportDataSet queryDeleteSourceRecords(RepManager repManager,DataSourceManager dsManager,IHibernateService dbService,
			RequestContext requestContext){
		// Returns null when the current import-status filter would not display delete-type
		// records. Otherwise it loads every row of the delete rule's SQL without paging, converts
		// them, loads their details and marks each as delete type.
		String importStatusCondition = "";
		if(repManager.getContextMap().containsKey(ReportConstant.IMPORTSOURCEFIELDNAME)){
			importStatusCondition = (String)repManager.getContextMap().get(ReportConstant.IMPORTSOURCEFIELDNAME);
		}
		boolean needDisplay = ScriptExprParseUtil.validateRecordNeedDisplay(importStatusCondition, ReportConstant.IMPORTRECORDTYPE_DELETE);
		if(!needDisplay) return null;
		
    	IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		Object[] returnParams = new Object[1];
		List<Map> reportDataSetList = null;
		reportDataSetList = dbService.executeSqlToList(sql, returnParams);
		
		ICastRecord castRecordService = sourceTableRuleBean.getHandleRecordResolver();
		castRecordService.initBaseService(AppContext.getBaseService());
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
			
		for (int i = 0; i < reportDataSetList.size(); i++) {
			Map row = reportDataSetList.get(i);
			IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, dsManager.getContextMap(),
					repManager, dbService,requestContext,this);
			if(castRecord != null){
				dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);//源头表当前记录
				this.recursiveQueryDetailDataSet(repManager,dsManager.getSourceTableRuleBean(),castRecord,requestContext);
				// The type is set after the details are loaded, overriding whatever the conversion
				// assigned.
				castRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
			}
		}
		return reportDataSet;
	} 
	/**
	 * 查询所有要删除的目标历史记录
	 * @param targetTable
	 * @param dbService
	 * @param sourceDataSet
	 * @param requestContext
	 */
	private void queryDeleteTargetRecords(TargetTableRuleBean targetTable,IReportDataSet targReportDataSet,
			IHibernateService dbService,IReportDataSet sourceDataSet,
			RequestContext requestContext){
		// For each deletion candidate, puts it into the target manager's context, builds SQL from
		// the condition-before part plus the configured delete condition, and converts every
		// matching target row into targReportDataSet. No candidates or no configured condition
		// means nothing is loaded; conversion uses the repManager field.
		if(sourceDataSet == null) return;
		if(StringUtils.isNoValue(targetTable.getQueryDeleteRecordConditionSql()))return;//未配置历史记录条件模板
		TargetDataSourceManager dsm = targetTable.getDsm();
		
		ICastRecord castRecordService = targetTable.getHandleRecordResolver();
		castRecordService.initBaseService(AppContext.getBaseService());
		castRecordService.injectDbService(dbService);
		
		for (int k = 0; k < sourceDataSet.getResultList().size(); k++) {
			IReportRecord sourceRecord = sourceDataSet.getResultList().get(k);
			dsm.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);//源头表当前记录
			String sql = dsm.getSqlBean().getConditionBeforePartSql();

			sql = sql + targetTable.getQueryDeleteRecordConditionSql();
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsm.getContextMap());
			Object[] returnParams = new Object[1];
			List<Map> reportDataSetList = dbService.executeSqlToList(sql,returnParams);
			for (int i = 0; i < reportDataSetList.size(); i++) {
				Map row = (Map) reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(row, targReportDataSet, dsm.getContextMap(),
						repManager,dbService,requestContext,this);
				dsm.getContextMap().put(ReportConstant.CONTEXTKYE_CURRENTRECORD, castRecord);//目标表当前记录	
			}	
		}
	}
	
	/**
	 * 删除导入
	 * @param repManager
	 * @param dsManager
	 * @param parentRecord
	 * @param sqlExecutor
	 * @param requestContext 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deleteImportQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,
			IBuildReportSqlIntf sqlExecutor,RequestContext requestContext,OperatePromptBean prompt)
			throws Exception {

		// Deletes the target records for each selected row. Delete-type rows remove target records
		// only; other rows look up their source record, convert the first match and call
		// deleteTargetRecord with "1" so the source-delete events run too. billId counts rows
		// where a target record came back.
		this.repManager = repManager; 
		this.dsManager = dsManager;
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);

		// A null selection returns after the empty dataset is registered, as in
		// importQueryDataSet.
		if(repManager.getContextMap().get(ReportConstant.selectImportRowParam) == null){ 
			return;
		}
		
		String[] selectRowsParams = new String[1];
		if(repManager.getContextMap().get(ReportConstant.selectImportRowParam) instanceof String){
			selectRowsParams[0] = (String)repManager.getContextMap().get(ReportConstant.selectImportRowParam);
		}else{
			selectRowsParams = (String[]) repManager.getContextMap().get(ReportConstant.selectImportRowParam);
		}
		
		int recordCount = selectRowsParams.length;
		dsManager.setDataSetRecords(recordCount);
		if(repManager.getProgressBarEventId() != null){
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(),recordCount);
		}
		String sql = dsManager.getSqlBean().getExecuteSql();

		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
	
		if(repManager.getImportDbTriggerLog() != null){//检测是否存在由数据库触发器调用同步(只需记录标识)
			if(repManager.getImportDbTriggerLog().getRecords() == null){
				repManager.getImportDbTriggerLog().setRecords(String.valueOf(recordCount));
			}else{
				repManager.getImportDbTriggerLog().setRecords(repManager.getImportDbTriggerLog().getRecords() + "," + String.valueOf(recordCount));
			}
 		}
		
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		
		IBuildReportSqlIntf targetSqlExecutor = new BuildTargetDataSqlImpl();
		targetSqlExecutor.initBaseService(AppContext.getBaseService());
		// Unlike importQueryDataSet, the report manager is not set on the builder here;
		// deleteTargetRecord sets it before use.
		targetSqlExecutor.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
		String needTransactioManage = repManager.getReportConfigureBean().getNeedTransactioManage();
		for (int i = 0; i < selectRowsParams.length; i++) {
			String selectRowParams = selectRowsParams[i];
			String importRecordType = ScriptExprParseUtil.getImportRecordType(selectRowParams);
			if(ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importRecordType)){
				deleteTargetRecord(needTransactioManage, "0", selectRowParams, dsManager, repManager, targetSqlExecutor,
						 					sourceTableRuleBean,requestContext);
				this.setProgressBarEventId(repManager);
				continue;
			}
			String conditionSql = sqlExecutor.getQueryConditionSql(selectRowParams,requestContext);
			conditionSql = sql + conditionSql;
 					
			Object[] returnParams = new Object[1];
			List<Map> reportDataSetList = null;
			// The source lookup runs on the configured source db service, while importQueryDataSet
			// uses the base db service for the same step.
			reportDataSetList = repManager.getReportConfigureBean().getSourceDbService().executeSqlToList(conditionSql,returnParams);
			if(reportDataSetList == null || reportDataSetList.size() <= 0){
				this.setProgressBarEventId(repManager);
				continue;
			}
			
			Map record = reportDataSetList.get(0);
			
			ICastRecord castRecordService = sourceTableRuleBean.getHandleRecordResolver();
			castRecordService.initBaseService(AppContext.getBaseService());
			castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
			IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, dsManager.getContextMap(),
					repManager,repManager.getReportConfigureBean().getSourceDbService(),requestContext,castRecordService);
			// The source record is put in context before the delete so the source-delete events
			// can refer to it.
			dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);//源头表当前记录

			IReportRecord deleteRecord = deleteTargetRecord(needTransactioManage, "1", selectRowParams, dsManager, repManager, targetSqlExecutor,
					sourceTableRuleBean,requestContext);
			if(deleteRecord != null) prompt.setBillId(prompt.getBillId() + 1);
			
			this.setProgressBarEventId(repManager);
		}
	}
	
	/**
	 * 设置进度条事件
	 * @param repManager
	 */
	private void setProgressBarEventId(RepManager repManager){
		/*******设置进度条**********/
		if(repManager.getProgressBarEventId() != null){
			// Advances the progress bar by one and checks its run status; on status 2 the progress
			// entry is removed and ProgressBarException unwinds the current loop, which inside
			// importQueryDataSet's try also rolls back the current row.
			ProgressBarListener.increaseProgressBar(repManager.getProgressBarEventId());
			int runStatus = ProgressBarListener.getRunStatus(repManager.getProgressBarEventId());
    		if(runStatus == 2){//进度状态（0未运行 1开始运行，2停止运行）
    			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
    			throw new ProgressBarException();
    		}
		}
	}
}
