/*
 * Declares a record collection with cursor-style navigation. It also carries an alias, metadata,
 * an index-to-field-name map and nested data sets. Further members hold a script tree and an owner
 * source or target data source manager, plus target history rows and a map of AOP data lists.
 */
package com.ts.core.report.intf;

import com.ts.core.api.script.tree.Tree;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.TargetDataSourceManager;

import java.util.List;
import java.util.Map;

public interface IReportDataSet {

	public String getDataSetAlias();

	public void setDataSetAlias(String dataSetAlias);

	public void addRecord(IReportRecord record);

	/**
	 * The navigation methods hasNext, next, prev, first, last, relative and absolute follow
	 * java.sql.ResultSet naming; each returns a record rather than a boolean.
	 */
	public boolean hasNext();

	public IReportRecord next();

	public IReportRecord prev();

	public IReportRecord last();

	public IReportRecord first();

	public IReportRecord relative(int row);

	public IReportRecord absolute(int row);

	/**
	 * The getter and setter names differ (getFieldMapIndex and setFieldNameMapIndex); both use
	 * Integer index keys and String field names.
	 */
	public Map<Integer, String> getFieldMapIndex();

	public void setFieldNameMapIndex(Map<Integer, String> fieldNameMapIndex);

	public void setMetaData(IDataSetMetaData metaData);

	public IDataSetMetaData getMetaData();

	public List<IReportRecord> getResultList();

	public void setResultList(List<IReportRecord> resultList);

	public Tree.TopLevel getReportScriptTree();

	public void setReportScriptTree(Tree.TopLevel reportScriptTree);

	public DataSourceManager getOwnerDsManager();

	public void setOwnerDsManager(DataSourceManager ownerDsManager);

	public TargetDataSourceManager getTownerDsManager();

	public void setTownerDsManager(TargetDataSourceManager townerDsManager);

	/**
	 * A String flag, not a boolean.
	 */
	public String getIsTargetDataSet();

	public void setIsTargetDataSet(String isTargetDataSet);

	/**
	 * The record count is a separate int property, apart from getResultList().
	 */
	public int getDataSetRecords();

	public void setDataSetRecords(int dataSetRecords);

	public IReportRecord getRecord(int subIndex);

	public List<IReportDataSet> getSubDatasetList();

	public void setSubDatasetList(List<IReportDataSet> subDatasetList);

	/**
	 * Looks up a cell by name, while get(String) returns a plain Object.
	 */
	public ReportFieldPoint getCell(String cellName);

	public Object get(String key);

	/**
	 * Takes the same target flag as a boolean, whereas isTargetDataSet is stored as a String.
	 */
	public void addCellNode(String cellName, Object value, Object currentCellNode, Object targetCellNode,
			boolean isTargetDataSet);

	/**
	 * Rows are untyped maps.
	 */
	public List<Map> getTargetHistoryRecords();

	public void setTargetHistoryRecords(List<Map> targetHistoryRecords);

	public Map<String, List> getAopDatasetMap();

	public void setAopDatasetMap(Map<String, List> aopDatasetMap);
}
