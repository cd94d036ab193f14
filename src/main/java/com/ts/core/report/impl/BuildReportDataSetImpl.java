/*
 * Builds report data sets from configured SQL. Each query's text has its script expressions
 * resolved against a data-source manager's context map and is run through a database service, and
 * each returned row map is cast into a report record by a cast-record resolver. Master queries fan
 * out recursively into detail tables: detail data sets hang on the parent record's sub-data-set
 * list, while join-table data sets hang on the parent data set. The import paths either compare
 * source records against target-table data sets or store selected source rows and their detail
 * trees into target tables, optionally inside a Spring transaction per selected row. The managers'
 * context maps are shared mutable state, because current, parent and target records are written
 * into them before dependent SQL is parsed, so the order of calls matters.
 */
package com.ts.core.report.impl;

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
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.castdataset.CastRecordImpl;
import com.ts.core.report.castdataset.CastTargetRecordImpl;
import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.core.QueryDataSetTreeService;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.ICompareRecordIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.report.storagerecord.IStorageRecord;
import com.ts.core.report.storagerecord.StorageRecord;
import com.ts.core.servlet.ProgressBarListener;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 工程名     	ts-core
 * <br>文件名 	BuildReportDataSetImpl.java
 * <br>包名 		com.ts.core.report.impl

 * 描述	构造报表数据集接口实现
 */
public class BuildReportDataSetImpl extends BaseServiceManger implements IBuildReportDataSetIntf {
	/**
	 * Read only when the report configuration's printSql flag is "1", to log the parsed list query
	 * at warn level.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());	
	
	/**
	 * Set at the start of calculateImportRecordCount, queryDataSet, queryImportDataSet and
	 * importQueryDataSet. queryDeleteTargetRecords reads repManager from this field rather than
	 * from a parameter, so it relies on one of those entry points having run first. Concurrent
	 * calls on one instance overwrite each other's values.
	 */
	private RepManager repManager;
	private DataSourceManager dsManager;
	
	/**
	 * 描述	递归查询明细表数据集
	 */	
	@Override
	public void recursiveQueryDetailDataSet(RepManager repManager, 
			SourceTableRuleBean sourceTable, IReportRecord parentRecord, RequestContext requestContext) { 
		// For each non-join detail rule, runs the detail SQL with the parent record in its context
		// and casts every row into a new data set. It recurses depth-first per row, then appends
		// the data set to parentRecord's sub-data-set list. Because the data sets are appended in
		// the order of the non-join rules, recursiveStorageDetailDataSet can later index them with
		// a running counter.
		List detailTables = sourceTable.getDetailTableRules();
		if(detailTables == null || detailTables.size() == 0) {
			return;
		}
		for(int n = 0; n < detailTables.size(); n ++) {
			SourceTableRuleBean detailTable = (SourceTableRuleBean)detailTables.get(n);
			// Join-table details are handled by queryJoinTableDataSet and attach to a data set
			// instead of a record, so they are skipped here.
			if(ReportConstant.datasetPattern.joinTable.name().equals(detailTable.getDatasetPattern())) {
				continue;
			}
			IReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.setIsTargetDataSet("0");
			
			DataSourceManager dsManager = detailTable.getDsm();
			reportDataSet.setOwnerDsManager(dsManager);
			if(parentRecord != null) {
				// Placing the parent record in the detail manager's context map lets the detail
				// SQL's script expressions refer to master fields. When parentRecord is null, the
				// value left by an earlier call stays in the map.
				dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, parentRecord);//父记录
			}
			String sql = dsManager.getSqlBean().getExecuteSql();
			
			// One-element out array handed to executeSqlToList; nothing in this method reads it
			// afterwards.
			Object[] returnParams = new Object[1];
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List reportDataSetList = dsManager.getDbService().executeSqlToList(sql, returnParams);
			
			// 循环增加记录
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			castRecordService.initBaseService(this);
			castRecordService.injectDbService(dsManager.getDbService());
			for(int i = 0; i < reportDataSetList.size(); i ++) {
				Map record = (Map)reportDataSetList.get(i);
				// Rows are cast with the detail context map but with the source db service from
				// the report configuration.
				IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, 
						dsManager.getContextMap(), repManager, repManager.getReportConfigureBean()
						.getSourceDbService(), requestContext, this);
				
				// The parent link is set before recursing, so this record becomes the parent for
				// the next level down.
				castRecord.setParentRecord(parentRecord);
				
				this.recursiveQueryDetailDataSet(repManager, detailTable, castRecord, requestContext);	
			}
			// Whether to build a tree is decided by the parent table's datagrid report type, not
			// by the detail table's own.
			if(ReportConstant.reportType.treegrid.name().equals(sourceTable.getUiContainer().getDatagrid().getReportType())) {
				QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, detailTable, this, requestContext);
			}
							
			// 将明细表数据集设置为附属于父表数据集
			if(parentRecord.getSubDataSetList() == null) {
				parentRecord.setSubDataSetList(new ArrayList());
			}
			parentRecord.getSubDataSetList().add(reportDataSet);	
	
		}
	}
	
	/**
	 * 描述	解析联接关系表
	 */
	public void queryJoinTableDataSet(RepManager repManager,
			SourceTableRuleBean sourceTable, IReportDataSet parentReportDataSet, 
			RequestContext requestContext) throws Exception {
		// Mirror of recursiveQueryDetailDataSet for join-table rules only. No parent record is put
		// into the context, no parent link is set, and there is no recursion. The finished data
		// set is added to the parent data set's getSubDatasetList, not to a record's list, so the
		// join SQL sees whatever the detail context map already holds.
		List detailTables = sourceTable.getDetailTableRules();
		if(detailTables == null || detailTables.size() == 0) {
			return;
		}
		
		for(int n = 0; n < detailTables.size(); n ++) {
			SourceTableRuleBean detailTable = (SourceTableRuleBean)detailTables.get(n);
			if(!ReportConstant.datasetPattern.joinTable.name().equals(detailTable.getDatasetPattern())) {
				continue;
			}

			IReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.setIsTargetDataSet("0");
			
			DataSourceManager dsManager = detailTable.getDsm();
			reportDataSet.setOwnerDsManager(dsManager);
			
			String sql = dsManager.getSqlBean().getExecuteSql();
			
			Object[] returnParams = new Object[1];
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List reportDataSetList = dsManager.getDbService().executeSqlToList(sql, returnParams);
			
			// 循环增加记录
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			castRecordService.initBaseService(this);
			castRecordService.injectDbService(dsManager.getDbService());
			for(int i = 0; i < reportDataSetList.size(); i ++) {
				Map record = (Map)reportDataSetList.get(i);
				// The cast record is not linked to a parent or used for further queries here.
				castRecordService.completeRecord(record, reportDataSet, 
						dsManager.getContextMap(), repManager, repManager.getReportConfigureBean()
						.getSourceDbService(), requestContext, this);
			}
					
			if(ReportConstant.reportType.treegrid.name().equals(sourceTable.getUiContainer().getDatagrid().getReportType())) {
				QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, detailTable, this, requestContext);
			}
			// 将明细表数据集设置为附属于父表数据集
			if(parentReportDataSet.getSubDatasetList() == null) {
				parentReportDataSet.setSubDatasetList(new ArrayList());
			}
			// Join data sets keep the order of the join rules among the detail rules.
			parentReportDataSet.getSubDatasetList().add(reportDataSet);
		}		
	}
	
	/**
	 * 描述	计算导入的源表记录数
	 */		
	@Override
	public int calculateImportRecordCount(RepManager repManager, 
			DataSourceManager dsManager, IReportRecord parentRecord, 
			RequestContext requestContext) throws Exception {
		// Registers a fresh data set with the manager, then returns the result of the count SQL.
		// Unlike the list queries, this count SQL is not passed through the script parser, and it
		// runs on this service's own db service rather than the configured source or target
		// service. The parentRecord and requestContext arguments are not used.
		this.repManager = repManager;
		this.dsManager = dsManager;
		
		IReportDataSet reportDataSet = new ReportDataSet();		
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);

		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();
		int recordCount = this.getDbService().queryForInt(recordCountSql);
		
		return recordCount;
	}	
	
	/**
	 * 描述	导入数据集
	 */	
	@Override
	public void importDataSet(RepManager repManager, DataSourceManager dsManager, 
			IReportRecord parentRecord, RequestContext requestContext, 
			IBaseServiceManger baseService) throws Exception {
		
	}
	
	/**
	 * 描述	校验源表记录在递归存储其子表记录时是否需要执行。逻辑:如果明细表中的记录存在
	 * 	隶属于主表记录才需要查询
	 */	
	private boolean validateNeedImportDetailDataSet(SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetMainTable) {
		// Returns true as soon as any target rule of any detail source rule names
		// targetMainTable's id as its main table; rules with a blank reference are skipped.
		// Example: detail A has a target referring to "T1" and detail B one referring to "T2";
		// with main id "T2", A gives no match and B returns true. Join-table detail rules are
		// checked here too.
		if(sourceTableRuleBean.getDetailTableRules() == null) {
			return false;
		}
		for(int i = 0; i < sourceTableRuleBean.getDetailTableRules().size(); i ++) {
			SourceTableRuleBean detailSourceTable = (SourceTableRuleBean) sourceTableRuleBean.getDetailTableRules().get(i);
			List targetTables = detailSourceTable.getTargetTableRules();
			
			for(int n = 0; n < targetTables.size(); n ++) {
				TargetTableRuleBean targetTable = (TargetTableRuleBean) targetTables.get(n);
				if(StringUtils.isNoValue(targetTable.getRefTargetMainTableRuleId())) {
					continue;
				}
				if(targetTable.getRefTargetMainTableRuleId().equals(targetMainTable.getId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 描述	递归存储明细子表数据集
	 */	
	private void recursiveStorageDetailDataSet(IReportRecord sourceRecord, 
			SourceTableRuleBean sourceTableRuleBean, TargetTableRuleBean targetMainTable,
			IReportRecord importMainTableRecord, StringBuffer failureFlag, 
			IBuildReportSqlIntf targetSqlExecutor, RequestContext requestContext) throws Exception {
		// Stores the detail rows already queried under sourceRecord into the target tables that
		// hang off targetMainTable, then recurses from each stored target record. It returns early
		// when the main table has no id, when there are no detail rules, when no detail target
		// refers to this main table, or when the source record has no sub data sets. Failure is
		// signalled by appending "1" to failureFlag, not by the return value.
		if(StringUtils.isNoValue(targetMainTable.getId())) {
			return;
		}
		if(sourceTableRuleBean.getDetailTableRules() == null) {
			return;
		}
		//检验源表记录在递归存储其子表记录时是否需要执行
		if(!this.validateNeedImportDetailDataSet(sourceTableRuleBean, targetMainTable)) {
			return;
		}
		if(sourceRecord.getSubDataSetList() == null || sourceRecord.getSubDataSetList().size() <= 0) {
			return;
		}
		
		// A list must exist here because createTargetTableDataSet searches it and appends to it.
		if(importMainTableRecord.getSubDataSetList() == null) {
			importMainTableRecord.setSubDataSetList(new ArrayList());
		}
		
		//先循环存储明细源记录
		int subIndex = 0;
		for(int i = 0; i < sourceTableRuleBean.getDetailTableRules().size(); i ++) {
			SourceTableRuleBean detailSourceTable = (SourceTableRuleBean) sourceTableRuleBean.getDetailTableRules().get(i);			
			
			if(ReportConstant.datasetPattern.joinTable.name().equals(detailSourceTable.getDatasetPattern())) {
				continue;
			}
			List<IReportRecord> detailDataSetList = ((IReportDataSet) sourceRecord.getSubDataSetList().get(subIndex ++)).getResultList();

			// Set once per detail table, so the target SQL and scripts of every row in this table
			// see the same parent target record.
			detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_PARENTTARGETRECORD, importMainTableRecord);//父目标记录
			if(detailDataSetList != null) {
				for(int k = 0; k < detailDataSetList.size(); k ++) {
					IReportRecord detailSourceRecord = detailDataSetList.get(k);
					
					// Per-row context: the current detail source record, its parent source record,
					// and a 1-based position, so the third row stores 3.
					detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, detailSourceRecord);	
					detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, sourceRecord);//父源记录
					detailSourceTable.getDsm().getContextMap().put("currentDetailRecordIndex", new Integer(k + 1));

					
					String selectRowParams = detailSourceRecord.getSelectRowParam();
					ScriptExprParseUtil.getImportRecordType(selectRowParams);
					
					// A new StorageRecord is made for each detail source row, bound to the
					// configured target db service.
					IStorageRecord iStorageRecord = new StorageRecord();
					iStorageRecord.initBaseService(this);
					iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
					
					// 循环增加所有的目标记录
					List targetTables = detailSourceTable.getTargetTableRules();
					for(int n = 0; n < targetTables.size(); n ++) {
						TargetTableRuleBean targetTable = (TargetTableRuleBean) targetTables.get(n);
						if(StringUtils.isNoValue(targetTable.getRefTargetMainTableRuleId())) {
							continue;
						}
						//判断当前目标表是否是该目标主表的子表
						if(targetTable.getRefTargetMainTableRuleId().equals(targetMainTable.getId())) {
							//为目标表创建明细数据集(因子表与父表的记录为一对多的关系，所以父记录可以有多个子表记录)
							IReportDataSet subDataSet = createTargetTableDataSet(importMainTableRecord, targetTable);
							
							IReportRecord targetRecord = iStorageRecord.completeRecord(detailSourceRecord, detailSourceTable.getDsm(), 
									targetTable, repManager, this, requestContext);
							// The first null record ends this call; the top-level caller checks
							// failureFlag's length to decide on rollback.
							if(targetRecord == null) {//创建目标记录失败(记录校验，插入数据等操作)
								failureFlag.append("1");
								return;
							}
							
							targetRecord.setParentRecord(importMainTableRecord);
							if(subDataSet != null) {
								subDataSet.addRecord(targetRecord);
							}
							
							//存储目标表的明细子表
							this.recursiveStorageDetailDataSet(detailSourceRecord, detailSourceTable, targetTable, 
									targetRecord, failureFlag, targetSqlExecutor, requestContext);
						}
					}
					
					
				}		
			}
		}
		//依次调用每张明细源表创建成功(存储成功)的事件
		List<InvokeEventConfigure> invokeEventList = targetMainTable.getInvokeEventList();
		if(invokeEventList != null && invokeEventList.size() > 0) {
			Map recordMap = new HashMap();
			recordMap.putAll(sourceTableRuleBean.getDsm().getContextMap());
			recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);//设置源表当前记录
			recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, importMainTableRecord);//设置目标主表记录
			
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
					ReportConstant.eventType_importDtlRecordsAfter, repManager, 
					sourceTableRuleBean, targetMainTable, recordMap, 
					null, null, "0", requestContext, this);
		}		
	}
	
	/**
	 * 描述	创建目标表明细数据集
	 */		
	private IReportDataSet createTargetTableDataSet(IReportRecord importMainTableRecord, TargetTableRuleBean targetTable) {		
		// Reuses the sub data set whose target manager is the same object (compared with ==) as
		// the target rule's. Otherwise it creates a target data set ("1"), registers it with that
		// manager and appends it. The loop does not break, so if several sets match, the last one
		// wins. importMainTableRecord's sub-data-set list must already exist; the caller creates
		// it.
		boolean isCreateDataSet = true;
		IReportDataSet subDataSet = null;
		for(int j = 0; j < importMainTableRecord.getSubDataSetList().size(); j ++) {
			IReportDataSet targetReportDataSet = (IReportDataSet)importMainTableRecord.getSubDataSetList().get(j);
			if(targetReportDataSet.getTownerDsManager() == targetTable.getDsm()) {
				isCreateDataSet = false;
				subDataSet = targetReportDataSet;
			}
		}
		if(isCreateDataSet) {
			// 为目标表创建明细数据集
			subDataSet = new ReportDataSet();
			subDataSet.setIsTargetDataSet("1");
			TargetDataSourceManager dsManager = targetTable.getDsm();
			subDataSet.setTownerDsManager(dsManager);
			dsManager.setReportDataSet(subDataSet);
			
			importMainTableRecord.getSubDataSetList().add(subDataSet);
		}
		return subDataSet;
	}
	
	/**
	 * 描述	底循环查询目标表明细数据集
	 */		
	public void circleQueryTargetDetailDataSet(RepManager repManager,
			SourceTableRuleBean sourceTable, TargetTableRuleBean targetTable ,IReportRecord parentRecord, 
			RequestContext requestContext) {
		// Target-side detail recursion. For each detail source rule it takes the target rules
		// flagged needQueryDataSet "1" whose main reference equals targetTable's id, and runs
		// their SQL on the target db service with parentRecord as the parent target record. Each
		// row is cast with a CastTargetRecordImpl, the method recurses, and the data set is
		// appended to parentRecord. Join-table rules are not skipped here.
		List detailTables = sourceTable.getDetailTableRules();
		if(StringUtils.isNoValue(targetTable.getId())) {
			return;
		}
		if(detailTables == null) {
			return;
		}
		IHibernateService dbService = repManager.getReportConfigureBean().getTargetDbService();
		for(int n = 0; n < detailTables.size(); n ++) {
			SourceTableRuleBean detailTable = (SourceTableRuleBean)detailTables.get(n);
			DataSourceManager dsManager = detailTable.getDsm();
			
			for(int k = 0; k < detailTable.getTargetTableRules().size(); k ++) {
				TargetTableRuleBean targetDetailTable = (TargetTableRuleBean)detailTable.getTargetTableRules().get(k);
				// Any value other than "1", including null, skips the target rule.
				if(!"1".equals(targetDetailTable.getNeedQueryDataSet())) {
					continue;
				}
				//判断是该目标主表的子表才继续处理
				if(targetTable.getId().equals(targetDetailTable.getRefTargetMainTableRuleId())) {
					IReportDataSet reportDataSet = new ReportDataSet();
					reportDataSet.setIsTargetDataSet("1");
					
					TargetDataSourceManager tdsManager = targetDetailTable.getDsm();
					reportDataSet.setTownerDsManager(tdsManager);
					// The data set carries both the target manager and the source detail manager.
					// The SQL is parsed with the target context, but the rows below are cast with
					// the source detail manager's context map.
					reportDataSet.setOwnerDsManager(dsManager);
					tdsManager.setReportDataSet(reportDataSet);
					tdsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTTARGETRECORD, parentRecord);//父目标记录
					String sql = tdsManager.getSqlBean().getExecuteSql();
					
					Object[] returnParams = new Object[1];
					sql = ScriptParseUtil.parseScriptFromExpress(sql, tdsManager.getContextMap());
					List reportDataSetList = dbService.executeSqlToList(sql, returnParams);
					
					// 循环增加记录
					for(int i = 0; i < reportDataSetList.size(); i ++) {
						// A fresh resolver is created and bound to the target service for every
						// row.
						ICastRecord castRecordService = new CastTargetRecordImpl();
						castRecordService.initBaseService(this);
						castRecordService.injectDbService(dbService);
						Map record = (Map)reportDataSetList.get(i);
						IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, 
								dsManager.getContextMap(), repManager, dbService, requestContext, this);
						castRecord.setParentRecord(parentRecord);//设置父记录
						
						this.circleQueryTargetDetailDataSet(repManager, detailTable, targetDetailTable, castRecord, requestContext);	
					}			
									
					// 将明细表数据集设置为附属于父表数据集
					if(parentRecord.getSubDataSetList() == null) {
						parentRecord.setSubDataSetList(new ArrayList());
					}
					parentRecord.getSubDataSetList().add(reportDataSet);					
				}
			}
		}
		
	}	
	
	/**
	 * 描述	底循环查询明细表数据集
	 */	
	public void circleQueryDetailDataSet(RepManager repManager,
			SourceTableRuleBean sourceTable, IReportRecord parentRecord, 
			RequestContext requestContext) throws Exception {
		// Source detail recursion over every detail rule, join tables included. It queries through
		// this service's own db service and casts each row with a new CastRecordImpl using
		// getDb(). Unlike recursiveQueryDetailDataSet, it registers the data set on the manager.
		// Once all details are done, the source table's queryDtlRecordsAfter events run on a copy
		// of its context with parentRecord as the current source record.
		List detailTables = sourceTable.getDetailTableRules();
		if(detailTables == null || detailTables.size() <= 0) {
			return;
		}
		for(int n = 0; n < detailTables.size(); n ++) {
			SourceTableRuleBean detailTable = (SourceTableRuleBean)detailTables.get(n);
			IReportDataSet reportDataSet = new ReportDataSet();
			reportDataSet.setIsTargetDataSet("0");
			
			DataSourceManager dsManager = detailTable.getDsm();
			reportDataSet.setOwnerDsManager(dsManager);
			dsManager.setReportDataSet(reportDataSet);
			
			// Stored without a null check, so detail SQL always sees this call's parent.
			dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, parentRecord);//父记录
			
			String sql = dsManager.getSqlBean().getExecuteSql();
			
			Object[] returnParams = new Object[1];
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			List reportDataSetList = this.getDbService().executeSqlToList(sql, returnParams);
			
			// 循环增加记录
			for(int i = 0; i < reportDataSetList.size(); i ++) {
				ICastRecord castRecordService = new CastRecordImpl();
				castRecordService.initBaseService(this);
				Map record = (Map)reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(record, reportDataSet, 
						dsManager.getContextMap(), repManager, this.getDb(), requestContext, this);
				castRecord.setParentRecord(parentRecord);
				this.circleQueryDetailDataSet(repManager, detailTable, castRecord, requestContext);	
			}		

			// 将明细表数据集设置为附属于父表数据集
			if(parentRecord.getSubDataSetList() == null) {
				parentRecord.setSubDataSetList(new ArrayList());
			}
			parentRecord.getSubDataSetList().add(reportDataSet);
	
		}
			
		// 依次调用每张明细表创建成功(存储成功)的事件
		List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
		// Events run whenever the list is non-null, even when it is empty.
		if(invokeEventList != null) {
			Map recordMap = new HashMap();
			recordMap.putAll(sourceTable.getDsm().getContextMap());
			recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, parentRecord);
			
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
					ReportConstant.eventType_queryDtlRecordsAfter, repManager, 
					sourceTable, null, recordMap, 
					null, null, "1", requestContext, this);
		}		
		
	}	
	/**
	 * 描述	查询数据集
	 */	
	@Override
	public void queryDataSet(RepManager repManager, DataSourceManager dsManager,
			IReportRecord parentRecord, List<IReportDataSet> reportDataSetList, 
			RequestContext requestContext) throws Exception {
		// Main list query. It takes the record count, derives paging from the context, runs the
		// SQL, fires the executeQuerySqlAfter events, attaches join-table sets, casts each row and
		// loads its detail tree, optionally builds a tree, and appends the data set to
		// reportDataSetList. When the source rule names a parseDatasetService bean, that bean
		// supplies both the count and the data, and the SQL is only parsed and optionally logged.
		this.repManager = repManager;
		this.dsManager = dsManager;		
		
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);

		
		dsManager.setReportDataSet(reportDataSet);
		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();
		SourceTableRuleBean sourceTable = dsManager.getSourceTableRuleBean();
		//查询总记录数
		int recordCount = 0;
		IReportInvokeEvent workFlow = null;
		// The same workFlow bean later produces the data set in the else branch, so both decisions
		// depend on this one name.
		if(!StringUtils.isNoValue(sourceTable.getParseDatasetService())) {
			workFlow = (IReportInvokeEvent)AppContext.getBean(sourceTable.getParseDatasetService());
			recordCount = (Integer)workFlow.invokeEvent(repManager, null, null, requestContext, AppContext.getBaseService());
		} else {
			recordCount = this.getDbService().queryForInt(recordCountSql);
		}
		int startPosition = 0;
		int endPosition = 0;
		
		// 分页处理
		int pageLength = recordCount;
		String str = (String)repManager.getContextMap().get("pageSize");
		if(!StringUtils.isNoValue(str)) {
			pageLength = Integer.parseInt(str);
			if(pageLength <= 0) {
				pageLength = recordCount;
			}
		}
		
		str = (String)repManager.getContextMap().get("pageNumber");
		if(!StringUtils.isNoValue(str)) {
			startPosition = Integer.parseInt(str);
			if(startPosition > 0) {
				startPosition = (startPosition - 1)*pageLength;
			}
		}
		
		// The total count, not the page size, is stored on both the manager and the data set.
		dsManager.setDataSetRecords(recordCount);
		
		reportDataSet.setDataSetRecords(recordCount);
		
		String printSql = "";
		if(repManager.getReportConfigureBean() != null) {
			printSql = repManager.getReportConfigureBean().getPrintSql();
		}
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
						
		// Logging only happens when the configuration bean exists, because printSql stays ""
		// otherwise.
		if("1".equals(printSql)) {//打印sql语句
			logger.warn(repManager.getReportConfigureBean().getName() + "查询列表SQL语句：" + sql);
		}
		
		dsManager.setReportDataSet(reportDataSet);
			
		if(StringUtils.isNoValue(sourceTable.getParseDatasetService())) {
			// 循环增加每条明细表记录
			Object[] returnParams = new Object[1];
			List reportDataList = null;
			// With no paging parameters, pageLength equals recordCount, so the whole list is read.
			// pageSize "20" with pageNumber "1" gives start 0 but length 20, which differs from a
			// count such as 57, so the offset/length call runs with 0 and 20.
			if(startPosition == 0 && endPosition == 0 && pageLength == recordCount) {
				reportDataList = this.getDbService().executeSqlToList(sql, returnParams);
			} else {
				// pageLength can only be negative here when recordCount itself is negative, since
				// a non-positive pageSize is replaced by the count.
				if(pageLength < 0) {//不需要分页
					reportDataList = this.getDbService().executeSqlToList(sql, returnParams);
				} else {
					reportDataList = this.getDbService().executeSqlToList(sql, startPosition, pageLength, returnParams);
				}
			}
			
			// 调用执行sql后的事件
			List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
			// Exceptions from these events are printed and swallowed, so the row loading below
			// still runs.
			try {
				ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
						ReportConstant.invokeEventType.executeQuerySqlAfter.name(), 
						repManager, sourceTable, null, repManager.getContextMap(), 
						null, null, "0", requestContext, this);	
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
			castRecordService.initBaseService(this);
			castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
			
			//解析每张源表联接关系
			queryJoinTableDataSet(repManager, sourceTable, reportDataSet, requestContext);
			//加入每条记录
			for(int i = 0; i < reportDataList.size(); i ++) {
				Map row = (Map)reportDataList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, 
						dsManager.getContextMap(), repManager, this.getDb(), requestContext, this);
				
				// A null cast result is skipped entirely. Otherwise the row becomes the current
				// source record in the context before its detail SQL is parsed.
				if(castRecord != null) {
					dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);	
				
					// 循环查询每条源表所对应的明细表数据集
					recursiveQueryDetailDataSet(repManager, sourceTable, castRecord, requestContext);
				}
			}
			// Null-guarded here, unlike in the detail methods. Both treegrid and combotree trigger
			// tree building at this level.
			if(sourceTable.getUiContainer() != null && sourceTable.getUiContainer().getDatagrid() != null) {
				String type = sourceTable.getUiContainer().getDatagrid().getReportType();
				if(ReportConstant.reportType.treegrid.name().equals(type) || ReportConstant.reportType.combotree.name().equals(type)) {
					QueryDataSetTreeService.queryDataSetTree(repManager, reportDataSet, dsManager, sourceTable, this, requestContext);
				}
			}
		} else {
			// Paging is handed to the service bean. reportDataSet is still appended at the end
			// even though this branch does not fill it here.
			Map recordMap = new HashMap();
			recordMap.put("startPosition", startPosition);
			recordMap.put("pageLength", pageLength);
			
			workFlow.execute(null, repManager, sourceTable, null, recordMap,
					null, requestContext, AppContext.getBaseService());
		}
		reportDataSetList.add(reportDataSet);
	}
	
	/**
	 * 描述	查询导入对比结果数据集
	 */	
	@Override
	public IReportDataSet queryImportDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord, 
			List<IReportRecord> resultList, RequestContext requestContext) {		
		// Builds the import comparison view. It resolves an optional record range and sizes the
		// progress bar from the source and flagged target counts. It then loads deletion
		// candidates and each flagged target table's data set, with that table's target detail
		// tree and deleted-target rows. Finally it loads the source rows and their details,
		// compares each against the target sets, and filters them by import status into
		// resultList. The source data set is returned.
		this.repManager = repManager;
		this.dsManager = dsManager;		
		
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		String recordCountSql = dsManager.getSqlBean().getExecuteRecordCountSql();
		//查询总记录数
		int recordCount = this.getDbService().queryForInt(recordCountSql);
		
		int startPosition = 0;
		int endPosition = 0;
		
		// 分页处理
		String rangeSelect = null;
		// The range is read only when isConsiderRecordRange is "1", from the context keys
		// QUERY_IMPORTRECORDRANGE + "_startControl", "_endControl" and "_selected". new Integer
		// throws on non-numeric text.
		if("1".equals(dsManager.getSourceTableRuleBean().getIsConsiderRecordRange())) {
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_startControl")) {
				String recordCountStr = (String)dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_startControl");
				if(!StringUtils.isNoValue(recordCountStr)) {
					startPosition = new Integer(recordCountStr);
				}
			}
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_endControl")) {
				String recordCountStr = (String)dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_endControl");
				if(!StringUtils.isNoValue(recordCountStr)) {
					endPosition = new Integer(recordCountStr);
				}
			}
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE + "_selected")) {
				rangeSelect = (String)dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE + "_selected");
			}
		}
		if(startPosition < 0) {
			startPosition = 0;
		}
		// Traces with a count of 100. Start 120 and end 150 give count 0. Start 10 and end 150
		// clamp end to 100, giving count 100-10+1 = 91. Start 10 and end 50 give 50-10 = 40. Start
		// 0 and end 100 leave the count at 100.
		if(endPosition > 0) {//结束记录非零时
			if(startPosition > recordCount) {
				recordCount = 0;
			} else if(endPosition > recordCount){
				endPosition = recordCount;
				recordCount = recordCount - startPosition + 1;
			} else if(endPosition - startPosition < recordCount){
				recordCount = endPosition - startPosition;
			}
		} else if(startPosition > 0 ) {//只有开始记录非零
			if(StringUtils.isNoValue(rangeSelect)) {
				if(startPosition < recordCount) {
					recordCount = startPosition;	
					startPosition = 0;
				}				
			} else if(rangeSelect.indexOf(">") >= 0) {
				if(startPosition < recordCount) {
					recordCount = recordCount - startPosition;
				}
				endPosition = recordCount;
			} else {
				if(startPosition < recordCount) {
					recordCount = startPosition;	
					startPosition = 0;
				}		
			}
		}
		
		dsManager.setDataSetRecords(recordCount);
		
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		//查询目标记录数合并到进度条
		int length = recordCount;
		for(TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()) {
			if(!"1".equals(targetTable.getNeedQueryDataSet())) {
				continue;
			}
			recordCountSql = targetTable.getDsm().getSqlBean().getExecuteRecordCountSql();
			int dataSetRecords = repManager.getReportConfigureBean().getTargetDbService().queryForInt(recordCountSql);
			length = length + dataSetRecords;
			
			targetTable.getDsm().setDataSetRecords(dataSetRecords);
		}
		
		if(repManager.getProgressBarEventId() != null) {//存在进度条事件，更新进度条记录数
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(), length);
		}
		
		IReportDataSet deleteDataSet = null;
		//查询目的删除记录
		if(sourceTableRuleBean.getDeleteTableRule() != null) {
			deleteDataSet = this.queryDeleteSourceRecords(repManager, 
					sourceTableRuleBean.getDeleteTableRule().getDsm(), 
					repManager.getReportConfigureBean().getSourceDbService(), requestContext);
		}
							
		//查询数据集
		List<IReportDataSet> targetDataList = new ArrayList();
		
		for(TargetTableRuleBean targetTable : sourceTableRuleBean.getTargetTableRules()) {
			if(!"1".equals(targetTable.getNeedQueryDataSet())) {
				continue;
			}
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
			List reportDataSetList = null;
			// Target tables use the same start position and record count as the source query.
			if(startPosition == 0 && endPosition == 0) {
				reportDataSetList = dbService.executeSqlToList(sql, returnParams);
			} else {
				reportDataSetList = dbService.executeSqlToList(sql, startPosition, recordCount, returnParams);
			}	
		
			ICastRecord castRecordService = targetTable.getHandleRecordResolver();
			castRecordService.initBaseService(this);
			castRecordService.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
			
			for(int i = 0; i < reportDataSetList.size(); i ++) {
				Map row = (Map)reportDataSetList.get(i);
				IReportRecord castRecord = castRecordService.completeRecord(row, targReportDataSet, 
						dsm.getContextMap(), repManager, repManager.getReportConfigureBean().getTargetDbService(), requestContext, this);
				
				// The current target record is put in the context before its target-side detail
				// sets are queried.
				dsm.getContextMap().put(ReportConstant.CONTEXTKYE_CURRENTRECORD, castRecord);
				//循环目标主表时候也要查询其符合条件的明细源表(如果有需要的话)
				circleQueryTargetDetailDataSet(repManager, sourceTableRuleBean, targetTable, castRecord, requestContext);
				
				this.setProgressBarEventId(repManager);
			}	
			//查询删除记录
			this.queryDeleteTargetRecords(targetTable, targReportDataSet, dbService, deleteDataSet, requestContext);

			targetDataList.add(targReportDataSet);
		}
		//查询源表记录
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		Object[] returnParams = new Object[1];
		List reportDataSetList = null;
		if(startPosition == 0 && endPosition == 0) {
			reportDataSetList = this.getDbService().executeSqlToList(sql, returnParams);
		} else {
			reportDataSetList = this.getDbService().executeSqlToList(sql, startPosition, recordCount, returnParams);
		}
		
		ICompareRecordIntf compareRecordService = new CompareRecordImpl();
		compareRecordService.initBaseService(this);
		//增加比较字段过滤
		String importStatusCondition = "";
		// An empty status condition is passed on as is to validateRecordNeedDisplay and also
		// enables the deleted-target append below.
		if(repManager.getContextMap().containsKey(ReportConstant.IMPORTSOURCEFIELDNAME)) {
			importStatusCondition = (String)repManager.getContextMap().get(ReportConstant.IMPORTSOURCEFIELDNAME);//导入状态
		}
		
		ICastRecord castRecordService = sourceTableRuleBean.getHandleRecordResolver();
		castRecordService.initBaseService(this);
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
	
		for(int i = 0; i < reportDataSetList.size(); i ++) {
    		Map row = (Map)reportDataSetList.get(i);
    		IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, 
    				dsManager.getContextMap(), repManager, repManager.getReportConfigureBean().getSourceDbService()
    				, requestContext, this);  
    		
    		if(castRecord != null) {
				dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);//设置当前源表记录	
	    		
	    		// 循环查询每条源表所对应的明细表数据集
	    		this.recursiveQueryDetailDataSet(repManager, sourceTableRuleBean, castRecord, requestContext);
	    		
	    		//对源表记录进行与目标表的比较		
	    		compareRecordService.compareRecord(repManager, sourceTableRuleBean, castRecord, targetDataList, requestContext, this);		
	    		// compareRecord runs before this read, so the import type checked against the
	    		// filter is the one set by the comparison.
	    		String importType = castRecord.getImportRecordType();//源表记录的导入类型
	    		
	    		boolean needDisplay = ScriptExprParseUtil.validateRecordNeedDisplay(importStatusCondition, importType);
	    		if(needDisplay) {
					resultList.add(castRecord);
	    		}
	    		
	    		this.setProgressBarEventId(repManager);
    		}
		}
		// Deleted target records are appended only when the filter is the need-import status, the
		// delete status, or empty.
		if(ReportConstant.IMPORTRECORDTYPE_NEEDIMPORT.equals(importStatusCondition) ||
				ReportConstant.IMPORTRECORDTYPE_DELETE.equals(importStatusCondition) || 
				StringUtils.isNoValue(importStatusCondition)) {
			compareRecordService.appendDeleteTargetToSourceRecords(reportDataSet, targetDataList, resultList, importStatusCondition, requestContext,
					this);
		}
		
		return reportDataSet;
	}
	
	/**
	 * 描述	导入查询数据集
	 */	
	@Override
	public void importQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord, IBuildReportSqlIntf sqlExecutor,
			RequestContext requestContext,
			OperatePromptBean prompt) throws Exception {
		// Imports the source rows the user selected. The selection is a single String or a
		// String[]. Each entry yields a condition SQL appended to the parsed base SQL, and only
		// the first resulting row is used. Per selection, the method optionally opens a
		// transaction, casts the row and loads its details, and writes one record per target rule
		// with detail storage. It then fires events, advances the progress bar and commits. Any
		// exception rolls back the current selection and is rethrown, so later selections are not
		// processed.
		this.repManager = repManager;
		this.dsManager = dsManager;		
		
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		//校验是否存在导入的记录
		if(repManager.getContextMap().get(ReportConstant.selectImportRowParam) == null) {
			return;
		}
		
		sqlExecutor.setDsManager(dsManager);

		String[] selectRowsParams = new String[1];
		int recordCount = 0;
		
		// Any value other than a String must be a String[], or the cast throws ClassCastException.
		if(repManager.getContextMap().get(ReportConstant.selectImportRowParam) instanceof String) {
			selectRowsParams[0] = (String)repManager.getContextMap().get(ReportConstant.selectImportRowParam);			
		} else {
			selectRowsParams = (String[])repManager.getContextMap().get(ReportConstant.selectImportRowParam);
		}
		recordCount = selectRowsParams.length;
		
		dsManager.setDataSetRecords(recordCount);
		
		if(repManager.getProgressBarEventId() != null) {//存在进度条事件，更新进度条记录数
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(), recordCount);
		}
		
		//调用sql
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
			
		// Counts accumulate as comma-separated text: "3" after the first call, then "3,5" after a
		// second call with five rows.
		if(repManager.getImportDbTriggerLog() != null) {
			if(repManager.getImportDbTriggerLog().getRecords() == null) {
				repManager.getImportDbTriggerLog().setRecords(String.valueOf(recordCount));
			} else {
				repManager.getImportDbTriggerLog().setRecords(repManager.getImportDbTriggerLog().getRecords() + "," + String.valueOf(recordCount));
			}
		}
		
		// Created once and passed through every level of detail storage.
		IBuildReportSqlIntf targetSqlExecutor = new BuildTargetDataSqlImpl();
		targetSqlExecutor.initBaseService(this);
		targetSqlExecutor.setRepManager(repManager);
		targetSqlExecutor.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
		//检验是否使用事务处理
		String needTransactioManage = repManager.getReportConfigureBean().getNeedTransactioManage();
				
		SourceTableRuleBean sourceTable = dsManager.getSourceTableRuleBean();
			
		ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
		castRecordService.initBaseService(this);
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
		
		for(int i = 0; i < selectRowsParams.length; i ++) {
			String selectRowParams = selectRowsParams[i];
			ScriptExprParseUtil.getImportRecordType(selectRowParams);
			
			
			String conditionSql = sqlExecutor.getQueryConditionSql(selectRowParams, requestContext);	
			
			conditionSql = sql + conditionSql;

			Object[] returnParams = new Object[1];
			List reportDataSetList = null;
			
			reportDataSetList = this.getDbService().executeSqlToList(conditionSql, returnParams);
			
			// A selection that matches no rows still counts as progress and never opens a
			// transaction.
			if(reportDataSetList == null || reportDataSetList.size() <= 0) {
				this.setProgressBarEventId(repManager);
				continue;
			}
					
			//通过spring管理事务
			HibernateTransactionManager transactionManager = null;
			TransactionStatus status = null;
	    	// With the flag "1", the bean named by transactionName must be a
	    	// HibernateTransactionManager; PROPAGATION_REQUIRED joins an already active
	    	// transaction if there is one.
	    	if("1".equals(needTransactioManage)) {
		        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		        String transaction = repManager.getReportConfigureBean().getTransactionName();
		        transactionManager = (HibernateTransactionManager)AppContext.getBean(transaction);
		        status = transactionManager.getTransaction(def); 
			}
	    			
			try {
			Map record = (Map)reportDataSetList.get(0);
			IReportRecord castRecord = castRecordService.completeRecord(record, 
					reportDataSet, dsManager.getContextMap(), repManager, 
					repManager.getReportConfigureBean().getSourceDbService(), requestContext, this);
			//捕捉异常回滚事务
			if(castRecord == null) {
				ScriptExprParseUtil.captureException(transactionManager, status);
			}
			//设置源表当前记录
			dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);
			// 循环查询每条源表所对应的明细表数据集
			this.recursiveQueryDetailDataSet(repManager, sourceTable, castRecord, requestContext);
			
			IStorageRecord iStorageRecord = new StorageRecord();
			iStorageRecord.initBaseService(this);
			iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
			
			// 循环增加所有的目标记录
			List targetTables = sourceTable.getTargetTableRules();
			IReportRecord firstTargetRecord = null;
			IReportRecord firstSourceRecord = null;
			TargetTableRuleBean firstTargetTableRuleBean = null;
			if(targetTables != null) {
				for(int n = 0; n < targetTables.size(); n ++) {
					TargetTableRuleBean targetTableRuleBean = (TargetTableRuleBean)targetTables.get(n);
					
					IReportRecord targetRecord = iStorageRecord.completeRecord(castRecord, dsManager, targetTableRuleBean, repManager, this, requestContext);
					if(targetRecord == null) {//创建目标表记录失败时回滚事务
						ScriptExprParseUtil.captureException(transactionManager, status);
					}

					// Detail storage runs unless the rule's flag is exactly "0", so null or any
					// other value enables it. Each target rule gets its own failureFlag.
					if(!"0".equals(targetTableRuleBean.getNeedImportSourceDetailRecord())) {
						StringBuffer failureFlag = new StringBuffer("");
						this.recursiveStorageDetailDataSet(castRecord, sourceTable, targetTableRuleBean, targetRecord, failureFlag, targetSqlExecutor, requestContext);						
						if(failureFlag.length() > 0) {
							//捕捉异常回滚事务
							ScriptExprParseUtil.captureException(transactionManager, status);
						}						
					}

					// The first target rule's record is placed in the context before later rules
					// run, so their storage and scripts can reference it.
					if(n == 0) {
						firstTargetRecord = targetRecord;
						firstSourceRecord = castRecord;
						firstTargetTableRuleBean = targetTableRuleBean;
						dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_FIRSTTARGETRECORD, firstTargetRecord);//第一条目标记录
					}
				}
			}
			
			//调用存储成功后的事件
			if(firstTargetRecord != null) {
				// ConcurrentHashMap rejects null keys and values, so a null entry in the context
				// map makes putAll throw. The added entries stay in this copy.
				Map recordMap = new ConcurrentHashMap();
				recordMap.putAll(dsManager.getContextMap());
				recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, firstSourceRecord);
				recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, firstTargetRecord);//设置目标主表记录
				List<InvokeEventConfigure> invokeEventList = firstTargetTableRuleBean.getInvokeEventList();
				ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
						ReportConstant.eventType_importTargetMainRecordsAfter, repManager, 
						sourceTable, firstTargetTableRuleBean, recordMap, 
						transactionManager, status, "1", requestContext, this);
			}
			
			//调用多个表目标主表记录创建成功后的事件
			List<InvokeEventConfigure> invokeEventList = sourceTable.getInvokeEventList();
			// These events get the shared context map itself, not a copy. When there are no target
			// rules, firstTargetTableRuleBean is null.
			ScriptExprParseUtil.executeInvokeEventList(invokeEventList, 
					ReportConstant.eventType_importMultiTargetRecordsAfter, repManager, 
					sourceTable, firstTargetTableRuleBean, dsManager.getContextMap(), 
					transactionManager, status, "1", requestContext, this);
			
			// If the bar was stopped, this throws before commit, so the current selection is not
			// committed.
			this.setProgressBarEventId(repManager);//设置进度条事件
			
	    	if(transactionManager != null) {
	    		transactionManager.commit(status);
	    	}
			} catch(Exception e) {
				// The isCompleted check skips the rollback when the transaction was already
				// completed, for example by captureException or an event.
				if(transactionManager != null && !status.isCompleted()) {
					transactionManager.rollback(status);
				}
				throw e;
			}

			
		}

	}
	
	/**
	 * 描述	查询删除的源表记录
	 */		
	private IReportDataSet queryDeleteSourceRecords(RepManager repManager, DataSourceManager dsManager, IHibernateService dbService,
			RequestContext requestContext) {
		
		// Returns null when the status filter hides deleted records. Otherwise it runs the delete
		// rule's SQL on the given db service, casts each row, loads its details from the delete
		// rule's own source table, and marks every non-null record with the delete import type.
		String importStatusCondition = "";
		if(repManager.getContextMap().containsKey(ReportConstant.IMPORTSOURCEFIELDNAME)) {
			importStatusCondition = (String)repManager.getContextMap().get(ReportConstant.IMPORTSOURCEFIELDNAME);//导入状态
		}
		boolean needDisplay = ScriptExprParseUtil.validateRecordNeedDisplay(importStatusCondition, ReportConstant.IMPORTRECORDTYPE_DELETE);
		if(!needDisplay) {
			return null;
		}
		
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setIsTargetDataSet("0");
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
						
		
		String sql = dsManager.getSqlBean().getExecuteSql();
		sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
		Object[] returnParams = new Object[1];
		List reportDataSetList = null;
		
		reportDataSetList = dbService.executeSqlToList(sql, returnParams);
	
		ICastRecord castRecordService = sourceTableRuleBean.getHandleRecordResolver();
		castRecordService.initBaseService(this);
		castRecordService.injectDbService(repManager.getReportConfigureBean().getSourceDbService());
		
		for(int i = 0; i < reportDataSetList.size(); i ++) {
			//加入每条记录
			Map row = (Map)reportDataSetList.get(i);
			IReportRecord castRecord = castRecordService.completeRecord(row, reportDataSet, dsManager.getContextMap(), 
					repManager, dbService, requestContext, this);
			
			if(castRecord != null) {
				dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);
				
				// 循环查询每条源表所对应的明细表数据集
				this.recursiveQueryDetailDataSet(repManager, 
						dsManager.getSourceTableRuleBean(), castRecord, requestContext);
				
				// The type is set after the detail query, so the comparison in queryImportDataSet
				// does not see these records; they feed queryDeleteTargetRecords instead.
				castRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
			}
									
		}		
		
		return reportDataSet;
	}
		
	/**
	 * 描述	查询删除的目标表记录
	 */	
	private void queryDeleteTargetRecords(TargetTableRuleBean targetTable, IReportDataSet targReportDataSet, IHibernateService dbService,
			IReportDataSet sourceDataSet, RequestContext requestContext) {
		// For each deleted source record, builds SQL as the manager's pre-condition part plus the
		// target rule's delete condition, parsed with that source record in context, and casts the
		// matching target rows into targReportDataSet. Example: a pre-part ending in "where " plus
		// a condition comparing a key to the source record's key yields one query per deleted
		// source row.
		if(sourceDataSet == null) {//删除源表记录没有时
			return;
		}
		//目标表没有导入删除的条件时不处理
		if(StringUtils.isNoValue(targetTable.getQueryDeleteRecordConditionSql())) {
			return;
		}
		
		
		TargetDataSourceManager dsm = targetTable.getDsm();
		
		ICastRecord castRecordService = targetTable.getHandleRecordResolver();
		castRecordService.initBaseService(this);
		castRecordService.injectDbService(dbService);
		
		//设置目的表导入已删除的记录
		for(int k = 0; k < sourceDataSet.getResultList().size(); k ++) {
			IReportRecord sourceRecord = (IReportRecord)sourceDataSet.getResultList().get(k);
			
			dsm.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);
			
			String sql = dsm.getSqlBean().getConditionBeforePartSql();
			
			sql = sql + targetTable.getQueryDeleteRecordConditionSql();
			
			sql = ScriptParseUtil.parseScriptFromExpress(sql, dsm.getContextMap());
			Object[] returnParams = new Object[1];
			List reportDataSetList = dbService.executeSqlToList(sql, returnParams);
			
			for(int i = 0; i < reportDataSetList.size(); i ++) {
				Map row = (Map)reportDataSetList.get(i);
				// repManager here is the instance field set by the entry point, not a parameter.
				IReportRecord castRecord = castRecordService.completeRecord(row, targReportDataSet, dsm.getContextMap(), 
						repManager, dbService, requestContext, this);
				
				dsm.getContextMap().put(ReportConstant.CONTEXTKYE_CURRENTRECORD, castRecord);
				
			}					
		}
		
	}	

	/**
	 * 描述	删除导入查询数据集
	 */
	@Override
	public void deleteImportQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord, 
			IBuildReportSqlIntf sqlExecutor, RequestContext requestContext, 
			OperatePromptBean prompt) throws Exception {
		
	}

	
	/**
	 * 描述	设置进度条事件条数
	 */		
	private void setProgressBarEventId(RepManager repManager) {
		// Advances the bar by one and then checks its run status. A stopped bar (status 2) is
		// removed and a ProgressBarException is thrown, which ends whichever loop called this.
		// Without an event id, the method does nothing.
		if(repManager.getProgressBarEventId() != null) {
    		ProgressBarListener.increaseProgressBar(repManager.getProgressBarEventId());			
    		int runStatus = ProgressBarListener.getRunStatus(repManager.getProgressBarEventId());
    		if(runStatus == 2) {//进度条已被停止
    			ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
    			throw new ProgressBarException();
    		}
		}
	}
	
}
