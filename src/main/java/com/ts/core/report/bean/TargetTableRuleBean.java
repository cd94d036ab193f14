/*
 * Holds the configuration for one target table of an import: its table name, the SQL strings it
 * runs, flags kept as strings, extension class names with their resolved event handlers, its field
 * rules, and links to related table and source rules. Most members are plain accessors with no
 * checks. The logic sits in a few places: looking up field rules by name or alias, building a
 * SELECT column list from those rules, finding an event configuration by type, and handing the
 * index through to the primary-reference bean. Equality and hashing depend on the id alone.
 */
package com.ts.core.report.bean;

import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so each non-transient field must be serializable for the bean to be written out,
 * including the handler and manager references.
 */
public class TargetTableRuleBean implements Serializable { //目标表规则
    private Integer importSort;
    private String id;
    /**
     * Kept apart from primaryRefTargetTableBean. The two setters are independent, so nothing here
     * keeps the id and the object in step.
     */
    private String primaryRefTargetTableBeanId;
    private String tableName; //表名
    private String sql; //生成数据的SQL

    private String className; //扩展类名

    /**
     * Both import flags are primitive ints and start at 0 until a setter changes them.
     */
    private int importFlag;
    private int importUpdateFlag;
    private String importRecordType; //存盘方式
    private String needExecuteStorageRecordSql; //是否读取原存盘记录SQL
    /**
     * Defaults to "importFlag" and keeps that value unless setImportFlagFieldName replaces it,
     * even with null.
     */
    private String importFlagFieldName = "importFlag"; //导入标记字段

    private String needSaveImportFlag; //是否需要保存importFlag
    private String needUpdate; //是否需要更新状态
    private String needSave; //是否需要保存到数据库
    private String needDelete; //是否需要删除
    /**
     * The *ExecuteImpl strings hold class names, while the IReportInvokeEvent fields below hold
     * handler objects. Setting one never sets the other, so whoever builds the bean must fill
     * both.
     */
    private String importTableAfterExecuteImpl;
    private String importRecordAfterExecuteImpl;
    private String importRecordAfterExecuteSql;
    private String importRecordBeforeExecuteImpl;

    private String importDtlRecordsAfterExecuteImpl;

    private String refSourceTableRuleId;

    private String refTargetMainTableRuleId; //参考目标主表

    private SourceTableRuleBean refSourceTableRuleBean;//关联的源表

    /**
     * getTargetField, getRefTargetField and existFieldRule iterate this list without a null check,
     * so it must be set before they are called. getTableColumnSql is the only method here that
     * tolerates null.
     */
    private List<TargetFieldRuleBean> targetFields;
    /**
     * A raw List. Its element type is not fixed here, so callers must cast what they read from it.
     */
    private List detailTableRules;

    /**
     * Read and written through getIndex and setIndex, which defer to primaryRefTargetTableBean
     * whenever it is set.
     */
    private Integer index;

    private Integer childIndex;

    //是否自动生成主键值
    private String isAutoGeneratePrimary;

    //是否相同记录判断一致后再更新
    private String isUpdateSameRecord;

    private String primaryFieldName; //主键名称

    //验证是否为相同记录SQL
    private String validateSameRecordSql;
    //根据相同记录前提下的更新条件
    private String updateConditionSql;

    private String isClearTable; //是否清除表记录
    private String clearTableSql; //清除表记录SQL

    private String fdetailRAfterExecuteSql;

    private String executeSqlCondiScript; //执行SQL的条件脚本

    private String compareSameRecordScript; //判断是否相同记录脚本

    private String queryHistoryRecordSql; //历史记录SQL

    private String updateSourceRecordSql; //源数据更新SQL

	private String sourceDbUpdateSql;
	private String sourceDbInsertSql;
	
	/**
	 * Both arrays are stored and returned as the same reference, so changes made by a caller show
	 * up in this bean.
	 */
	private String[] invokeDeleteSqls;
	
	private String[] invokeSourceSqls;

	private String deleteSql; //删除SQL
	
	private String groupBySql; //分组SQL
	
	private String queryDeleteRecordConditionSql; //查找删除记录的条件SQL

	/**
	 * Links to other rule beans of the same type. Only primaryRefTargetTableBean is used by logic
	 * in this class, through getIndex and setIndex.
	 */
	private TargetTableRuleBean parentTableRuleBean;
	private TargetTableRuleBean primaryRefTargetTableBean;

	private SourceTableRuleBean ownerSourceTableRuleBean;

	private IReportInvokeEvent importTableAfterInvokeEvent;
	private IReportInvokeEvent importRecordBeforeInvokeEvent;
	private IReportInvokeEvent importRecordAfterInvokeEvent;
	private IReportInvokeEvent importDtlRecordsAfterInvokeEvent;
	
	private String importTargetRecordsAfterSql;
    private String importDtlRecordsAfterSql;
    
    private String needImportSourceDetailRecord;

	/**
	 * Searched in list order by getInvokeEventConfigure. A null list is allowed and means no
	 * configuration is found.
	 */
	private List<InvokeEventConfigure> invokeEventList;
	
	private String needCompareTable;
	private String needQueryDataSet;
	
	private TargetDataSourceManager dsm;
	
	private String otherCompareConditions; //其他比较条件
	
	private String needLoadHistoryRecord; //是否需要加载历史记录
	private String queryDeleteTargetRecordSql;
	private String recordOperateStatus; //记录操作状态
	
	/**
	 * A raw Map. Keys and values are not typed here.
	 */
	private Map attributes;
	
	private String handleRecordClassName;
	
	private ICastRecord handleRecordResolver;
	
	private String parseDatasetService;
	
    private String description;
    
    private String queryHistoryRecordsSql; //批量历史记录检索
    
    private String deleteHistoryRecordsSql;
    
    
    

    public String getDeleteHistoryRecordsSql() {
		return deleteHistoryRecordsSql;
	}

	public void setDeleteHistoryRecordsSql(String deleteHistoryRecordsSql) {
		this.deleteHistoryRecordsSql = deleteHistoryRecordsSql;
	}

	public String getQueryHistoryRecordsSql() {
		return queryHistoryRecordsSql;
	}

	public void setQueryHistoryRecordsSql(String queryHistoryRecordsSql) {
		this.queryHistoryRecordsSql = queryHistoryRecordsSql;
	}

	public Integer getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(Integer childIndex) {
		this.childIndex = childIndex;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getParseDatasetService() {
		return parseDatasetService;
	}

	public void setParseDatasetService(String parseDatasetService) {
		this.parseDatasetService = parseDatasetService;
	}

	/**
	 * Returns the first rule in list order whose alias or field name equals fieldName. For each
	 * rule the alias is checked before the name. Example: with [A(name "code", alias "c"), B(name
	 * "c")], a lookup of "c" returns A, because A comes first. Returns null when
	 * StringUtils.isNoValue rejects the name or when no rule matches.
	 */
	public TargetFieldRuleBean getTargetField(String fieldName) {
        if (StringUtils.isNoValue(fieldName))
            return null;


        // Linear scan over the list, so the cost grows with the number of field rules. Throws
        // NullPointerException if targetFields is null.
        for (int i = 0; i < targetFields.size(); i++) {
            TargetFieldRuleBean ruleBean = targetFields.get(i);

            if ((fieldName.equals(ruleBean.getFieldAliasName())) ||
                (fieldName.equals(ruleBean.getFieldName())))
                return ruleBean;
        }
        return null;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	/**
	 * Builds the comma-separated column part of a SELECT from the field rules, in list order.
	 * Example: F1(table "t", table alias "a", field "code", alias "c"), F2(calculated "1", field
	 * "sum(x)", alias "total"), F3(isSqlColumn "0") gives "a.code as c,sum(x) as total". Returns
	 * "" when the list is null or every field is skipped.
	 */
	public String getTableColumnSql() {
		List<TargetFieldRuleBean> fields = this.getTargetFields();
		if (fields == null) return "";
		StringBuffer sql = new StringBuffer();
		int j = 0;
		String tableName;
		TargetFieldRuleBean field;
		for (int i=0; i<fields.size(); i++) {
			field = fields.get(i);
			// A field is skipped only when a flag is exactly "0". A null or any other value counts
			// as included, because "0".equals(null) is false.
			if ("0".equals(field.getIsSqlColumn()) || "0".equals(field.getNeeedImport())) continue;
			// j counts the columns actually written, not i, so the first written column never gets
			// a leading comma even when earlier fields were skipped.
			if (++j > 1) sql.append(",");
			tableName = field.getTableName();
			// The table alias, when it has a value, replaces the table name as the column prefix,
			// so it must match the alias used in the FROM clause.
			if(!StringUtils.isNoValue(field.getTableAliasName())) {
				tableName = field.getTableAliasName();
			}
			// A calculated field's name is written as a raw expression with no table prefix. Its
			// alias is always appended here, whatever value it holds.
			if("1".equals(field.getIsCalculateField())) { //如果是计算字段

				sql.append(field.getFieldName() + " as " + field.getFieldAliasName());
			}
			else {
				sql.append(tableName + "." + field.getFieldName());
				// A plain column gets "as alias" only when an alias has a value. Otherwise the
				// result set column keeps the field's own name.
				if (!StringUtils.isNoValue(field.getFieldAliasName())) {
					sql.append(" as " + field.getFieldAliasName());
				}
			}
		}
		return sql.toString();
	}

	public String getRecordOperateStatus() {
		return recordOperateStatus;
	}

	public void setRecordOperateStatus(String recordOperateStatus) {
		this.recordOperateStatus = recordOperateStatus;
	}

	public String getQueryDeleteTargetRecordSql() {
		return queryDeleteTargetRecordSql;
	}

	public void setQueryDeleteTargetRecordSql(String queryDeleteTargetRecordSql) {
		this.queryDeleteTargetRecordSql = queryDeleteTargetRecordSql;
	}

	public String getNeedLoadHistoryRecord() {
		return needLoadHistoryRecord;
	}

	public void setNeedLoadHistoryRecord(String needLoadHistoryRecord) {
		this.needLoadHistoryRecord = needLoadHistoryRecord;
	}

	public String getQueryDeleteRecordConditionSql() {
		return queryDeleteRecordConditionSql;
	}

	public void setQueryDeleteRecordConditionSql(
			String queryDeleteRecordConditionSql) {
		this.queryDeleteRecordConditionSql = queryDeleteRecordConditionSql;
	}

	public String getOtherCompareConditions() {
		return otherCompareConditions;
	}

	public void setOtherCompareConditions(String otherCompareConditions) {
		this.otherCompareConditions = otherCompareConditions;
	}

	public String getCompareSameRecordScript() {
		return compareSameRecordScript;
	}

	public void setCompareSameRecordScript(String compareSameRecordScript) {
		this.compareSameRecordScript = compareSameRecordScript;
	}

	/**
	 * Unlike getTargetField, this matches only on refSourceFieldAliasName, the name a field takes
	 * on the source side. It returns the first matching rule, or null on an empty name or no
	 * match. It needs targetFields to be non-null.
	 */
	public TargetFieldRuleBean getRefTargetField(String fieldName) {
        if (StringUtils.isNoValue(fieldName))
            return null;

        for (int i = 0; i < targetFields.size(); i++) {
            TargetFieldRuleBean ruleBean = targetFields.get(i);
            if (fieldName.equals(ruleBean.getRefSourceFieldAliasName()))
            	return ruleBean;
        }
        return null;
	}
	
	/**
	 * Uses the same alias-or-name test as getTargetField, so it returns true exactly when
	 * getTargetField would return a rule.
	 */
	public boolean existFieldRule(String fieldName) {
        if (StringUtils.isNoValue(fieldName))
            return false;

        for (int i = 0; i < targetFields.size(); i++) {
            TargetFieldRuleBean ruleBean = targetFields.get(i);

            if ((fieldName.equals(ruleBean.getFieldAliasName())) ||
                (fieldName.equals(ruleBean.getFieldName())))
                return true;
        }
        return false;
	}

	public String getGroupBySql() {
		return groupBySql;
	}

	public void setGroupBySql(String groupBySql) {
		this.groupBySql = groupBySql;
	}

	public String getNeedQueryDataSet() {
		return needQueryDataSet;
	}

	public void setNeedQueryDataSet(String needQueryDataSet) {
		this.needQueryDataSet = needQueryDataSet;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public TargetDataSourceManager getDsm() {
		return dsm;
	}

	public void setDsm(TargetDataSourceManager dsm) {
		this.dsm = dsm;
	}

	public String getNeedCompareTable() {
		return needCompareTable;
	}

	public void setNeedCompareTable(String needCompareTable) {
		this.needCompareTable = needCompareTable;
	}

	public String[] getInvokeSourceSqls() {
		return invokeSourceSqls;
	}

	public void setInvokeSourceSqls(String[] invokeSourceSqls) {
		this.invokeSourceSqls = invokeSourceSqls;
	}

	/**
	 * Returns the first configuration whose event type equals eventType, or null when the list is
	 * null or nothing matches. eventType must be non-null once the list exists, since equals is
	 * called on it.
	 */
	public InvokeEventConfigure getInvokeEventConfigure(String eventType) {
		if (invokeEventList == null)
			return null;
		
		for (int i = 0; i < invokeEventList.size(); i++) {
			InvokeEventConfigure configure = invokeEventList.get(i);
			
			// Compares by calling equals on the argument, so a configuration whose event type is
			// null is passed over rather than causing an error.
			if (eventType.equals(configure.getEventType()))
				return configure;
		}
		return null;
	}

	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public String getNeedImportSourceDetailRecord() {
		return needImportSourceDetailRecord;
	}

	public void setNeedImportSourceDetailRecord(String needImportSourceDetailRecord) {
		this.needImportSourceDetailRecord = needImportSourceDetailRecord;
	}

	public String getImportTargetRecordsAfterSql() {
		return importTargetRecordsAfterSql;
	}

	public void setImportTargetRecordsAfterSql(String importTargetRecordsAfterSql) {
		this.importTargetRecordsAfterSql = importTargetRecordsAfterSql;
	}

	public String getImportDtlRecordsAfterSql() {
		return importDtlRecordsAfterSql;
	}

	public void setImportDtlRecordsAfterSql(String importDtlRecordsAfterSql) {
		this.importDtlRecordsAfterSql = importDtlRecordsAfterSql;
	}

	public String getSourceDbUpdateSql() {
		return sourceDbUpdateSql;
	}

	public void setSourceDbUpdateSql(String sourceDbUpdateSql) {
		this.sourceDbUpdateSql = sourceDbUpdateSql;
	}

	public String getSourceDbInsertSql() {
		return sourceDbInsertSql;
	}

	public void setSourceDbInsertSql(String sourceDbInsertSql) {
		this.sourceDbInsertSql = sourceDbInsertSql;
	}

	public String[] getInvokeDeleteSqls() {
		return invokeDeleteSqls;
	}

	public void setInvokeDeleteSqls(String[] invokeDeleteSqls) {
		this.invokeDeleteSqls = invokeDeleteSqls;
	}

	public String getImportDtlRecordsAfterExecuteImpl() {
		return importDtlRecordsAfterExecuteImpl;
	}

	public void setImportDtlRecordsAfterExecuteImpl(
			String importDtlRecordsAfterExecuteImpl) {
		this.importDtlRecordsAfterExecuteImpl = importDtlRecordsAfterExecuteImpl;
	}

	public IReportInvokeEvent getImportDtlRecordsAfterInvokeEvent() {
		return importDtlRecordsAfterInvokeEvent;
	}

	public void setImportDtlRecordsAfterInvokeEvent(
			IReportInvokeEvent importDtlRecordsAfterInvokeEvent) {
		this.importDtlRecordsAfterInvokeEvent = importDtlRecordsAfterInvokeEvent;
	}

	public String getNeedDelete() {
		return needDelete;
	}

	public void setNeedDelete(String needDelete) {
		this.needDelete = needDelete;
	}

	public String getDeleteSql() {
		return deleteSql;
	}

	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}

	public String getUpdateSourceRecordSql() {
		return updateSourceRecordSql;
	}

	public void setUpdateSourceRecordSql(String updateSourceRecordSql) {
		this.updateSourceRecordSql = updateSourceRecordSql;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getNeedSave() {
		return needSave;
	}

	public void setNeedSave(String needSave) {
		this.needSave = needSave;
	}

	public String getQueryHistoryRecordSql() {
		return queryHistoryRecordSql;
	}

	public void setQueryHistoryRecordSql(String queryHistoryRecordSql) {
		this.queryHistoryRecordSql = queryHistoryRecordSql;
	}

	public String getExecuteSqlCondiScript() {
		return executeSqlCondiScript;
	}

	public void setExecuteSqlCondiScript(String executeSqlCondiScript) {
		this.executeSqlCondiScript = executeSqlCondiScript;
	}

	public String getNeedExecuteStorageRecordSql() {
		return needExecuteStorageRecordSql;
	}

	public void setNeedExecuteStorageRecordSql(String needExecuteStorageRecordSql) {
		this.needExecuteStorageRecordSql = needExecuteStorageRecordSql;
	}

	public String getImportRecordType() {
		return importRecordType;
	}

	public void setImportRecordType(String importRecordType) {
		this.importRecordType = importRecordType;
	}

	public String getImportRecordAfterExecuteSql() {
		return importRecordAfterExecuteSql;
	}

	public void setImportRecordAfterExecuteSql(String importRecordAfterExecuteSql) {
		this.importRecordAfterExecuteSql = importRecordAfterExecuteSql;
	}

	public String getImportRecordBeforeExecuteImpl() {
		return importRecordBeforeExecuteImpl;
	}

	public void setImportRecordBeforeExecuteImpl(
			String importRecordBeforeExecuteImpl) {
		this.importRecordBeforeExecuteImpl = importRecordBeforeExecuteImpl;
	}

	public int getImportUpdateFlag() {
		return importUpdateFlag;
	}

	public void setImportUpdateFlag(int importUpdateFlag) {
		this.importUpdateFlag = importUpdateFlag;
	}

	public IReportInvokeEvent getImportTableAfterInvokeEvent() {
		return importTableAfterInvokeEvent;
	}

	public void setImportTableAfterInvokeEvent(
			IReportInvokeEvent importTableAfterInvokeEvent) {
		this.importTableAfterInvokeEvent = importTableAfterInvokeEvent;
	}

	public IReportInvokeEvent getImportRecordBeforeInvokeEvent() {
		return importRecordBeforeInvokeEvent;
	}

	public void setImportRecordBeforeInvokeEvent(
			IReportInvokeEvent importRecordBeforeInvokeEvent) {
		this.importRecordBeforeInvokeEvent = importRecordBeforeInvokeEvent;
	}

	public IReportInvokeEvent getImportRecordAfterInvokeEvent() {
		return importRecordAfterInvokeEvent;
	}

	public void setImportRecordAfterInvokeEvent(
			IReportInvokeEvent importRecordAfterInvokeEvent) {
		this.importRecordAfterInvokeEvent = importRecordAfterInvokeEvent;
	}

	public String getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getNeedSaveImportFlag() {
		return needSaveImportFlag;
	}

	public void setNeedSaveImportFlag(String needSaveImportFlag) {
		this.needSaveImportFlag = needSaveImportFlag;
	}

	public String getImportFlagFieldName() {
		return importFlagFieldName;
	}

	public void setImportFlagFieldName(String importFlagFieldName) {
		this.importFlagFieldName = importFlagFieldName;
	}

	public int getImportFlag() {
		return importFlag;
	}

	public void setImportFlag(int importFlag) {
		this.importFlag = importFlag;
	}

	public TargetTableRuleBean getPrimaryRefTargetTableBean() {
		return primaryRefTargetTableBean;
	}

	public void setPrimaryRefTargetTableBean(
			TargetTableRuleBean primaryRefTargetTableBean) {
		this.primaryRefTargetTableBean = primaryRefTargetTableBean;
	}

	public String getPrimaryRefTargetTableBeanId() {
		return primaryRefTargetTableBeanId;
	}

	public void setPrimaryRefTargetTableBeanId(String primaryRefTargetTableBeanId) {
		this.primaryRefTargetTableBeanId = primaryRefTargetTableBeanId;
	}

	public String getFdetailRAfterExecuteSql() {
		return fdetailRAfterExecuteSql;
	}

	public void setFdetailRAfterExecuteSql(String fdetailRAfterExecuteSql) {
		this.fdetailRAfterExecuteSql = fdetailRAfterExecuteSql;
	}

	public String getRefTargetMainTableRuleId() {
		return refTargetMainTableRuleId;
	}

	public void setRefTargetMainTableRuleId(String refTargetMainTableRuleId) {
		this.refTargetMainTableRuleId = refTargetMainTableRuleId;
	}

	public SourceTableRuleBean getOwnerSourceTableRuleBean() {
		return ownerSourceTableRuleBean;
	}

	public void setOwnerSourceTableRuleBean(
			SourceTableRuleBean ownerSourceTableRuleBean) {
		this.ownerSourceTableRuleBean = ownerSourceTableRuleBean;
	}

	public TargetTableRuleBean getParentTableRuleBean() {
		return parentTableRuleBean;
	}

	public void setParentTableRuleBean(TargetTableRuleBean parentTableRuleBean) {
		this.parentTableRuleBean = parentTableRuleBean;
	}

	public String getUpdateConditionSql() {
		return updateConditionSql;
	}

	public void setUpdateConditionSql(String updateConditionSql) {
		this.updateConditionSql = updateConditionSql;
	}

	public String getIsClearTable() {
		return isClearTable;
	}

	public void setIsClearTable(String isClearTable) {
		this.isClearTable = isClearTable;
	}

	public String getClearTableSql() {
		return clearTableSql;
	}

	public void setClearTableSql(String clearTableSql) {
		this.clearTableSql = clearTableSql;
	}

	public String getValidateSameRecordSql() {
		return validateSameRecordSql;
	}

	public void setValidateSameRecordSql(String validateSameRecordSql) {
		this.validateSameRecordSql = validateSameRecordSql;
	}

	public String getPrimaryFieldName() {
		return primaryFieldName;
	}

	public void setPrimaryFieldName(String primaryFieldName) {
		this.primaryFieldName = primaryFieldName;
	}

	public String getIsUpdateSameRecord() {
		return isUpdateSameRecord;
	}

	public void setIsUpdateSameRecord(String isUpdateSameRecord) {
		this.isUpdateSameRecord = isUpdateSameRecord;
	}

	public String getIsAutoGeneratePrimary() {
		return isAutoGeneratePrimary;
	}

	public void setIsAutoGeneratePrimary(String isAutoGeneratePrimary) {
		this.isAutoGeneratePrimary = isAutoGeneratePrimary;
	}

	/**
	 * When a primary-reference bean is set, its index wins and this bean's own field is ignored.
	 * The call recurses, so a chain of references resolves to the last bean's index.
	 */
	public Integer getIndex() {
		// If the reference is set after setIndex was called here, this returns the referenced
		// bean's value, which may differ from the value stored locally.
		if(primaryRefTargetTableBean != null) return primaryRefTargetTableBean.getIndex();
		return index;
	}

	/**
	 * Stores the index locally and also pushes it to the primary-reference bean, so both agree
	 * when the reference already exists at call time.
	 */
	public void setIndex(Integer index) {
		this.index = index;
		// Calls setIndex on the referenced bean, so the value passes down the whole chain of
		// references in one call.
		if(primaryRefTargetTableBean != null) primaryRefTargetTableBean.setIndex(index);
	}

	public SourceTableRuleBean getRefSourceTableRuleBean() {
		return refSourceTableRuleBean;
	}

	public void setRefSourceTableRuleBean(
			SourceTableRuleBean refSourceTableRuleBean) {
		this.refSourceTableRuleBean = refSourceTableRuleBean;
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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getImportTableAfterExecuteImpl() {
		return importTableAfterExecuteImpl;
	}

	public void setImportTableAfterExecuteImpl(String importTableAfterExecuteImpl) {
		this.importTableAfterExecuteImpl = importTableAfterExecuteImpl;
	}

	public String getImportRecordAfterExecuteImpl() {
		return importRecordAfterExecuteImpl;
	}

	public void setImportRecordAfterExecuteImpl(String importRecordAfterExecuteImpl) {
		this.importRecordAfterExecuteImpl = importRecordAfterExecuteImpl;
	}

	public List<TargetFieldRuleBean> getTargetFields() {
		return targetFields;
	}

	public void setTargetFields(List<TargetFieldRuleBean> targetFields) {
		this.targetFields = targetFields;
	}

	public String getRefSourceTableRuleId() {
		return refSourceTableRuleId;
	}

	public void setRefSourceTableRuleId(String refSourceTableRuleId) {
		this.refSourceTableRuleId = refSourceTableRuleId;
	}

	public List getDetailTableRules() {
		return detailTableRules;
	}

	public void setDetailTableRules(List detailTableRules) {
		this.detailTableRules = detailTableRules;
	}
	
	/**
     * 比较两个对象是否相等
     * @param obj 需要进行比较的对象
     */
    @Override
    public boolean equals( Object obj ) {
        // Two beans are equal when both ids are null or both ids are equal strings. A bean of any
        // other type, or null, is never equal.
        if( obj instanceof TargetTableRuleBean ){
            TargetTableRuleBean object = ( TargetTableRuleBean ) obj;
            // Two beans with null ids count as equal here even though none of their other fields
            // are compared.
            if( object.getId() == null && id == null )
                return true;
            // Exactly one null id means the beans differ. The else-if branch then compares two
            // non-null ids with String.equals.
            if( ( object.getId() == null && id != null )
                || ( object.getId() != null && id == null ) )
                return false;
            else if( object.getId() != null && id != null && id.equals( object.getId() ) )
                return true;
            else
                return false;
        }else
            return false;

    }


    /**
     * 获得相应HashCode
     */
    @Override
    public int hashCode() {
        // Integer.MIN_VALUE is only a starting value. Every path either returns early or
        // overwrites it.
        int  hashCode = Integer.MIN_VALUE;
        // Without an id, the identity hash from Object is used, so the result depends on the
        // instance rather than its content.
        if( getId() == null )
            return super.hashCode( );
        // Hashes the string formed from the runtime class name, ":" and the id's hash. Example: id
        // "T1" hashes "com.ts.core.report.bean.TargetTableRuleBean:" followed by the decimal value
        // of "T1".hashCode(). Equal ids therefore give equal hashes for the same class.
        hashCode = ( new StringBuilder( ).append( getClass( ).getName( ) ).append( ":" ).
                     append( getId( ).hashCode( ) ).toString( ) ).hashCode( );
        return hashCode;
    }

    /**
     * 实体的（相对）惟一性字符串表示形式
     */
    @Override
    public String toString() {
        // Object.toString prints the class name, "@" and the hex of hashCode(). Because hashCode
        // is overridden, beans with the same non-null id print the same text.
        return super.toString( );
    }
	
}
