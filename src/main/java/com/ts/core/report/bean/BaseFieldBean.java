/*
 * Stores the settings of one report field as a mutable bean: table and column names, SQL and
 * data-source text, query-condition options, display options, grid positions and spans, and links
 * to a parent bean and child beans. Almost every member is a plain getter or setter with no
 * checks, so any value, null included, can be stored. Identity rests on id alone, because equals
 * and hashCode read no other field. clone gives a shallow copy that keeps the same id and
 * therefore compares equal to its source.
 */
package com.ts.core.report.bean;

import com.ts.core.report.castdataset.ICastFieldValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseFieldBean implements Serializable,Cloneable{
	/**
	 * Holds the string "compositorOrder", the name of the compositorOrder property declared
	 * further down. It is static but not final, so any code can reassign it.
	 */
	public static String PROP_COMPOSITORORDER = "compositorOrder";
	/**
	 * Returns a field-by-field copy made by Object.clone. Scalar values are copied, but the lists,
	 * maps, parentNode and castFieldValueService are the same objects in both beans, so changing a
	 * child list through the copy also changes the original.
	 */
	public Object clone(){
		BaseFieldBean o = new BaseFieldBean();
		try{
			o = (BaseFieldBean)super.clone();
		}catch(CloneNotSupportedException e)
	 	{
	 		// Because the class implements Cloneable and extends Object, super.clone does not
	 		// throw here. If it did, the method would return the blank bean made above, which has
	 		// only the field defaults set.
	 		e.printStackTrace();
	 	}
		return o;
	}
	public String getFormatStr() {
		return formatStr;
	}
	public void setFormatStr(String formatStr) {
		this.formatStr = formatStr;
	}
	private String formatStr;
	private String bindOtherFields;//一些需要绑定到其他编辑框的字段信息
	public String getBindOtherFields() {
		return bindOtherFields;
	}
	public void setBindOtherFields(String bindOtherFields) {
		this.bindOtherFields = bindOtherFields;
	}
	/**
	 * A new bean has cols and rows of 1, while colIndex, rowIndex and the other Integer positions
	 * without an initializer stay null until set. Unboxing one of those without a check throws
	 * NullPointerException.
	 */
	private Integer cols = 1;
	private Integer colIndex;
	private String leafNode;
	public String getLeafNode() {
		return leafNode;
	}
	public void setLeafNode(String leafNode) {
		this.leafNode = leafNode;
	}
	private String dbServiceName;
	public String getDbServiceName() {
		return dbServiceName;
	}
	public void setDbServiceName(String dbServiceName) {
		this.dbServiceName = dbServiceName;
	}
	public Integer getCols() {
		return cols;
	}
	public void setCols(Integer cols) {
		this.cols = cols;
	}
	public Integer getColIndex() {
		return colIndex;
	}
	public void setColIndex(Integer colIndex) {
		this.colIndex = colIndex;
	}
	public Integer getRows() {
		return rows;
	}
	public void setRows(Integer rows) {
		this.rows = rows;
	}
	public Integer getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(Integer rowIndex) {
		this.rowIndex = rowIndex;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public BaseFieldBean getParentNode() {
		return parentNode;
	}
	public void setParentNode(BaseFieldBean parentNode) {
		this.parentNode = parentNode;
	}
	private String compareJoinTableCondi;
	public String getCompareJoinTableCondi() {
		return compareJoinTableCondi;
	}
	public void setCompareJoinTableCondi(String compareJoinTableCondi) {
		this.compareJoinTableCondi = compareJoinTableCondi;
	}
	public String getRefJoinTableField() {
		return refJoinTableField;
	}
	public void setRefJoinTableField(String refJoinTableField) {
		this.refJoinTableField = refJoinTableField;
	}
	private Integer rows = 1;
	private Integer rowIndex;
	/**
	 * level and childNodesFloors start at 0 rather than null, so they can be unboxed before any
	 * setter runs.
	 */
	private Integer level = 0;
	public Integer getChildNodesFloors() {
		return childNodesFloors;
	}
	public void setChildNodesFloors(Integer childNodesFloors) {
		this.childNodesFloors = childNodesFloors;
	}
	private Integer childNodesFloors = 0;
	/**
	 * parentNode and childNodes are set independently. setParentNode does not add this bean to the
	 * parent's childNodes, and setChildNodes does not set the children's parentNode, so callers
	 * must keep both sides in step.
	 */
	private BaseFieldBean parentNode;
	private Integer rowspan;
	private Integer colspan;
	private String align;
	private String formatter;
	private String colDataOptions;
	private String frozenColumn;
	private String refJoinTableField;
	public String getIsExtendField() {
		return isExtendField;
	}
	public void setIsExtendField(String isExtendField) {
		this.isExtendField = isExtendField;
	}
	private String isExtendField;
	/**
	 * Typed Object, so it accepts any value, and readers must cast it back themselves.
	 */
	public Object getDynamicValue() {
		return dynamicValue;
	}
	public void setDynamicValue(Object dynamicValue) {
		this.dynamicValue = dynamicValue;
	}
	private Object dynamicValue;
	private String serviceName;
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	private String joinTableId;
	public String getJoinTableId() {
		return joinTableId;
	}
	public void setJoinTableId(String joinTableId) {
		this.joinTableId = joinTableId;
	}
	private String multipleName;
	public String getMultipleName() {
		return multipleName;
	}
	public void setMultipleName(String multipleName) {
		this.multipleName = multipleName;
	}
	private String scopeType;
	public String getScopeType() {
		return scopeType;
	}
	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}
	/**
	 * A raw Map with no key or value types. The getter hands out the stored map itself, so changes
	 * made through it show in this bean and in any clone of it.
	 */
	private Map colCustomProperty;
	public Map getColCustomProperty() {
		return colCustomProperty;
	}
	public void setColCustomProperty(Map colCustomProperty) {
		this.colCustomProperty = colCustomProperty;
	}
	public String getColDataOptions() {
		return colDataOptions;
	}
	public void setColDataOptions(String colDataOptions) {
		this.colDataOptions = colDataOptions;
	}
	public String getDataOptions() {
		return dataOptions;
	}
	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
	}
	public String getFrozenColumn() {
		return frozenColumn;
	}
	public void setFrozenColumn(String frozenColumn) {
		this.frozenColumn = frozenColumn;
	}
	/**
	 * A raw List, so nothing limits its elements to BaseFieldBean. It is null until setChildNodes
	 * runs.
	 */
	private List childNodes;
	private String canExtendFields;
	private Map attributes;
	public Integer getRowspan() {
		return rowspan;
	}
	public void setRowspan(Integer rowspan) {
		this.rowspan = rowspan;
	}
	public Integer getColspan() {
		return colspan;
	}
	public void setColspan(Integer colspan) {
		this.colspan = colspan;
	}
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}
	public String getFormatter() {
		return formatter;
	}
	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
	private Integer displayResultOrder;
	private Integer colWidth;
	public Integer getDisplayResultOrder() {
		return displayResultOrder;
	}
	public void setDisplayResultOrder(Integer displayResultOrder) {
		this.displayResultOrder = displayResultOrder;
	}
	public Integer getColWidth() {
		return colWidth;
	}
	public void setColWidth(Integer colWidth) {
		this.colWidth = colWidth;
	}
	public String getDisplayContent() {
		return displayContent;
	}
	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}
	private String displayContent;
	/**
	 * Returns the stored list, not a copy, so adding to it changes this bean's children without
	 * calling setChildNodes.
	 */
	public List getChildNodes() {
		return childNodes;
	}
	public void setChildNodes(List childNodes) {
		this.childNodes = childNodes;
	}
	public String getCanExtendFields() {
		return canExtendFields;
	}
	public void setCanExtendFields(String canExtendFields) {
		this.canExtendFields = canExtendFields;
	}
	public Map getAttributes() {
		return attributes;
	}
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}
	private String recordOperateStatus;
	private String dataOptions;
	public String getRecordOperateStatus() {
		return recordOperateStatus;
	}
	public void setRecordOperateStatus(String recordOperateStatus) {
		this.recordOperateStatus = recordOperateStatus;
	}
	/**
	 * Unlike the raw lists in this bean, this one is typed to InvokeEventConfigure. It is null
	 * until set.
	 */
	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}
	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}
	private List<InvokeEventConfigure> invokeEventList;
	
	public String getIsTargetField() {
		return isTargetField;
	}
	public void setIsTargetField(String isTargetField) {
		this.isTargetField = isTargetField;
	}
	/**
	 * isTargetField starts as the string "0", not null, so calling a String method on it does not
	 * throw on a fresh bean.
	 */
	private String isTargetField="0";
	public String getNeedCompareField() {
		return needCompareField;
	}
	public void setNeedCompareField(String needCompareField) {
		this.needCompareField = needCompareField;
	}
	private String needCompareField;
	/**
	 * Another raw list with a null default. clone shares the same list instance.
	 */
	private List dataSourceList;
	public List getDataSourceList() {
		return dataSourceList;
	}
	public void setDataSourceList(List dataSourceList) {
		this.dataSourceList = dataSourceList;
	}
	
	/**
	 * 设置当前列在报表sql语句的字段索引
	 */
	private int sqlColumnIndex = -1;
	
	/**
	 * Only the reference is stored, and this bean never calls the service itself. A clone points
	 * at the same instance.
	 */
	private ICastFieldValue castFieldValueService;
	public ICastFieldValue getCastFieldValueService() {
		return castFieldValueService;
	}
	public void setCastFieldValueService(ICastFieldValue castFieldValueService) {
		this.castFieldValueService = castFieldValueService;
	}
	/**
	 * Returns -1 until setSqlColumnIndex is called. -1 is below any zero-based or one-based index,
	 * so callers can test for it to see whether an index was assigned.
	 */
	public int getSqlColumnIndex() {
		return sqlColumnIndex;
	}
	/**
	 * There is no range check: any int, including other negative numbers, is stored as given.
	 */
	public void setSqlColumnIndex(int sqlColumnIndex) {
		this.sqlColumnIndex = sqlColumnIndex;
	}
	private List sourceFieldDtlList;
	public List getSourceFieldDtlList() {
		return sourceFieldDtlList;
	}
	public void setSourceFieldDtlList(List sourceFieldDtlList) {
		this.sourceFieldDtlList = sourceFieldDtlList;
	}
	private String defaultValue;
	private String script;
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	private  String impleClassName;
	/**
	 * id is the only input to equals and hashCode. If it is changed after the bean is put in a
	 * HashSet or used as a HashMap key, the bean stays stored under the old hash, and lookups no
	 * longer find it.
	 */
	private String id;
	private String fieldName;
	private String fieldAliasName;
	private String tableAliasName;
	private String tableName;
	private String readOnly; //是否只读，1：只读；0：可读写
	private String validateType;
	private String displayLable;
	private String neeedExport;
	private String isSqlColumn;
	private String isQueryCondition;
	/**
	 * Like the other Integer orders here, queryCondtiOrder has no default and is null until set.
	 */
	private Integer queryCondtiOrder;
	private String queryControlKind; //查询条件用什么控件显示
	private String displayColumn;
	private String selectRowParam;
	private String sortType;
	/**
	 * This is the property whose name PROP_COMPOSITORORDER holds.
	 */
	private Integer compositorOrder;
	private String sortSentence;
	private String dataSourceKind;
	private String valueIsFromDataSource;
	private String dataSourceSql;
	private String defaultCondtionValue;
	private String queryDefaultStartValue;
	private String queryDefaultEndValue;
	private String queryCondiDefaultValue;
	private String staticSql;
	private String dataType;
	private String validateScript;
	private String leftBracket;
	private String rightBracket;
	private String conditinSymbol;
	private String logicSymbol;
	private String invokeEvent;
	public String getInvokeEvent() {
		return invokeEvent;
	}
	public void setInvokeEvent(String invokeEvent) {
		this.invokeEvent = invokeEvent;
	}
	public String getDefaultCondtionValue() {
		return defaultCondtionValue;
	}
	public void setDefaultCondtionValue(String defaultCondtionValue) {
		this.defaultCondtionValue = defaultCondtionValue;
	}
	public String getSelectRowParam() {
		return selectRowParam;
	}
	public void setSelectRowParam(String selectRowParam) {
		this.selectRowParam = selectRowParam;
	}
	public String getDisplayColumn() {
		return displayColumn;
	}
	public void setDisplayColumn(String displayColumn) {
		this.displayColumn = displayColumn;
	}
	public String getValidateScript() {
		return validateScript;
	}
	public void setValidateScript(String validateScript) {
		this.validateScript = validateScript;
	}
	public String getQueryDefaultStartValue() {
		return queryDefaultStartValue;
	}
	public void setQueryDefaultStartValue(String queryDefaultStartValue) {
		this.queryDefaultStartValue = queryDefaultStartValue;
	}
	public String getQueryDefaultEndValue() {
		return queryDefaultEndValue;
	}
	public void setQueryDefaultEndValue(String queryDefaultEndValue) {
		this.queryDefaultEndValue = queryDefaultEndValue;
	}
	public String getSortSentence() {
		return sortSentence;
	}
	public void setSortSentence(String sortSentence) {
		this.sortSentence = sortSentence;
	}
	public String getQueryCondiDefaultValue() {
		return queryCondiDefaultValue;
	}
	public void setQueryCondiDefaultValue(String queryCondiDefaultValue) {
		this.queryCondiDefaultValue = queryCondiDefaultValue;
	}
	public String getValidateType() {
		return validateType;
	}
	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}
	public String getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableAliasName() {
		return tableAliasName;
	}
	public void setTableAliasName(String tableAliasName) {
		this.tableAliasName = tableAliasName;
	}
	public String getQueryControlKind() {
		return queryControlKind;
	}
	public void setQueryControlKind(String queryControlKind) {
		this.queryControlKind = queryControlKind;
	}
	public String getLeftBracket() {
		return leftBracket;
	}
	public void setLeftBracket(String leftBracket) {
		this.leftBracket = leftBracket;
	}
	public String getRightBracket() {
		return rightBracket;
	}
	public void setRightBracket(String rightBracket) {
		this.rightBracket = rightBracket;
	}
	public String getConditinSymbol() {
		return conditinSymbol;
	}
	public void setConditinSymbol(String conditinSymbol) {
		this.conditinSymbol = conditinSymbol;
	}
	public String getLogicSymbol() {
		return logicSymbol;
	}
	public void setLogicSymbol(String logicSymbol) {
		this.logicSymbol = logicSymbol;
	}
	public String getImpleClassName() {
		return impleClassName;
	}
	public void setImpleClassName(String impleClassName) {
		this.impleClassName = impleClassName;
	}
	public String getValueIsFromDataSource() {
		return valueIsFromDataSource;
	}
	public void setValueIsFromDataSource(String valueIsFromDataSource) {
		this.valueIsFromDataSource = valueIsFromDataSource;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldAliasName() {
		return fieldAliasName;
	}
	public void setFieldAliasName(String fieldAliasName) {
		this.fieldAliasName = fieldAliasName;
	}
	public String getDisplayLable() {
		return displayLable;
	}
	public void setDisplayLable(String displayLable) {
		this.displayLable = displayLable;
	}
	public String getNeeedExport() {
		return neeedExport;
	}
	public void setNeeedExport(String neeedExport) {
		this.neeedExport = neeedExport;
	}
	public String getIsSqlColumn() {
		return isSqlColumn;
	}
	public void setIsSqlColumn(String isSqlColumn) {
		this.isSqlColumn = isSqlColumn;
	}
	public String getIsQueryCondition() {
		return isQueryCondition;
	}
	public void setIsQueryCondition(String isQueryCondition) {
		this.isQueryCondition = isQueryCondition;
	}
	public Integer getQueryCondtiOrder() {
		return queryCondtiOrder;
	}
	public void setQueryCondtiOrder(Integer queryCondtiOrder) {
		this.queryCondtiOrder = queryCondtiOrder;
	}
	public String getSortType() {
		return sortType;
	}
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	public Integer getCompositorOrder() {
		return compositorOrder;
	}
	public void setCompositorOrder(Integer compositorOrder) {
		this.compositorOrder = compositorOrder;
	}
	public String getDataSourceKind() {
		return dataSourceKind;
	}
	public void setDataSourceKind(String dataSourceKind) {
		this.dataSourceKind = dataSourceKind;
	}
	public String getDataSourceSql() {
		return dataSourceSql;
	}
	public void setDataSourceSql(String dataSourceSql) {
		this.dataSourceSql = dataSourceSql;
	}
	public String getStaticSql() {
		return staticSql;
	}
	public void setStaticSql(String staticSql) {
		this.staticSql = staticSql;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	private String isIgnoreEmptyValue="1";//是否忽略空值比较
	/**
	 * isCalculateField starts at "0", while isIgnoreEmptyValue above starts at "1". Both are
	 * strings, so any text can be stored in them.
	 */
	private String isCalculateField="0";
	//查询条件html编辑框显示布局
	private Integer condiRowIndex;
	/**
	 * Like the other condition-layout positions, condiColIndex and the spans below have no default
	 * and stay null until set.
	 */
	private Integer condiColIndex;
	private Integer condiRowspan;
	private Integer condiColspan;
	public String getIsIgnoreEmptyValue() {
		return isIgnoreEmptyValue;
	}
	public void setIsIgnoreEmptyValue(String isIgnoreEmptyValue) {
		this.isIgnoreEmptyValue = isIgnoreEmptyValue;
	}
	public String getIsCalculateField() {
		return isCalculateField;
	}
	public void setIsCalculateField(String isCalculateField) {
		this.isCalculateField = isCalculateField;
	}
	public Integer getCondiRowIndex() {
		return condiRowIndex;
	}
	public void setCondiRowIndex(Integer condiRowIndex) {
		this.condiRowIndex = condiRowIndex;
	}
	public Integer getCondiColIndex() {
		return condiColIndex;
	}
	public void setCondiColIndex(Integer condiColIndex) {
		this.condiColIndex = condiColIndex;
	}
	public Integer getCondiRowspan() {
		return condiRowspan;
	}
	public void setCondiRowspan(Integer condiRowspan) {
		this.condiRowspan = condiRowspan;
	}
	public Integer getCondiColspan() {
		return condiColspan;
	}
	public void setCondiColspan(Integer condiColspan) {
		this.condiColspan = condiColspan;
	}
	/**
	 * 覆写equals方法
	 */
	@Override
	public boolean equals(Object obj){
		// Only a BaseFieldBean can compare equal, and only by id. Two null ids count as
		// equal, exactly one null id never does, and otherwise the ids are compared with equals.
		if(obj instanceof BaseFieldBean)
		{
			// With non-null ids, every other field is ignored. Two beans with the same id but
			// different fieldName or tableName are equal, so a HashSet keeps only the first one
			// added.
			BaseFieldBean object = (BaseFieldBean)obj;
			if(object.getId()==null && this.id==null) return true;
			else if((object.getId() == null && this.id!=null) ||(object.getId()!=null && this.id==null)) return false;
			else if(object.getId()!=null && this.id!=null && this.id.equals(object.getId()))
				return true;
			else 
				return false;
		}
		// This also covers null, since instanceof is false for a null argument.
		return false;
	}
	/**
	 * 覆写hashCode方法
	 */
	@Override
	public int hashCode()
	{
		int hashCode=Integer.MIN_VALUE;
		// Without an id, the hash falls back to Object's identity hash.
		if(this.getId()==null)
			return super.hashCode();
		// With an id, the hash is that of a string built from the class name and the id's hash. An
		// id of "A", whose hash is 65, gives the string
		// "com.ts.core.report.bean.BaseFieldBean:65". Equal ids in this class give equal strings
		// and so equal hashes.
		String hashStr=this.getClass().getName()+":"+this.getId().hashCode();
		hashCode=hashStr.hashCode();
		return hashCode;
	}
	/**
	 * 覆写toString方法
	 */
	public String toString(){
		// Object.toString prints the class name, an '@' and hashCode() in hex. With an id set, the
		// printed code comes from the id-based hash above, and without one it comes from the
		// identity hash.
		return super.toString();
	}
}
