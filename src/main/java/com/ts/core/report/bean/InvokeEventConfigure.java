/*
 * Carries the full configuration of one invoke event: the SQL or SQL array to run, the script and
 * return-format script, the handler class name and instance, default and stored values, the
 * database selector, visibility and execution conditions, table references and procedure
 * parameters. Every member is a plain field with a getter and setter that store and return
 * references as given, so the class itself neither validates nor interprets any value. Flags such
 * as isHql, isQuerySql, captureException and insertEmpty are kept as strings, and their meaning
 * lies with whatever code reads them.
 */
package com.ts.core.report.bean;

import com.ts.core.annotation.BeanProperty;
import com.ts.core.report.invokeevent.IReportInvokeEvent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InvokeEventConfigure implements Serializable {
	/**
	 * Plain string identifier; nothing here generates it or checks it for uniqueness.
	 */
	private String id;
	//调用事件的配置名称,当多余1个事件时才需要,多维表中的配置项
	private String configName;
	//为该事件提供配置信息的多维表中对应记录中的ishql字段
	private String isHql;
	//为该事件提供配置信息的多维表中对应记录中的sql字段
	private String sql;
	//多条sql字段及定义的组合，用对象本身的字段有：configName;  sql;此字段为欲执行的sql语句数组，用json数组形式返回内部成员是{"configName":"","sql":""，""}形式
	private String[] sqls;	
	//存放优先执行的事件对象id拼接在一起的字符串
	private String priorityExecuteSqls;
	//为该事件提供配置信息的多维表中对应记录中的isquerysql字段
	private String isQuerySql;
	//为该事件提供配置信息的多维表中对应记录中的excuteorder字段
	private Integer executeOrder;
	//事件的类别
	private String eventType;
	//处理该事件的事件处理类的名称
	private String implClassName;
	/**
	 * Kept alongside implClassName and dbServiceName as independent fields; none of the three is
	 * derived from another.
	 */
	private String serviceName;
	/**
	 * Typed as ProcedureParam here, but getParamList returns a raw List, so callers get no element
	 * type from the getter.
	 */
	private List<ProcedureParam> paramList;
	//存放该事件对应的事件处理类实例对象，如果是单例类型，则实际放的是单例类，否则放的是以该类为父类的子类
	private IReportInvokeEvent invokeEvent;
	//事件的关键字
	private String keyName;
	//缺省数据
	private String defaultValue;
	//存放值的列表，取值时，如果有，则该字段有效，否则defaultValue有效：json格式{"label":"","value":""}
	private String valueSaveList;
	//值的数据类型：0字符串，1日期，2数字
	private String dataType;
	/**
	 * Held as text only; no method here reads or converts it.
	 */
	private String returnRightValue;
	private String comments;
	//针对表单事件和按钮，该字段值为sourceDb或targetDb,针对grid事件，该字段值为dataSourceAlias
	private String sourceOrTargetDb;
	//事件类名为dbServiceInvokeEvent时使用的dbService的名称
	private String dbServiceName;
	//1表示只能管理员看到，default所有人均可以看到;5表示该事件只针对移动端
	private String adminFilter="0";
	//事件采用的脚本
	private String script;
	//事件采用的返回值格式化脚本
	private String returnScript;
	//该事件的脚本类型
	private String scriptType;
	//该事件放该字段是为了配置脚本方便,该字段放该组的所有脚本,其中eventScript放脚本
	private Map scriptMap;
	//记录操作状态
	private String recordOperateStatus;
	/**
	 * Raw map exposed by reference: the getter returns the stored map itself, and the setter keeps
	 * the caller's map without copying.
	 */
	private Map attributes;
	//事件的页面显示的标签文本
	private String displayLable;
	/**
	 * Only stored; no method here builds JSON from the other fields.
	 */
	private String toJson;
	//sql语句的类型，selectDb，insertDb等
	private String sqlKind;
	private String filterFields;
	//事件开始时间跟结束时间的控制
	private String executeCondition;
	//为了控制事件执行的特殊处理发现不满足执行条件，需要显示的提示信息
	private String misConditionHint;
	//该属性表示是否在调用事件过程中出现异常时，就直接抛出来，该属性为true时，后申明，就不需要标记
	private String captureException;
	//任务定义key
	private String taskDefinitionKey;
	//业务key
	private String businessKey;
	private String adviceKinds;
	//触发后被调用的方法
	private String method;
	//触发后被调用的方法所在的类
	private String configureFile;
	private String processName;
	//状态标识
	private String status;
	//排序字段
	private Integer itemIndex;
	//name 标签属性
	private String name;
	//多维表中table字段
	private String table;
	//多维表中tableId字段
	private String tableId;
	//多维表中tableName字段
	private String tableName;
	//过滤条件sql
	private String filterSql;
	//子台账显示字段
	private String multipleName;
	//action insertEmpty 属性
	private String insertEmpty;
	//提交数据来源，pc/mobile/flat
	@BeanProperty(description="提交数据来源，pc/mobile/flat")
	private String submitDataSource;
	private String sqlFile;
	
	/**
	 * Stores the time control as one string; this class neither parses nor evaluates it.
	 */
	public String getExecuteCondition() {
		return executeCondition;
	}

	public void setExecuteCondition(String executeCondition) {
		this.executeCondition = executeCondition;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}

	public void setTaskDefinitionKey(String taskDefinitionKey) {
		this.taskDefinitionKey = taskDefinitionKey;
	}

	/**
	 * A string rather than a boolean, so a value such as "true" is only text here, and any check
	 * against it happens in the code that reads it.
	 */
	public String getCaptureException() {
		return captureException;
	}

	public void setCaptureException(String captureException) {
		this.captureException = captureException;
	}

	public String getAdviceKinds() {
		return adviceKinds;
	}

	public void setAdviceKinds(String adviceKinds) {
		this.adviceKinds = adviceKinds;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getConfigureFile() {
		return configureFile;
	}

	public void setConfigureFile(String configureFile) {
		this.configureFile = configureFile;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setParamList(List<ProcedureParam> paramList) {
		this.paramList = paramList;
	}
	/**
	 * Raw List return type, although the setter accepts only List<ProcedureParam>; the list
	 * returned is the same object that was set.
	 */
	public List getParamList() {
		return paramList;
	}

	/**
	 * Integer rather than int, so it reads null until set.
	 */
	public Integer getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(Integer itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getSqlFile() {
		return sqlFile;
	}

	public void setSqlFile(String sqlFile) {
		this.sqlFile = sqlFile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReturnRightValue() {
		return returnRightValue;
	}

	public void setReturnRightValue(String returnRightValue) {
		this.returnRightValue = returnRightValue;
	}

	public String getMisConditionHint() {
		return misConditionHint;
	}

	public void setMisConditionHint(String misConditionHint) {
		this.misConditionHint = misConditionHint;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getPriorityExecuteSqls() {
		return priorityExecuteSqls;
	}

	public void setPriorityExecuteSqls(String priorityExecuteSqls) {
		this.priorityExecuteSqls = priorityExecuteSqls;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this configuration; setSqls
	 * likewise keeps the caller's array without copying.
	 */
	public String[] getSqls() {
		return sqls;
	}

	public void setSqls(String[] sqls) {
		this.sqls = sqls;
	}

	public String getSubmitDataSource() {
		return submitDataSource;
	}

	public void setSubmitDataSource(String submitDataSource) {
		this.submitDataSource = submitDataSource;
	}

	public String getFilterFields() {
		return filterFields;
	}

	public void setFilterFields(String filterFields) {
		this.filterFields = filterFields;
	}
	/**
	 * Returns "0" until changed, because this is the only field with an initializer; every other
	 * field reads null until set.
	 */
	public String getAdminFilter() {
		return adminFilter;
	}
	public void setAdminFilter(String adminFilter) {
		this.adminFilter = adminFilter;
	}
	public String getInsertEmpty() {
		return insertEmpty;
	}
	public void setInsertEmpty(String insertEmpty) {
		this.insertEmpty = insertEmpty;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMultipleName() {
		return multipleName;
	}

	public void setMultipleName(String multipleName) {
		this.multipleName = multipleName;
	}

	public String getSqlKind() {
		return sqlKind;
	}

	public void setSqlKind(String sqlKind) {
		this.sqlKind = sqlKind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFilterSql() {
		return filterSql;
	}

	public void setFilterSql(String filterSql) {
		this.filterSql = filterSql;
	}

	public String getToJson() {
		return toJson;
	}

	public void setToJson(String toJson) {
		this.toJson = toJson;
	}

	/**
	 * Returns whatever handler setInvokeEvent stored; the class never builds one from
	 * implClassName, so it stays null until set.
	 */
	public IReportInvokeEvent getInvokeEvent() {
		return invokeEvent;
	}

	public void setInvokeEvent(IReportInvokeEvent invokeEvent) {
		this.invokeEvent = invokeEvent;
	}

	public String getDisplayLable() {
		return displayLable;
	}

	public void setDisplayLable(String displayLable) {
		this.displayLable = displayLable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}
	
    public String getRecordOperateStatus() {
        return recordOperateStatus;
    }

    public void setRecordOperateStatus(String recordOperateStatus) {
        this.recordOperateStatus = recordOperateStatus;
    }

    /**
     * Raw map of the group's scripts; script and returnScript are separate fields, and no method
     * here fills them from this map.
     */
    public Map getScriptMap() {
        return scriptMap;
    }

    public void setScriptMap(Map scriptMap) {
        this.scriptMap = scriptMap;
    }

    public String getScriptType() {
        return scriptType;
    }

    public void setScriptType(String scriptType) {
        this.scriptType = scriptType;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }



    public String getReturnScript() {
        return returnScript;
    }

    public void setReturnScript(String returnScript) {
        this.returnScript = returnScript;
    }

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValueSaveList() {
		return valueSaveList;
	}

	/**
	 * Kept as raw JSON text; this class does not parse it or choose between it and defaultValue.
	 */
	public void setValueSaveList(String valueSaveList) {
		this.valueSaveList = valueSaveList;
	}

	public String getDbServiceName() {
		return dbServiceName;
	}

	public void setDbServiceName(String dbServiceName) {
		this.dbServiceName = dbServiceName;
	}

	public String getSourceOrTargetDb() {
		return sourceOrTargetDb;
	}

	public void setSourceOrTargetDb(String sourceOrTargetDb) {
		this.sourceOrTargetDb = sourceOrTargetDb;
	}

	public String getIsQuerySql() {
		return isQuerySql;
	}

	public void setIsQuerySql(String isQuerySql) {
		this.isQuerySql = isQuerySql;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getIsHql() {
		return isHql;
	}

	public void setIsHql(String isHql) {
		this.isHql = isHql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Integer, so it is null when unset, and any caller comparing execution orders must handle
	 * that case.
	 */
	public Integer getExecuteOrder() {
		return executeOrder;
	}

	public void setExecuteOrder(Integer executeOrder) {
		this.executeOrder = executeOrder;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getImplClassName() {
		return implClassName;
	}

	/**
	 * Stores only the class name as text; the instance, if any, is held separately in invokeEvent.
	 */
	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}

	public String getKeyName() {
		return keyName;
	}

	/**
	 * Like every setter here, it assigns without checking for null or blank input.
	 */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
