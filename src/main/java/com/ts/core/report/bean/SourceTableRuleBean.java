/*
 * Configuration for one source table used in reporting and import. It holds the SQL and its
 * group-by, having and order-by parts, the field rules, and detail, target and delete table rules.
 * It also carries spreadsheet, file and trigger settings, callbacks, a UI container and a tree
 * view. Most members are plain accessors; the methods with logic search the field rules or define
 * identity. getFieldRule walks the field trees depth first by alias, getParentField and
 * existFieldRule scan only top-level fields, and equals and hashCode depend on id alone apart from
 * the class name in the hash.
 */
package com.ts.core.report.bean;

import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.util.StringUtils;

import java.util.List;

public class SourceTableRuleBean implements java.io.Serializable {

	private Integer importSort; // 导入排序
	private String id; // id,单据的id
	/**
	 * No method here combines sql with groupBySql, havingSql, orderBySql or filterSql; each is
	 * stored as given.
	 */
	private String sql;
	private String childSql;
	/**
	 * Top-level field rules, each possibly the root of a child tree. The search methods below call
	 * size() on this list, so it must be set before any of them runs.
	 */
	private java.util.List<SourceFieldRuleBean> sourceFields;
	private String tableName;    //原则上只用于报表  值在保存模板时，显示的标题(包括报表标题和导入中目标表名)
	private String displayLable; //表显示的名称，主要为报表中明细行的标题
	/**
	 * Detail tables nest as further rules of this same type, as do parentTableRuelBean and
	 * deleteTableRule.
	 */
	private java.util.List<SourceTableRuleBean> detailTableRules;
	private String groupBySql; // 用来截取语句的groupby部分
	private String orderBySql; // 用来截取语句orderby 部分
	private String havingSql; // 用来截取语句的having部分
	private java.util.List<TargetTableRuleBean> targetTableRules;
	private DataSourceManager dsm; // 数据源

	// 是否生成select字段列表
	private String isBuildSelectListSql;
	private String uploadFileIndex;
	private Integer sheetIndex;           	// sheet页的索引
	private Integer sheetDataStartRowIndex; //从excel的第几行开始数据，从0起，如第一行，索引为0
	private String encoding;

	private String triggerTableName; // 触发语句所在的表名
	private String triggerName; // 触发器名称
	private String createTriggerSql; // 触发语句
	private java.util.List<InvokeEventConfigure> invokeEventList;
	/**
	 * This and the following switch-like settings are plain strings that this class never parses;
	 * their accepted values are decided by the code that reads them.
	 */
	private String needCompareTable;// 是否需要跟重点设备进行比较，如果需要在这里配置
	private String needQueryDataSet; // 是否需要从数据集中查询-其中保存了条件发现表的记录
	private String existRecordThenUpdate; // 存在记录后是否将记录更新到故障表
	private String otherCompareConditions; // 用于是否存在比较时,额外的比较条件
	private String filterSql; // 是否对记录进行过滤用于导入时
	private String reportAOPService;//报表回调的方法入口 
	/**
	 * Back-link to the parent table's rule; nothing here sets it when detailTableRules is filled.
	 */
	private SourceTableRuleBean parentTableRuelBean; // 父表规则
	private String isConsiderRecordRange; // 导入时,是否考虑投标记录范围
	
	private SourceTableRuleBean deleteTableRule;//删除表的规则
	private String saveToFileName;//导出为文件的名称，不带扩展名，由系统根据相应类型自己添加扩展名
	private String saveToPath;//文件存放路径
	
	private String recordOperateStatus;//对记录的操作状态
	private ReportUIContainer uiContainer;
	private java.util.Map attributes;
	/**
	 * Kept separately from handleRecordResolver; nothing in this class builds one from the other.
	 */
	private String handleRecordClassName;
	private ICastRecord handleRecordResolver;
	private String datasetPattern; //流程URL上的参数值
	
	private ReportTreeView treeView;
	private String parseDatasetService;
	private String description;
	
	public String getReportAOPService() {
		return reportAOPService;
	}

	public void setReportAOPService(String reportAOPService) {
		this.reportAOPService = reportAOPService;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Searches depth first in pre-order: each top-level field's alias is compared, then its whole
	 * child subtree through the two-argument overload, before the next top-level field. With
	 * sourceFields [A with children B, C; D], a search for D's alias checks A, B, C, then D. The
	 * first match wins, so a duplicated alias resolves to the earliest field in that order. A name
	 * for which StringUtils.isNoValue is true returns null without searching.
	 */
	public SourceFieldRuleBean getFieldRule(String fieldName){
		if(StringUtils.isNoValue(fieldName)){
			return null;
		}
		for(int i=0;i<this.sourceFields.size();i++){
			SourceFieldRuleBean ruleBean = this.sourceFields.get(i);
			if(fieldName.equals(ruleBean.getFieldAliasName())){
				return ruleBean;
			}
			SourceFieldRuleBean bean = this.getFieldRule(ruleBean, fieldName);
			if(bean != null){
				return bean;
			}
		}
		return null;
	}
	
	
	public String getParseDatasetService() {
		return parseDatasetService;
	}

	public void setParseDatasetService(String parseDatasetService) {
		this.parseDatasetService = parseDatasetService;
	}

	public String getDatasetPattern() {
		return datasetPattern;
	}

	public void setDatasetPattern(String datasetPattern) {
		this.datasetPattern = datasetPattern;
	}

	public ReportTreeView getTreeView() {
		return treeView;
	}

	public void setTreeView(ReportTreeView treeView) {
		this.treeView = treeView;
	}

	public String getFilterSql() {
		return filterSql;
	}

	public void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}

	/**
	 * Checks only top-level fields, not their children, and returns the first whose scope type
	 * equals the argument. A null scopeType throws NullPointerException because equals is called
	 * on it.
	 */
	public SourceFieldRuleBean getParentField(String scopeType){
		for(int i=0;i<this.sourceFields.size();i++){
			SourceFieldRuleBean ruleBean = this.sourceFields.get(i);
			if(scopeType.equals(ruleBean.getScopeType())){
				return ruleBean;
			}
		}
		return null;
	}
	
	/**
	 * Compares only the children of parentNode, never parentNode itself, recursing into each
	 * child's own children before moving to its next sibling. A null parent, or a null or empty
	 * child list, ends that branch with null.
	 */
	public SourceFieldRuleBean getFieldRule(SourceFieldRuleBean parentNode,String fieldName){
		if(StringUtils.isNoValue(fieldName)){
			return null;
		}
		if(parentNode == null)
			return null;
		List<SourceFieldRuleBean> lt = parentNode.getChildNodes();
		if(lt != null && lt.size() > 0){
			for(int i=0;i<lt.size();i++){
				SourceFieldRuleBean ruleBean = lt.get(i);
				if(fieldName.equals(ruleBean.getFieldAliasName())){
					return ruleBean;
				}
				SourceFieldRuleBean bean = this.getFieldRule(ruleBean, fieldName);
				if(bean != null){
					return bean;
				}
			}
		}
		return null;
	}
	
	public String getHandleRecordClassName() {
		return handleRecordClassName;
	}

	public void setHandleRecordClassName(String handleRecordClassName) {
		this.handleRecordClassName = handleRecordClassName;
	}

	public ICastRecord getHandleRecordResolver() {
		return handleRecordResolver;
	}

	public void setHandleRecordResolver(ICastRecord handleRecordResolver) {
		this.handleRecordResolver = handleRecordResolver;
	}

	public String getChildSql() {
		return childSql;
	}

	public void setChildSql(String childSql) {
		this.childSql = childSql;
	}
	
	public ReportUIContainer getUiContainer() {
		return uiContainer;
	}

	public void setUiContainer(ReportUIContainer uiContainer) {
		this.uiContainer = uiContainer;
	}

	public String getDisplayLable() {
		return displayLable;
	}

	public void setDisplayLable(String displayLable) {
		this.displayLable = displayLable;
	}

	public java.util.Map getAttributes() {
		return attributes;
	}

	public void setAttributes(java.util.Map attributes) {
		this.attributes = attributes;
	}

	public String getRecordOperateStatus() {
		return recordOperateStatus;
	}

	public void setRecordOperateStatus(String recordOperateStatus) {
		this.recordOperateStatus = recordOperateStatus;
	}

	public String getSaveToFileName() {
		return saveToFileName;
	}

	public void setSaveToFileName(String saveToFileName) {
		this.saveToFileName = saveToFileName;
	}

	public String getSaveToPath() {
		return saveToPath;
	}

	public void setSaveToPath(String saveToPath) {
		this.saveToPath = saveToPath;
	}

	/**
	 * Unlike getFieldRule, this checks only top-level fields and also accepts the plain field
	 * name. A field named amount whose alias is not amount makes this return true for amount,
	 * while getFieldRule("amount") finds nothing for it.
	 */
	public boolean existFieldRule(String fieldName) {
		if(StringUtils.isNoValue(fieldName)){
			return false;
		}
		for(int i=0;i<this.sourceFields.size();i++){
			SourceFieldRuleBean ruleBean = this.sourceFields.get(i);
			if(fieldName.equals(ruleBean.getFieldAliasName())||fieldName.equals(ruleBean.getFieldName())){//查询字段有的没有别名，但是有字段名
				return true;
			}
		}
		return false;
	}

	public SourceTableRuleBean getDeleteTableRule() {
		return deleteTableRule;
	}

	public void setDeleteTableRule(SourceTableRuleBean deleteTableRule) {
		this.deleteTableRule = deleteTableRule;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getOtherCompareConditions() {
		return otherCompareConditions;
	}

	public void setOtherCompareConditions(String otherCompareConditions) {
		this.otherCompareConditions = otherCompareConditions;
	}

	public String getExistRecordThenUpdate() {
		return existRecordThenUpdate;
	}

	public void setExistRecordThenUpdate(String existRecordThenUpdate) {
		this.existRecordThenUpdate = existRecordThenUpdate;
	}

	public String getNeedQueryDataSet() {
		return needQueryDataSet;
	}

	public void setNeedQueryDataSet(String needQueryDataSet) {
		this.needQueryDataSet = needQueryDataSet;
	}

	public String getNeedCompareTable() {
		return needCompareTable;
	}

	public void setNeedCompareTable(String needCompareTable) {
		this.needCompareTable = needCompareTable;
	}

	public java.util.List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	public void setInvokeEventList(java.util.List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public String getTriggerTableName() {
		return triggerTableName;
	}

	public void setTriggerTableName(String triggerTableName) {
		this.triggerTableName = triggerTableName;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public String getCreateTriggerSql() {
		return createTriggerSql;
	}

	public void setCreateTriggerSql(String createTriggerSql) {
		this.createTriggerSql = createTriggerSql;
	}

	public String getOrderBySql() {
		return orderBySql;
	}

	public void setOrderBySql(String orderBySql) {
		this.orderBySql = orderBySql;
	}

	public String getHavingSql() {
		return havingSql;
	}

	public void setHavingSql(String havingSql) {
		this.havingSql = havingSql;
	}

	public String getIsBuildSelectListSql() {
		return isBuildSelectListSql;
	}

	public void setIsBuildSelectListSql(String isBuildSelectListSql) {
		this.isBuildSelectListSql = isBuildSelectListSql;
	}

	public String getIsConsiderRecordRange() {
		return isConsiderRecordRange;
	}

	public void setIsConsiderRecordRange(String isConsiderRecordRange) {
		this.isConsiderRecordRange = isConsiderRecordRange;
	}

	public String getUploadFileIndex() {
		return uploadFileIndex;
	}

	public void setUploadFileIndex(String uploadFileIndex) {
		this.uploadFileIndex = uploadFileIndex;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Integer getSheetIndex() {
		return sheetIndex;
	}

	public void setSheetIndex(Integer sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	public Integer getSheetDataStartRowIndex() {
		return sheetDataStartRowIndex;
	}

	public void setSheetDataStartRowIndex(Integer sheetDataStartRowIndex) {
		this.sheetDataStartRowIndex = sheetDataStartRowIndex;
	}

	public SourceTableRuleBean getParentTableRuelBean() {
		return parentTableRuelBean;
	}

	public void setParentTableRuelBean(SourceTableRuleBean parentTableRuelBean) {
		this.parentTableRuelBean = parentTableRuelBean;
	}

	public java.util.List<TargetTableRuleBean> getTargetTableRules() {
		return targetTableRules;
	}

	public void setTargetTableRules(java.util.List<TargetTableRuleBean> targetTableRules) {
		this.targetTableRules = targetTableRules;
	}

	public String getGroupBySql() {
		return groupBySql;
	}

	public void setGroupBySql(String groupBySql) {
		this.groupBySql = groupBySql;
	}

	public Integer getImportSort() {
		return importSort;
	}

	public void setImportSort(Integer importSort) {
		this.importSort = importSort;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Returns the live list that the lookup methods read, so changes made through it change their
	 * results.
	 */
	public java.util.List<SourceFieldRuleBean> getSourceFields() {
		return sourceFields;
	}

	public void setSourceFields(java.util.List<SourceFieldRuleBean> sourceFields) {
		this.sourceFields = sourceFields;
	}

	public java.util.List<SourceTableRuleBean> getDetailTableRules() {
		return detailTableRules;
	}

	public void setDetailTableRules(java.util.List<SourceTableRuleBean> detailTableRules) {
		this.detailTableRules = detailTableRules;
	}

	/**
	 * Equality depends on id alone: two beans with a null id are equal, and a null id never equals
	 * a non-null one. Any argument that is not a SourceTableRuleBean, including null, gives false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SourceTableRuleBean) {
			SourceTableRuleBean object = (SourceTableRuleBean) obj;
			if ((object.getId() == null) && (this.id == null)) {
				return true;
			} else if ((object.getId() == null) && (this.id != null)) {
				return false;
			} else if ((object.getId() != null) && (this.id == null)) {
				return false;
			} else if ((object.getId() != null) && (this.id != null) && (this.id.equals(object.getId()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches equals by hashing only the id plus the runtime class name. For this class with id
	 * "7", the id's hash is 55, so the result is the hash of the string
	 * com.ts.core.report.bean.SourceTableRuleBean:55; a null id gives the class name's own hash.
	 */
	public int hashCode() {
		if (this.getId() == null) {
			return this.getClass().getName().hashCode();
		} else {
			String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
			return hashStr.hashCode();
		}
	}

	/**
	 * Uses Object's form, class name and hashCode, so the id does not appear in the output.
	 */
	public String toString() {
		return super.toString();
	}

	public DataSourceManager getDsm() {
		return dsm;
	}

	public void setDsm(DataSourceManager dsm) {
		this.dsm = dsm;
	}

}
