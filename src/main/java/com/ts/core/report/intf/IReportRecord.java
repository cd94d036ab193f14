/*
 * Declares one report row. It holds ReportFieldPoint values keyed by field name and by index. It
 * links to its owning data set, a parent record, a referenced source record and sub data sets. It
 * also carries import type, row colour, selector parameter and extra comparison condition strings.
 */
package com.ts.core.report.intf;

import com.ts.core.report.bean.ReportFieldPoint;

import java.util.List;
import java.util.Map;

public interface IReportRecord {

	/**
	 * Start index for child records, stored as a nullable Integer.
	 */
	public Integer getChildStartIndex();

	public void setChildStartIndex(Integer childStartIndex);

	public Integer getRecordIndex();

	public void setRecordIndex(Integer recordIndex);

	/**
	 * Returns a plain Object, while getFieldByName returns the ReportFieldPoint.
	 */
	public Object get(String key);

	public ReportFieldPoint getFieldByName(String fieldName);

	public ReportFieldPoint getFieldByIndex(Integer index);

	public void addFieldValue(ReportFieldPoint field);

	/**
	 * An overload that also takes a className string.
	 */
	public void addFieldValue(String className, ReportFieldPoint field);

	public boolean existField(String fieldName);

	public void setRecordMap(Map<String, ReportFieldPoint> recordMap);

	public IReportDataSet getReportDataSet();

	public void setReportDataSet(IReportDataSet reportDataSet);

	public Map getContextMap();

	/**
	 * Raw map, while getRowMap is typed to ReportFieldPoint values.
	 */
	public Map getRecordMap();

	public Map<String, ReportFieldPoint> getRowMap();

	public IReportRecord getRefSourceRecord();

	public void setRefSourceRecord(IReportRecord refSourceRecord);

	/**
	 * Values are exposed as a String-to-Object map.
	 */
	public Map<String, Object> getRecord();

	public IReportRecord getParentRecord();

	public void setParentRecord(IReportRecord parentRecord);

	public String getImportRecordType();

	public void setImportRecordType(String importRecordType);

	/**
	 * Uses the spelling Backgroup.
	 */
	public String getRecordBackgroupColor();

	public void setRecordBackgroupColor(String recordBackgroupColor);

	public String getSelectRowParam();

	public void setSelectRowParam(String selectRowParam);

	public List<IReportDataSet> getSubDataSetList();

	public void setSubDataSetList(List<IReportDataSet> subDataSetList);

	public String getOtherCompareConditions();

	public void setOtherCompareConditions(String otherCompareConditions);

	/**
	 * Declared separately from addFieldValue, for target fields.
	 */
	public void addTargetFieldValue(ReportFieldPoint field);

	/**
	 * 对于对象模式的字段映射,如果返回前台为Json格式,可以包装为对象后一并返回
	 * */
	public Object getWrapRowBean();

	/**
	 * Any object can be stored here.
	 */
	public void setWrapRowBean(Object wrapRowBean);

	/**
	 * The type argument is an Object, not a Class.
	 */
	public void addValue(String key, Object typeClass, Object value);
}
