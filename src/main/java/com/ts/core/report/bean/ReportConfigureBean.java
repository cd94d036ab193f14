/*
 * Carries the configuration of one report as a serializable bean: naming and application keys,
 * source and target database service names and services, import flag and trigger settings, SQL
 * text and result caches, page resources such as CSS tables, dictionary, imported files and
 * invoked events, and file and template paths. Nearly all members are plain getters and setters
 * that store and return the given references unchanged, with no validation or defaulting, so each
 * field stays null until set. The one computed member, getTargetTableRules, walks sourceTableRules
 * and their nested detail tables depth first and gathers their target table rules into a fresh
 * list.
 */
package com.ts.core.report.bean;

import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.db.service.IHibernateService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 报表配置参数记录表，包括支持数据补充的触发器的配置信息
 */
public class ReportConfigureBean implements Serializable{

	private String configureKind;
	
	private String path;
	
	private Environment environment;
	
	/**
	 * 属性
	 */
	private Map attributes;
	
	private String importDataSource;

	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 系统标识名
	 */
	private String appKey;
	
	/**
	 * id
	 */
	private String id;
	
	/**
	 * 备注
	 */
	private String comments;
	
	/**
	 * 源数据库服务名称
	 */
	private String sourceDbServiceName;  
	
	/**
	 * 目标数据库服务名称
	 */
	private String targetDbServiceName;  
	
	//创建导入标识的字段名称
	private String createImportFlagFieldNames;  

	
	//临时表名称
	private String createImportFlagTables;  

	
	//是否创建日志记录
	private String isCreateLogRecord;

	
	/**
	 * This and other flag-like settings such as isCreateLogRecord and needTransactioManage are
	 * held as plain strings; this class never parses or compares them, so their accepted values
	 * are fixed by the code that reads them.
	 */
	private String returnMultiDataSet;
	
	/**
	 * 数据集id
	 */
	private String dataSetId;

	/**
	 * 各生成临时表的字段数据，某个表第一个元素：表名，第二个元素availability，第三个元素applyRecords
	 */
	private String[][] createTableFields;  

	/** 创建触发器sql */
	private String createTriggerSql;       

	/** 触发器名称 */
	private String triggerName;             

	/** 源数据表规则 */
	private List sourceTableRules;
	
	/** 源数据服务 */
	private IHibernateService sourceDbService;

	/** 目标数据库服务 */
	private IHibernateService targetDbService;

	//以执行的sql语句为建的SqlRowBean
	private Map sourceSqlRowBeanMap;                   

	//HSQL中以执行的sql语句为建的SqlRowBean
	private Map sourceHSqlRowBeanMap;  

	//以执行的sql语句的第一条记录为健，第一个字段的值为value
	private Map sqlSingleValueMap;             

	//HSQL中以执行的sql语句的第一条记录为健，第一个字段的值为value
	private Map hsqlSingleValueMap;   

	/** 触发器映射 */
	private Map triggerMap;

	//执行的sql语句
	private String[] executeSqls;                                

	/**
	 * 文件路径
	 */
	private List dsFiles;

	private ReportCssTables cssTables;

	private ReportDictionary dictionary;

	//页面引入的js文件
	private List importFileList;

	private List<InvokeEventConfigure> invokeEventList;

	private String loadAfterScript;

	private Integer queryCondiRowCols;

	private String printSql;

	private String needTransactioManage;

	private String transactionName;

	private String upDDName;

	private String filePath;

	private String templatePath;

	private Integer orderBy;

	public String getConfigureKind() {
		return configureKind;
	}

	public void setConfigureKind(String configureKind) {
		this.configureKind = configureKind;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	public String getImportDataSource() {
		return importDataSource;
	}

	public void setImportDataSource(String importDataSource) {
		this.importDataSource = importDataSource;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSourceDbServiceName() {
		return sourceDbServiceName;
	}

	public void setSourceDbServiceName(String sourceDbServiceName) {
		this.sourceDbServiceName = sourceDbServiceName;
	}

	public String getTargetDbServiceName() {
		return targetDbServiceName;
	}

	public void setTargetDbServiceName(String targetDbServiceName) {
		this.targetDbServiceName = targetDbServiceName;
	}

	public String getCreateImportFlagFieldNames() {
		return createImportFlagFieldNames;
	}

	public void setCreateImportFlagFieldNames(String createImportFlagFieldNames) {
		this.createImportFlagFieldNames = createImportFlagFieldNames;
	}

	public String getCreateImportFlagTables() {
		return createImportFlagTables;
	}

	public void setCreateImportFlagTables(String createImportFlagTables) {
		this.createImportFlagTables = createImportFlagTables;
	}

	public String getIsCreateLogRecord() {
		return isCreateLogRecord;
	}

	public void setIsCreateLogRecord(String isCreateLogRecord) {
		this.isCreateLogRecord = isCreateLogRecord;
	}

	public String getReturnMultiDataSet() {
		return returnMultiDataSet;
	}

	public void setReturnMultiDataSet(String returnMultiDataSet) {
		this.returnMultiDataSet = returnMultiDataSet;
	}

	public String getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}

	/**
	 * Returns the stored two-dimensional array itself, so editing a row through the result changes
	 * this bean's configuration.
	 */
	public String[][] getCreateTableFields() {
		return createTableFields;
	}

	public void setCreateTableFields(String[][] createTableFields) {
		this.createTableFields = createTableFields;
	}

	public String getCreateTriggerSql() {
		return createTriggerSql;
	}

	public void setCreateTriggerSql(String createTriggerSql) {
		this.createTriggerSql = createTriggerSql;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	/**
	 * The list is raw, but getTargetTableRules iterates it as SourceTableRuleBean elements, so any
	 * other element type fails with a ClassCastException when that method runs.
	 */
	public List getSourceTableRules() {
		return sourceTableRules;
	}

	public void setSourceTableRules(List sourceTableRules) {
		this.sourceTableRules = sourceTableRules;
	}

	public IHibernateService getSourceDbService() {
		return sourceDbService;
	}

	public void setSourceDbService(IHibernateService sourceDbService) {
		this.sourceDbService = sourceDbService;
	}

	public IHibernateService getTargetDbService() {
		return targetDbService;
	}

	public void setTargetDbService(IHibernateService targetDbService) {
		this.targetDbService = targetDbService;
	}

	/**
	 * Like the other SQL result maps below, this one is only filled and read through its
	 * accessors; no method here computes or clears it, and its keys and values are untyped.
	 */
	public Map getSourceSqlRowBeanMap() {
		return sourceSqlRowBeanMap;
	}

	public void setSourceSqlRowBeanMap(Map sourceSqlRowBeanMap) {
		this.sourceSqlRowBeanMap = sourceSqlRowBeanMap;
	}

	public Map getSourceHSqlRowBeanMap() {
		return sourceHSqlRowBeanMap;
	}

	public void setSourceHSqlRowBeanMap(Map sourceHSqlRowBeanMap) {
		this.sourceHSqlRowBeanMap = sourceHSqlRowBeanMap;
	}

	public Map getSqlSingleValueMap() {
		return sqlSingleValueMap;
	}

	public void setSqlSingleValueMap(Map sqlSingleValueMap) {
		this.sqlSingleValueMap = sqlSingleValueMap;
	}

	public Map getHsqlSingleValueMap() {
		return hsqlSingleValueMap;
	}

	public void setHsqlSingleValueMap(Map hsqlSingleValueMap) {
		this.hsqlSingleValueMap = hsqlSingleValueMap;
	}

	public Map getTriggerMap() {
		return triggerMap;
	}

	public void setTriggerMap(Map triggerMap) {
		this.triggerMap = triggerMap;
	}

	/**
	 * Returns the array reference itself rather than a copy, as with createTableFields.
	 */
	public String[] getExecuteSqls() {
		return executeSqls;
	}

	public void setExecuteSqls(String[] executeSqls) {
		this.executeSqls = executeSqls;
	}

	public List getDsFiles() {
		return dsFiles;
	}

	public void setDsFiles(List dsFiles) {
		this.dsFiles = dsFiles;
	}

	public ReportCssTables getCssTables() {
		return cssTables;
	}

	public void setCssTables(ReportCssTables cssTables) {
		this.cssTables = cssTables;
	}

	/**
	 * RepManager.getDictionaryValue reads the custom properties of this dictionary and returns
	 * null when it is unset.
	 */
	public ReportDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(ReportDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public List getImportFileList() {
		return importFileList;
	}

	public void setImportFileList(List importFileList) {
		this.importFileList = importFileList;
	}

	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public String getLoadAfterScript() {
		return loadAfterScript;
	}

	public void setLoadAfterScript(String loadAfterScript) {
		this.loadAfterScript = loadAfterScript;
	}

	/**
	 * Unlike RepManager's condiRowDivideCols, this field has no default and is null until set.
	 */
	public Integer getQueryCondiRowCols() {
		return queryCondiRowCols;
	}

	public void setQueryCondiRowCols(Integer queryCondiRowCols) {
		this.queryCondiRowCols = queryCondiRowCols;
	}

	public String getPrintSql() {
		return printSql;
	}

	public void setPrintSql(String printSql) {
		this.printSql = printSql;
	}

	public String getNeedTransactioManage() {
		return needTransactioManage;
	}

	public void setNeedTransactioManage(String needTransactioManage) {
		this.needTransactioManage = needTransactioManage;
	}

	public String getTransactionName() {
		return transactionName;
	}

	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public String getUpDDName() {
		return upDDName;
	}

	public void setUpDDName(String upDDName) {
		this.upDDName = upDDName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	/**
	 * Boxed Integer, so an unset value is null rather than 0, and unboxing it in a caller would
	 * throw a NullPointerException.
	 */
	public Integer getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Integer orderBy) {
		this.orderBy = orderBy;
	}

	/** 各源表（含明细表）的目标表规则 */
	public List<TargetTableRuleBean> getTargetTableRules() {
		// A new list is built on each call, so callers may modify the result without touching the
		// rules. Example: source A with targets [T1, T2] and detail table D with targets [T3],
		// followed by source B whose targets are null, yields [T1, T2, T3].
		List<TargetTableRuleBean> list = new ArrayList<TargetTableRuleBean>();
		addTargetTableRules(sourceTableRules, list);
		return list;
	}

	/**
	 * Appends into the one list passed down through the recursion rather than returning partial
	 * lists; a null tables list ends that branch. A source whose target rules are null adds
	 * nothing itself, but its detail tables are still visited. Each nesting level adds a stack
	 * frame, and since no visited set is kept, the detail structure must not refer back to an
	 * ancestor.
	 */
	private void addTargetTableRules(List<SourceTableRuleBean> tables, List<TargetTableRuleBean> list) {
		if (tables == null) {
			return;
		}
		for (SourceTableRuleBean table : tables) {
			if (table.getTargetTableRules() != null) {
				list.addAll(table.getTargetTableRules());
			}
			// Recursing after the addAll puts a table's own targets before those of its detail
			// tables, and all of a table's descendants before the next sibling's.
			addTargetTableRules(table.getDetailTableRules(), list);
		}
	}

	/** 工作流配置(WorkFlowConfigure)，WorkFlowBusiness.getWorkFlowConfigure 按流程key查找 */
	private List workFlowConfigures;
	/**
	 * Raw list returned as stored; the element type is not checked here.
	 */
	public List getWorkFlowConfigures() { return workFlowConfigures; }
	public void setWorkFlowConfigures(List workFlowConfigures) { this.workFlowConfigures = workFlowConfigures; }
}
