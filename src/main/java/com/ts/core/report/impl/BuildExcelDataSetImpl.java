/*
 * Reads rows from a saved Excel file, turns each row into a report record, loads detail records by
 * running parsed SQL, and writes the records into the configured target tables. The main path is
 * importDataSet. It sets the shared repManager and dsManager fields and numbers the SQL columns.
 * It then reads the file within an optional row range, deletes the file and processes each row in
 * turn. For each row it builds the record, queries its details recursively, stores it into each
 * target table with nested detail storage and advances the progress bar. After all rows it fires
 * the after-import events. calculateImportRecordCount reads the same file only to count its rows.
 */
package com.ts.core.report.impl;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.exception.ProgressBarException;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.castdataset.CastRecordImpl;
import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.excel.support.ExcelProcessImpl;
import com.ts.core.report.intf.IBuildReportDataSetIntf;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.storagerecord.IStorageRecord;
import com.ts.core.report.storagerecord.StorageRecord;
import com.ts.core.servlet.ProgressBarListener;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildExcelDataSetImpl extends BaseServiceManger implements
		IBuildReportDataSetIntf {
	
	/**
	 * Set by calculateImportRecordCount and importDataSet; recursiveStorageDetailDataSet reads it
	 * instead of taking a parameter.
	 */
	private RepManager repManager;
	
	/**
	 * Read by initResultTableColumnList and handleImportTableAfterAction, so one of the entry
	 * methods must set it before either runs.
	 */
	private DataSourceManager dsManager;
	/**
	 * For each detail table rule, gives that table's DataSourceManager a fresh data set and puts
	 * parentRecord in its context. It parses the detail SQL against that context, runs it, and
	 * turns each row into a record linked to parentRecord. It then recurses on that record so
	 * deeper levels load too. A null detail list ends the recursion.
	 */
	public void recursiveQueryDetailDataSet(RepManager repManager,SourceTableRuleBean sourceTable,IReportRecord parentRecord,RequestContext requestContext)throws Exception{
		List detailTables = sourceTable.getDetailTableRules();
		if(detailTables!=null){
			for(int n = 0;n<detailTables.size();n++){
				SourceTableRuleBean detailTable = (SourceTableRuleBean) detailTables.get(n);
				IReportDataSet reportDataSet = new ReportDataSet();
				DataSourceManager dsManager = detailTable.getDsm();
				reportDataSet.setOwnerDsManager(dsManager);
				// Replaces the data set the detail manager held for any earlier parent, so later
				// reads of its result list see only records for the current parent.
				dsManager.setReportDataSet(reportDataSet);
				// The parent record goes into the context before the SQL is parsed, so the script
				// in the SQL text can read it under this key.
				dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD,parentRecord);
				String sql = dsManager.getSqlBean().getExecuteSql();
				Object[] returnParams = new Object[1];
				sql = ScriptParseUtil.parseScriptFromExpress(sql, dsManager.getContextMap());
				List reportDataSetList = getDbService().executeSqlToList(sql, returnParams);
				ICastRecord castRecordService = detailTable.getHandleRecordResolver();
				// The detail path uses the resolver configured on the rule, while importDataSet
				// creates a new CastRecordImpl for each main row.
				castRecordService.initBaseService(this);
				for(int i = 0;i<reportDataSetList.size();i++){
					Map record = (Map) reportDataSetList.get(i); 
					IReportRecord castRecord = castRecordService.completeRecord(record,reportDataSet,dsManager.getContextMap(),repManager,getDb(),requestContext, this);
					castRecord.setParentRecord(parentRecord);
					this.recursiveQueryDetailDataSet(repManager, detailTable, castRecord, requestContext);
				}
			}
		}else{
			return;
		}
	}
	
	/**
	 * Excel文件导入时需要计算影响数据集
	 */
	public int calculateImportRecordCount(RepManager repManager,DataSourceManager dsManager,IReportRecord parentRecord,RequestContext requestContext)throws Exception{
		// Does the same setup as importDataSet, then reads the whole file with both positions
		// passed as 0 and returns the row count. A missing file is only printed, so the method
		// returns 0 instead of failing.
		this.repManager = repManager;
		this.dsManager = dsManager;
		this.initResultTableColumnList();
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		List reportDataSetList = null;
		// The file path is the rule's save directory joined to its file name with the platform
		// separator.
		File file = new File(sourceTableRuleBean.getSaveToPath()+File.separator+sourceTableRuleBean.getSaveToFileName());
		FileInputStream inFile = null;
		try {
			inFile = new FileInputStream(file);
			ExcelProcessImpl excelProcessImpl = new ExcelProcessImpl();
			excelProcessImpl.initBaseService(this);
			reportDataSetList = excelProcessImpl.transExcelToList(inFile,null, repManager,dsManager,0,0);
			// The count is also stored on dsManager so later steps can read it.
			dsManager.setDataSetRecords(reportDataSetList.size());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(inFile!=null){
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(reportDataSetList!=null){
			return reportDataSetList.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * Numbers the fields that are SQL columns consecutively from 0 and collects them into a new
	 * result column list. Fields whose isSqlColumn is "0" get index -1 and are left out. Example:
	 * fields A, B, C with B marked "0" give A index 0, B index -1 and C index 1, and the list
	 * becomes [A, C]. A null or empty field list leaves the result list empty.
	 */
	private void initResultTableColumnList(){
		// A new list on every call keeps columns from an earlier import from adding up.
		dsManager.setQueryResultTableColumnList(new ArrayList<SourceFieldRuleBean>());
		List<SourceFieldRuleBean> lt = dsManager.getDataSetFieldList();
		int i = -1;
		if(lt!=null&&lt.size()>0){
			for(SourceFieldRuleBean reportField:lt){
				if("0".equals(reportField.getIsSqlColumn())){
					reportField.setSqlColumnIndex(-1);
					continue;
				}
				i++;
				reportField.setSqlColumnIndex(i);
				dsManager.getQueryResultTableColumnList().add(reportField);
			}
		}
	}

	/**
	 * Imports one main data set, using the rule's record range only when isConsiderRecordRange is
	 * "1". Reading, storing and the per-row progress check all run in a single pass, and any
	 * exception thrown stops the remaining rows.
	 */
	public void importDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,
			RequestContext requestContext,IBaseServiceManger baseService) throws Exception {
		this.repManager = repManager;
		this.dsManager = dsManager;
		this.initResultTableColumnList();
		IReportDataSet reportDataSet = new ReportDataSet();
		reportDataSet.setOwnerDsManager(dsManager);
		dsManager.setReportDataSet(reportDataSet);
		SourceTableRuleBean sourceTableRuleBean = dsManager.getSourceTableRuleBean();
		
		//当前取数开始位置
		int startPosition = 0;
		//当前取数结束位置
		int endPosition = 0;
		//当前取数范围选项
		String rangeSelect = null;
		//判断是否考虑取数范围
		if("1".equals(sourceTableRuleBean.getIsConsiderRecordRange())){//考虑,需要根据记录范围设定,获取最终的取数范围
			//第一个取数记录的位置
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE+"_startControl")){
				// Range bounds come from context keys built by adding a suffix to
				// QUERY_IMPORTRECORDRANGE. Example: "5" becomes startPosition 5. Text that is not
				// a number makes the Integer constructor throw NumberFormatException.
				String recordCountStr = (String) dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE+"_startControl");
				if(!StringUtils.isNoValue(recordCountStr)){
					startPosition = new Integer(recordCountStr).intValue();
				}
			}
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE+"_endControl")){
				String recordCountStr = (String) dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE+"_endControl");
				if(!StringUtils.isNoValue(recordCountStr)){
					endPosition = new Integer(recordCountStr).intValue();
				}
			}
			if(dsManager.getContextMap().containsKey(ReportConstant.QUERY_IMPORTRECORDRANGE+"_selected")){
				rangeSelect = (String) dsManager.getContextMap().get(ReportConstant.QUERY_IMPORTRECORDRANGE+"_selected");
			}
		}
		// Only the start is clamped, so -3 becomes 0; the end value is passed on unchanged.
		if(startPosition<0){
			startPosition = 0;
		}
		
		// The total is first set to 100 and, once the file is read, replaced with the actual row
		// count.
		if(repManager.getProgressBarEventId()!=null){
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(), 100);
		}
		List reportDataSetList = null;
		File file = new File(sourceTableRuleBean.getSaveToPath()+File.separator+sourceTableRuleBean.getSaveToFileName());
		FileInputStream inFile = null;
		
		
		try {
			inFile = new FileInputStream(file);
			ExcelProcessImpl excelProcessImpl = new ExcelProcessImpl();
			excelProcessImpl.initBaseService(this);
			reportDataSetList = excelProcessImpl.transExcelToList(inFile,null, repManager,dsManager,startPosition,endPosition);
			dsManager.setDataSetRecords(reportDataSetList.size());
			ProgressBarListener.setProgressCount(repManager.getProgressBarEventId(), dsManager.getDataSetRecords());
		} catch (FileNotFoundException e) {
			// Unlike the counting method, a missing file is rethrown here, so no rows are
			// processed.
			throw e;
		}finally{
			if(inFile!=null){
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//读取完成后删除文件
		deleteFile(sourceTableRuleBean.getSaveToPath()+File.separator+sourceTableRuleBean.getSaveToFileName());
		// Record counts build up as a comma-separated string. Example: null becomes "12", and a
		// later import of 7 rows gives "12,7".
		if(repManager.getImportDbTriggerLog()!=null){
			if(repManager.getImportDbTriggerLog().getRecords()==null){
				repManager.getImportDbTriggerLog().setRecords(String.valueOf(reportDataSetList.size()));
			}else{
				repManager.getImportDbTriggerLog().setRecords(repManager.getImportDbTriggerLog().getRecords()+","+String.valueOf(reportDataSetList.size()));
			}
		}
		for(int i = 0;i<reportDataSetList.size();i++){
			ICastRecord castRecordService = new CastRecordImpl();
			castRecordService.initBaseService(this);
			Map record = (Map) reportDataSetList.get(i); 
			IReportRecord castRecord = castRecordService.completeRecord(record,reportDataSet,dsManager.getContextMap(),repManager,getDb(),requestContext, this);
			// The current row goes into the context before details are queried and stored, so
			// scripts and storage rules can refer to it.
			dsManager.getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, castRecord);
			// Details are queried before storage because recursiveStorageDetailDataSet reads the
			// result lists these queries leave on each detail manager.
			this.recursiveQueryDetailDataSet(repManager, dsManager.getSourceTableRuleBean(), castRecord, requestContext);
			IStorageRecord iStorageRecord = new StorageRecord();
		    iStorageRecord.initBaseService(this);
		    iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
		    List targetTables = (List) dsManager.getSourceTableRuleBean().getTargetTableRules();
		    //第一个目标表记录放入上下文
		    IReportRecord firstTargetRecord = null;
		    // Every target table of the main source rule receives the row. A null result skips
		    // detail storage for that table.
		    for(int n = 0;n<targetTables.size();n++){
		    	TargetTableRuleBean targetTableRuleBean = (TargetTableRuleBean) targetTables.get(n);
		    	IReportRecord targetRecord = iStorageRecord.completeRecord(castRecord,dsManager,targetTableRuleBean,repManager,this,requestContext);
		    	if(targetRecord != null){
		    		this.recursiveStorageDetailDataSet(castRecord, dsManager.getSourceTableRuleBean(),targetTableRuleBean,targetRecord, requestContext, this	);
		    		// Only the record of the first target table is published. If that table
		    		// returns null, the key keeps the value from an earlier row.
		    		if(n==0){
		    			firstTargetRecord = targetRecord;
		    			dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_FIRSTTARGETRECORD, firstTargetRecord);
		    		}
		    	}
		    }
		    //有进度条时推进进度并检查运行状态
		    if(repManager.getProgressBarEventId()!=null){
		    	// The bar advances once per row. A run status of 2 removes the bar and throws
		    	// ProgressBarException, and rows already stored are not undone by this method.
		    	ProgressBarListener.increaseProgressBar(repManager.getProgressBarEventId());
		    	int runStatus = ProgressBarListener.getRunStatus(repManager.getProgressBarEventId());
				if(runStatus == 2){//运行状态为2时中止导入
					ProgressBarListener.removeProgressBarBean(repManager.getProgressBarEventId());
					throw new ProgressBarException();
				}
		    }
		}
		// After-import events run once, after every row has been handled.
		handleImportTableAfterAction(repManager,requestContext, baseService);
		this.updateSystQueryTableaPrimaryFieldValue(dsManager.getSourceTableRuleBean());
	}
	
	/**
	 * Deletes the file if it exists and returns true whether or not the delete succeeded.
	 */
	public boolean deleteFile(String sourceFile){
		File file = new File(sourceFile);
		if(file.exists()){
			file.delete();
		}
		return true;
	}
	
	/**
	 * Fires the after-import event of every target table in the report configuration, not only
	 * those tied to this source table. It passes the context of the dsManager field.
	 */
	private void handleImportTableAfterAction(RepManager repManager,RequestContext requestContext,IBaseServiceManger baseService)throws Exception{
		List<TargetTableRuleBean> targetTableList = repManager.getReportConfigureBean().getTargetTableRules();
		for(int i = 0;i<targetTableList.size();i++){
			TargetTableRuleBean targetTableRuleBean = targetTableList.get(i);
			IReportInvokeEvent executeImportTableAfterAction = targetTableRuleBean.getImportTableAfterInvokeEvent();
			if(executeImportTableAfterAction!=null){
				executeImportTableAfterAction.invokeEvent(repManager, targetTableRuleBean, dsManager.getContextMap(), requestContext, baseService);
			}
		}
	}
	
	/**
	 * For each detail source table, takes the records left by the last detail query and puts
	 * importMainTableRecord in that table's context as the parent target. Each detail record is
	 * stored only into target tables whose parent rule equals targetMainTable, then the method
	 * recurses one level down. If there are no detail rules, it neither stores details nor fires
	 * the after-detail event.
	 */
	private void recursiveStorageDetailDataSet(IReportRecord sourceRecord,SourceTableRuleBean sourceTableRuleBean,
			TargetTableRuleBean targetMainTable,
			IReportRecord importMainTableRecord, RequestContext requestContext,IBaseServiceManger baseService)throws Exception{
		if(sourceTableRuleBean.getDetailTableRules()!=null){
			for(int i = 0;i<sourceTableRuleBean.getDetailTableRules().size();i++){
				SourceTableRuleBean detailSourceTable = (SourceTableRuleBean) sourceTableRuleBean.getDetailTableRules().get(i);
				List<IReportRecord> detailDataSetList = detailSourceTable.getDsm().getReportDataSet().getResultList();
				detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXTKEY_PARENTTARGETRECORD, importMainTableRecord);
				if(detailDataSetList!=null){
					for(int k = 0;k<detailDataSetList.size();k++){
						IReportRecord detailSourceRecord = detailDataSetList.get(k);
						// Each detail record becomes the current source record in its own
						// manager's context before its details are queried and stored.
						detailSourceTable.getDsm().getContextMap().put(ReportConstant.CONTEXKEY_SOURCERECORD, detailSourceRecord);
						IStorageRecord iStorageRecord = new StorageRecord();
					    iStorageRecord.initBaseService(this);
					    iStorageRecord.injectDbService(repManager.getReportConfigureBean().getTargetDbService());
					    // Queries the next level for this detail record before storing it, so the
					    // recursive call below reads that level's fresh results.
					    this.recursiveQueryDetailDataSet(repManager, detailSourceTable, detailSourceRecord, requestContext);
					    List targetTables = (List) detailSourceTable.getTargetTableRules();
					    for(int n = 0;n<targetTables.size();n++){
					    	TargetTableRuleBean targetTable = (TargetTableRuleBean) targetTables.get(n);
					    	// Matching on the parent rule keeps a detail record from going into
					    	// target tables that belong to a different main target table.
					    	if(targetTable.getParentTableRuleBean().equals(targetMainTable)){//如果是这个目标表的子表
					    		IReportRecord targetRecord = iStorageRecord.completeRecord(detailSourceRecord,detailSourceTable.getDsm(),targetTable,repManager,this,requestContext);
					    		this.recursiveStorageDetailDataSet(detailSourceRecord, detailSourceTable, targetTable,targetRecord,requestContext, baseService);
					    	}
					    }
					}
				}
			}
			//处理导入后事件
			
			//判断导入每条主表后是否存在事件
			if(targetMainTable!=null&&targetMainTable.getImportDtlRecordsAfterInvokeEvent()!=null){
				// Runs after all detail tables of this level. It builds a copy of the source
				// context with the source record and the current target record added, so the event
				// sees both and the shared context stays unchanged.
				Map recordMap = new HashMap();
				recordMap.putAll(sourceTableRuleBean.getDsm().getContextMap());
				recordMap.put(ReportConstant.CONTEXKEY_SOURCERECORD, sourceRecord);
				recordMap.put(ReportConstant.CONTEXTKYE_CURRENTRECORD, importMainTableRecord);
				targetMainTable.getImportDtlRecordsAfterInvokeEvent().invokeEvent(repManager, targetMainTable, recordMap, requestContext, baseService);
			}
		}
		return;
	}

	
	
	
	private void updateSystQueryTableaPrimaryFieldValue(SourceTableRuleBean sourceTable)throws Exception{//传进来的是主表
		return;
	}


	public void queryDataSet(RepManager repParasManager,
			DataSourceManager dsManager, IReportRecord parentRecord,
			List<IReportDataSet> reportDataSetList, RequestContext requestContext)
			throws Exception {
		return;
	}


	public void deleteImportQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,
			IBuildReportSqlIntf sqlExecutor, RequestContext requestContext,
			OperatePromptBean prompt) throws Exception {
		return;
		
	}


	public void importQueryDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,
			IBuildReportSqlIntf sqlExecutor, RequestContext requestContext,
			OperatePromptBean prompt) throws Exception {
		return;
		
	}


	/**
	 * 对接函数
	 */
	public IReportDataSet queryImportDataSet(RepManager repManager,
			DataSourceManager dsManager, IReportRecord parentRecord,List<IReportRecord> resultList,
			RequestContext requestContext) {
		return null;
		
	}

	

}
