/*
 * Carries the configuration of one target field: its name, aliases, table, label and type, default
 * and current value, string-valued flags for import, insert, update, query-condition, display and
 * save use, sort and SQL-column settings, data-source options, cast services, events to invoke,
 * bill-related values and an open attribute map. Besides accessors, it defines a shallow clone and
 * an identity based on id alone: equals and hashCode look at no other field, and toString shows
 * the id-based hash. Fields are independent, and no setter updates or checks any other field.
 */
package com.ts.core.report.bean;

import com.ts.core.report.castdataset.ICastFieldValue;
import com.ts.core.report.storagerecord.ICastTargetFieldValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implementing Cloneable is what lets super.clone() in clone() copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class TargetFieldRuleBean implements Serializable,Cloneable{

				private String id;
				private String refSourceFieldRuleId;
				private String refSourceFieldAliasName;
				private String fieldName;
				private String fieldAliasName;
				private String tableAliasName;
				private String tableName;
				private String displayLable;
				private String dataType;
				private String defaultValue;
				/**
				 * Flags such as neeedImport, isQueryCondition and isSqlColumn are Strings, not
				 * booleans. Nothing in this class fixes which values mean yes.
				 */
				private String neeedImport;
				private String isQueryCondition;
				private String displayColumn;
				private String isSqlColumn;
				private String isCalculateField;
				/**
				 * Starts at -1 rather than 0, so a field never given an SQL column position stays
				 * distinct from a real position 0.
				 */
				private int sqlColumnIndex=-1;
				private String value;
				private String needUpdate;
				private String needInsert;
				private String validateScript;
				private String needCompareField;
				private String valueIsFromDataSource;
				private String sortType;
				private String sortSentence;   
				/**
				 * Boxed Integer, null until set. Unboxing it to int, for example when sorting,
				 * throws NullPointerException while it is unset.
				 */
				private Integer compositorOrder;
				private String insertPosition;
				private String selectRowParam;
				private String dbServiceName;
				private String staticSql;  
				private String impleClassName;
				/**
				 * Kept apart from refSourceFieldRuleId and refSourceFieldAliasName: setting the
				 * bean does not fill those strings, nor the reverse.
				 */
				private SourceFieldRuleBean refSourceFieldRuleBean;
				private String isPrimary;
				private String dataSourceKind;
				private String dataSourceSql;
				private String script;
				private List dataSourceList; 
				private ICastTargetFieldValue castFieldValueService;
				private ICastFieldValue queryCastFieldValueService;
				private String queryImpleClassName;
				private String putFieldNames;
				private  String modifyFieldFlag;
				private String isOriginValue;
				private List <InvokeEventConfigure> invokeEventList;
				private  String isParseFieldValue;
				private String callProcedureType;
				private String callProcName;
				private String isSave;
				
				/**
				 * Boxed and null until set, like compositorOrder.
				 */
				private Integer fbillType;
				
				private  String  bilId ;
				private  String  bilDate;
				private  String  indexPrefix;
				private  String accId;
				private  String bilType;
				
				private  String recordOperateStatus;
				
				/**
				 * Raw Map, null until setAttributes runs. clone() copies only the reference, so a
				 * clone and its source share one map.
				 */
				private Map attributes;
				
				/**
				 * Shallow copy through Object.clone: primitive, String and Integer fields end up
				 * independent, but dataSourceList, invokeEventList, attributes,
				 * refSourceFieldRuleBean and the two cast services stay shared. Adding to a
				 * clone's list therefore also changes the original's. Copy those objects by hand
				 * when the copy must change them alone.
				 */
				public Object clone(){
					// The copy made on the next line replaces this blank bean. The blank bean
					// would only be returned if super.clone threw, and because the class
					// implements Cloneable that exception does not occur here.
					TargetFieldRuleBean o=new TargetFieldRuleBean();
			        try{
			            o=(TargetFieldRuleBean)super.clone();//Object 中的clone()识别出你要复制的是哪一个对象。
			        }catch(CloneNotSupportedException  e){
			            e.printStackTrace();
			        }
			        return o;
				}
				
				 
				public String getAccId() {
					return accId;
				}


				public void setAccId(String accId) {
					this.accId = accId;
				}


				public String getDbServiceName() {
					return dbServiceName;
				}


				public void setDbServiceName(String dbServiceName) {
					this.dbServiceName = dbServiceName;
				}


				public String getCallProcName() {
					return callProcName;
				}
				public void setCallProcName(String callProcName) {
					this.callProcName = callProcName;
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


				public String getIndexPrefix() {
					return indexPrefix;
				}


				public void setIndexPrefix(String indexPrefix) {
					this.indexPrefix = indexPrefix;
				}


				public String getIsParseFieldValue() {
					return isParseFieldValue;
				}
				public void setIsParseFieldValue(String isParseFieldValue) {
					this.isParseFieldValue = isParseFieldValue;
				}
				/**
				 * Returns the live list, or null before setInvokeEventList runs. Clones share it,
				 * so a change made through any of them shows in all.
				 */
				public List<InvokeEventConfigure> getInvokeEventList() {
					return invokeEventList;
				}
				public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
					this.invokeEventList = invokeEventList;
				}
				public String getSelectRowParam() {
					return selectRowParam;
				}
				public void setSelectRowParam(String selectRowParam) {
					this.selectRowParam = selectRowParam;
				}
				public String getIsCalculateField() {
					return isCalculateField;
				}
				public void setIsCalculateField(String isCalculateField) {
					this.isCalculateField = isCalculateField;
				}
				public String getInsertPosition() {
					return insertPosition;
				}
				public void setInsertPosition(String insertPosition) {
					this.insertPosition = insertPosition;
				}
				public String getSortSentence() {
					return sortSentence;
				}
				public void setSortSentence(String sortSentence) {
					this.sortSentence = sortSentence;
				}
				public Integer getCompositorOrder() {
					return compositorOrder;
				}
				public void setCompositorOrder(Integer compositorOrder) {
					this.compositorOrder = compositorOrder;
				}
				public String getSortType() {
					return sortType;
				}
				public void setSortType(String sortType) {
					this.sortType = sortType;
				}
				public String getValueIsFromDataSource() {
					return valueIsFromDataSource;
				}
				public void setValueIsFromDataSource(String valueIsFromDataSource) {
					this.valueIsFromDataSource = valueIsFromDataSource;
				}
				 
				public String getQueryImpleClassName() {
					return queryImpleClassName;
				}
				public void setQueryImpleClassName(String queryImpleClassName) {
					this.queryImpleClassName = queryImpleClassName;
				}
				public ICastFieldValue getQueryCastFieldValueService() {
					return queryCastFieldValueService;
				}
				public void setQueryCastFieldValueService(
						ICastFieldValue queryCastFieldValueService) {
					this.queryCastFieldValueService = queryCastFieldValueService;
				}
				public int getSqlColumnIndex() {
					return sqlColumnIndex;
				}
				public void setSqlColumnIndex(int sqlColumnIndex) {
					this.sqlColumnIndex = sqlColumnIndex;
				}
				public String getIsSqlColumn() {
					return isSqlColumn;
				}
				public void setIsSqlColumn(String isSqlColumn) {
					this.isSqlColumn = isSqlColumn;
				}
				public String getDisplayColumn() {
					return displayColumn;
				}
				public void setDisplayColumn(String displayColumn) {
					this.displayColumn = displayColumn;
				}
				 
				public String getTableAliasName() {
					return tableAliasName;
				}
				public void setTableAliasName(String tableAliasName) {
					this.tableAliasName = tableAliasName;
				}
				public String getTableName() {
					return tableName;
				}
				public void setTableName(String tableName) {
					this.tableName = tableName;
				}
				public String getIsQueryCondition() {
					return isQueryCondition;
				}
				public void setIsQueryCondition(String isQueryCondition) {
					this.isQueryCondition = isQueryCondition;
				}
				public String getNeedCompareField() {
					return needCompareField;
				}
				public void setNeedCompareField(String needCompareField) {
					this.needCompareField = needCompareField;
				}
				public String getIsOriginValue() {
					return isOriginValue;
				}
				public void setIsOriginValue(String isOriginValue) {
					this.isOriginValue = isOriginValue;
				}
				public String getModifyFieldFlag() {
					return modifyFieldFlag;
				}
				public void setModifyFieldFlag(String modifyFieldFlag) {
					this.modifyFieldFlag = modifyFieldFlag;
				}
				
				public String getBilId() {
					return bilId;
				}
				public void setBilId(String bilId) {
					this.bilId = bilId;
				}
				public String getBilDate() {
					return bilDate;
				}
				public void setBilDate(String bilDate) {
					this.bilDate = bilDate;
				}
				public String getBilType() {
					return bilType;
				}
				public void setBilType(String bilType) {
					this.bilType = bilType;
				}
				public String getCallProcedureType() {
					return callProcedureType;
				}
				public void setCallProcedureType(String callProcedureType) {
					this.callProcedureType = callProcedureType;
				}
				public String getIsSave() {
					return isSave;
				}
				public void setIsSave(String isSave) {
					this.isSave = isSave;
				}
				public Integer getFbillType() {
					return fbillType;
				}
				public void setFbillType(Integer fbillType) {
					this.fbillType = fbillType;
				}
				public String getPutFieldNames() {
					return putFieldNames;
				}
				public void setPutFieldNames(String putFieldNames) {
					this.putFieldNames = putFieldNames;
				}
				public String getValidateScript() {
					return validateScript;
				}
				public void setValidateScript(String validateScript) {
					this.validateScript = validateScript;
				}
				public String getNeedInsert() {
					return needInsert;
				}
				public void setNeedInsert(String needInsert) {
					this.needInsert = needInsert;
				}
				public String getNeedUpdate() {
					return needUpdate;
				}
				public void setNeedUpdate(String needUpdate) {
					this.needUpdate = needUpdate;
				}
				public String getValue() {
					return value;
				}
				public void setValue(String value) {
					this.value = value;
				}
				public String getNeeedImport() {
					return neeedImport;
				}
				public void setNeeedImport(String neeedImport) {
					this.neeedImport = neeedImport;
				}
				public String getScript() {
					return script;
				}
				public void setScript(String script) {
					this.script = script;
				}
				public String getStaticSql() {
					return staticSql;
				}
				public void setStaticSql(String staticSql) {
					this.staticSql = staticSql;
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
				public List getDataSourceList() {
					return dataSourceList;
				}
				public void setDataSourceList(List dataSourceList) {
					this.dataSourceList = dataSourceList;
				}
				public String getIsPrimary() {
					return isPrimary;
				}
				public void setIsPrimary(String isPrimary) {
					this.isPrimary = isPrimary;
				}
				public ICastTargetFieldValue getCastFieldValueService() {
					return castFieldValueService;
				}
				public void setCastFieldValueService(
						ICastTargetFieldValue castFieldValueService) {
					this.castFieldValueService = castFieldValueService;
				}
				public String getDefaultValue() {
					return defaultValue;
				}
				public void setDefaultValue(String defaultValue) {
					this.defaultValue = defaultValue;
				}
				public String getRefSourceFieldAliasName() {
					return refSourceFieldAliasName;
				}
				public void setRefSourceFieldAliasName(String refSourceFieldAliasName) {
					this.refSourceFieldAliasName = refSourceFieldAliasName;
				}
				public String getId() {
					return id;
				}
				/**
				 * The id drives equals and hashCode. Changing it while the bean sits in a HashSet
				 * or serves as a HashMap key leaves it filed under its old hash, where lookups no
				 * longer find it.
				 */
				public void setId(String id) {
					this.id = id;
				}
				public String getRefSourceFieldRuleId() {
					return refSourceFieldRuleId;
				}
				public void setRefSourceFieldRuleId(String refSourceFieldRuleId) {
					this.refSourceFieldRuleId = refSourceFieldRuleId;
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
				public String getDataType() {
					return dataType;
				}
				public void setDataType(String dataType) {
					this.dataType = dataType;
				}
				public String getImpleClassName() {
					return impleClassName;
				}
				public void setImpleClassName(String impleClassName) {
					this.impleClassName = impleClassName;
				}
				public SourceFieldRuleBean getRefSourceFieldRuleBean() {
					return refSourceFieldRuleBean;
				}
				public void setRefSourceFieldRuleBean(
						SourceFieldRuleBean refSourceFieldRuleBean) {
					this.refSourceFieldRuleBean = refSourceFieldRuleBean;
				}

				/**
				 * Equality rests on id alone and ignores every other field: two beans with id "a"
				 * but different fieldName values are equal, while ids "a" and "b" are not.
				 * Anything that is not a TargetFieldRuleBean gives false, including null, since
				 * instanceof is false for null. Subclass instances pass the check.
				 */
				public boolean equals(Object obj)
				   {
				      if (obj instanceof TargetFieldRuleBean)
				      {
				    	  TargetFieldRuleBean object = (TargetFieldRuleBean) obj;
				         // Both ids null counts as equal, so two distinct beans that were never
				         // given an id compare equal.
				         if ((object.getId() == null) && (this.id == null))
				         {
				            return true;
				         }
				         else if ((object.getId() == null && this.id != null)
				            || (object.getId() != null && this.id == null))
				         {
				            return false;
				         }
				         else if ((object.getId() != null && this.id != null)
				            && (this.id.equals(object.getId())))
				         {
				            return true;
				         }
				         return false;
				      }
				      else
				      {
				         return false;
				      }
				   }

				   /**
				    * Hashes the text made of the runtime class name, a colon and the decimal hash
				    * of the id. For id "a", whose String hash is 97, that text is
				    * com.ts.core.report.bean.TargetFieldRuleBean:97, and the String hash of that
				    * text is the result. The name comes from getClass(), so a subclass uses its
				    * own name.
				    */
				   public int hashCode()
				   {
				      int hashCode = Integer.MIN_VALUE;
				      if (this.getId() == null)
				      {
				         // No id: falls back to Object's identity-based hash for this instance.
				         return super.hashCode();
				      }
				      else
				      {
				         // The id's hash is written as decimal text, with a leading minus sign
				         // when it is negative, for example :-123.
				         String hashStr = this.getClass().getName() + ":" +this.getId().hashCode();
				         hashCode = hashStr.hashCode();
				      }
				      return hashCode;
				   }
				   
				   /**
				    * Object.toString prints the class name, an @ sign and the hex form of
				    * hashCode(). Because hashCode is overridden, two beans with the same id print
				    * the same text, while beans without an id print their identity hash.
				    */
				   public String toString(){
					   return super.toString();
				   }
}
