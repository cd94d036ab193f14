/*
 * Represents one row of a report data set as two parallel maps: recordMap holds the full
 * ReportFieldPoint for each field name, and record holds only the display values, so expression
 * lookups can read plain values. The owning data set, set by ReportDataSet.addRecord, supplies the
 * field-index mapping used by getFieldByIndex. Through its owner data source manager, that data
 * set also supplies the context map merged into getRecordMap. Parent, children, state and
 * childStartIndex let records form a tree.
 */
package com.ts.core.report.impl;

import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录
 * 一条数据
 * 字段>值
 * 一条数据有一组字段，每个们字段都有值
 */
public class ReportRecord implements IReportRecord{
	
	/**
		字段字符串>值
	 */
	private Map<String,ReportFieldPoint> recordMap = new HashMap<String,ReportFieldPoint>();
	
	/**
	 * id
	 */
	private Integer recordIndex;
	
	/**
	 		数据集类实体
	 */
	private IReportDataSet reportDataSet;
	
	private IReportRecord parentRecord;
	
	/**
	 * 导入的记录类型 1：插入 2：逻辑删除
	 */
	private String importRecordType = "1";
	
	/**
	 * 记录（行）背景色
	 */
	private String recordBackgroupColor = "";
	
	/**
	 * 标记当前点击行条件缓存对象
	 */
	private String selectRowParam;
	
	/**
	 * 子数据集对象
	 */
	private List<IReportDataSet> subDataSetList;
	
	/**
	 * 查询目标数据集提取数据时参考
	 */
	private IReportRecord refSourceRecord;

	/**
	 * 目标集查询约束条件
	 */
	private String otherCompareConditions;
	
	/**
	 * 参照mybatisBean,扩展map以便ognl解析
	 */
	private Map<String,Object> record = new HashMap<String,Object>();

	/**
	 * 封装成bean
	 */
	private Object wrapRowBean;
	
	/**
	 * 树形图
	 */
	private List<IReportRecord> children;
	
	 /*
		open/closed
	 */
	private String state;
		
	/**
	 	起始子索引
	 */
	private Integer childStartIndex;
	
	
	
	@Override
	public Integer getChildStartIndex() {
		return childStartIndex;
	}

	@Override
	public void setChildStartIndex(Integer childStartIndex) {
		this.childStartIndex = childStartIndex;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}


	public List<IReportRecord> getChildren() {
		return children;
	}

	public void setChildren(List<IReportRecord> children) {
		this.children = children;
	}

	@Override
	public Object getWrapRowBean() {
		return wrapRowBean;
	}
	
	@Override
	public void setWrapRowBean(Object wrapRowBean) {
		this.wrapRowBean = wrapRowBean;
	}

	@Override
	public Map<String,Object> getRecord() {
		return record;
	}

	public void setRecord(Map<String, Object> record) {
		this.record = record;
	}

	@Override
	public Map<String, ReportFieldPoint> getRowMap() {
		return recordMap;
	}

	@Override
	public String getOtherCompareConditions() {
		return otherCompareConditions;
	}

	@Override
	public void setOtherCompareConditions(String otherCompareConditions) {
		this.otherCompareConditions = otherCompareConditions;
	}

	@Override
	public String getRecordBackgroupColor() {
		return recordBackgroupColor;
	}

	@Override
	public void setRecordBackgroupColor(String recordBackgroupColor) {
		this.recordBackgroupColor = recordBackgroupColor;
	}


	@Override
	public void setRecordMap(Map<String, ReportFieldPoint> recordMap) {
		this.recordMap = recordMap;
	}


	@Override
	public IReportRecord getRefSourceRecord() {
		return refSourceRecord;
	}

	@Override
	public void setRefSourceRecord(IReportRecord refSourceRecord) {
		this.refSourceRecord = refSourceRecord;
	}

	@Override
	public List<IReportDataSet> getSubDataSetList() {
		return subDataSetList;
	}

	@Override
	public void setSubDataSetList(List<IReportDataSet> subDataSetList) {
		this.subDataSetList = subDataSetList;
	}

	public Collection getFieldList(){
		return recordMap.values();
	}

	@Override
	public String getSelectRowParam() {
		return selectRowParam;
	}

	@Override
	public void setSelectRowParam(String selectRowParam) {
		this.selectRowParam = selectRowParam;
	}

	@Override
	public String getImportRecordType() {
		return importRecordType;
	}

	@Override
	public void setImportRecordType(String importRecordType) {
		this.importRecordType = importRecordType;
	}
	
	@Override
	public Map getContextMap(){
		// Needs both a data set and its owner manager; otherwise the result is null, which
		// getRecordMap treats as no context.
		if(reportDataSet != null && reportDataSet.getOwnerDsManager() != null && reportDataSet.getOwnerDsManager()!= null)
			return reportDataSet.getOwnerDsManager().getContextMap();
		return null;
	}

	@Override
	public Map getRecordMap(){
		// Builds a new map on each call: context entries go in first and field points second, so a
		// field with the same name as a context key overrides it.
		Map map = new HashMap();
		Map contextMap = getContextMap();
		if(contextMap != null)
			map.putAll(contextMap);
		map.putAll(recordMap);
		return map;
	}
	
	@Override
	public IReportDataSet getReportDataSet() {
		return reportDataSet;
	}

	@Override
	public void setReportDataSet(IReportDataSet reportDataSet) {
		this.reportDataSet = reportDataSet;
	}

	public Map<Integer,String> getFieldMapIndex() {
		// Requires reportDataSet to be set; records created outside ReportDataSet.addRecord have
		// none until setReportDataSet is called.
		return reportDataSet.getFieldMapIndex();
	}

	/**
	 * @return the recordIndex
	 */
	@Override
	public Integer getRecordIndex() {
		return recordIndex;
	}

	/**
	 * @param recordIndex the recordIndex to set
	 */
	@Override
	public void setRecordIndex(Integer recordIndex) {
		this.recordIndex = recordIndex;
	}

	@Override
	public ReportFieldPoint getFieldByName(String fieldName) {
		return recordMap.get(fieldName);
	}

	@Override
	public boolean existField(String fieldName) {
		// True for any present key, even one mapped to a null point.
		if(recordMap.containsKey(fieldName))
			return true;
		return false;
	}

	@Override
	public Object get(String fieldName){
		if(recordMap!=null){
			ReportFieldPoint reportFieldPoint = recordMap.get(fieldName);
			// Returns the ReportFieldPoint itself, not its display value; ReportDataSet.getCell
			// relies on this when it casts the result.
			return reportFieldPoint;
		}
		return null;
	}
	
	/**
	 * 按字段（或目标字段）别名添加字段值
	 * @param reportFieldPoint
	 */
	@Override
	public void addFieldValue(ReportFieldPoint reportFieldPoint){
		// The key is the field's alias, falling back to the target field's alias, and both maps
		// are updated. A point with neither field is dropped.
		if(reportFieldPoint.getField()!=null){
			recordMap.put(reportFieldPoint.getField().getFieldAliasName(), reportFieldPoint);
			record.put(reportFieldPoint.getField().getFieldAliasName(), reportFieldPoint.getDisp());
		}else if(reportFieldPoint.getTargetField() != null){
			recordMap.put(reportFieldPoint.getTargetField().getFieldAliasName(), reportFieldPoint);
			record.put(reportFieldPoint.getTargetField().getFieldAliasName(), reportFieldPoint.getDisp());
		}
	}
	
	/**
	 * 目标集的数据不作为record中的移动行的测试的值
	 * 只有在读取目标集数据为多行时，通过移动行参入OGNL表达式解析时使用，其他数据有目标查询的返回值传递。
	 * @param reportFieldPoint
	 */
	@Override
	public void addTargetFieldValue(ReportFieldPoint reportFieldPoint){
	
		// Only recordMap is written, so the value is visible by field name but absent from the
		// plain value map.
		if(reportFieldPoint.getTargetField() != null){
			recordMap.put(reportFieldPoint.getTargetField().getFieldAliasName(), reportFieldPoint);
		}
	}

	@Override
	public void addFieldValue(String fieldName,ReportFieldPoint reportFieldPoint){
		// Writes recordMap only, so the plain value map keeps any older value under this name.
		recordMap.put(fieldName, reportFieldPoint);
	}

	/**
	 * 根据字段名所在序号取值
	 * @param fieldIndex
	 * @return
	 */
	@Override
	public ReportFieldPoint getFieldByIndex(Integer fieldIndex) {
		if(recordMap == null){
			return null;
		}
		// With a field index, the position is translated to a name. An unmapped position gives a
		// null name, and the lookup then returns null unless a point is stored under a null key.
		if(getFieldMapIndex()!=null){
			return recordMap.get(getFieldMapIndex().get(fieldIndex));
		}else{
			// Without an index, the position counts through recordMap's key order. That order
			// follows insertion only when recordMap is a LinkedHashMap; for the default HashMap it
			// is not defined.
			Iterator iter = recordMap.keySet().iterator();
			int currPoint = 0;
			ReportFieldPoint value = null;
			while(iter.hasNext()){
				value = recordMap.get(iter.next());
				if(currPoint==fieldIndex)
					return value;
				currPoint++;
			}
		}
		return null;
	}

	@Override
	public IReportRecord getParentRecord() {
		return parentRecord;
	}

	@Override
	public void setParentRecord(IReportRecord parentRecord) {
		this.parentRecord = parentRecord;
	}

	@Override
	public void addValue(String fieldName, Object value,Object origin) {
		if(recordMap==null)
			recordMap = new LinkedHashMap<String,ReportFieldPoint>();
		ReportFieldPoint reportFieldPoint = new ReportFieldPoint();
		reportFieldPoint.setDisp(value);
		reportFieldPoint.setOrigin(origin);
		recordMap.put(fieldName, reportFieldPoint);
		// Both maps are updated, so the display value stays readable through getRecord().
		record.put(fieldName, value);
	}
}
