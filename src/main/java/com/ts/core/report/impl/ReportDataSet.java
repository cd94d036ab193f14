/*
 * Holds the rows of one report data set as an ordered list of records and walks them with a single
 * cursor shared by next, prev, relative and absolute. Records join through addRecord, which stamps
 * each with its list position and a link back to this set, so a record can reach the set's field
 * index and its owner data source manager. Cells are addressed by coordinate strings whose first
 * part is a row index. addCellNode grows the list on demand, and getCell reads back the point
 * stored under the full coordinate.
 */
package com.ts.core.report.impl;

import com.ts.core.api.script.tree.Tree;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.ReportTreeView;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.intf.IDataSetMetaData;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.FormulaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据集
 */
public class ReportDataSet implements IReportDataSet{
	/**
	 		字段名索引 key:字段序号 value:字段名(值唯一性，有重复的添加序号)
	 */
	private Map<Integer,String> fieldNameMapIndex = new HashMap<Integer,String>();
	
	/**
	 		每一行的记录List
	 */
	private List<IReportRecord> resultList = new ArrayList<IReportRecord>();
	
	/**
	 		字段信息
	 */
	private IDataSetMetaData metaData;

	/**
	 * Cursor: the index of the record next() will return. It starts at 0 and is moved by next,
	 * relative and absolute, but not by prev.
	 */
	private Integer currPoint = 0;

	private Tree.TopLevel reportScriptTree;
	
	/**
	 * Supplies the alias when none is set here, and the context map that each record merges into
	 * its values.
	 */
	private DataSourceManager ownerDsManager;

	/**
	 * 数据集别名
	 */
	private String dataSetAlias;
	
	/**
	 * 目标数据源
	 */
	private TargetDataSourceManager townerDsManager;
	
	/**
	 * 是否是数据目标数据源
	 */
	private String isTargetDataSet;
	
	/**
	 * 树
	 */
	private ReportTreeView treeView;
	
	/**
	 * 数据集数量
	 */
	private int dataSetRecords;
	
	/**
	 * 子数据集
	 */
	private List<IReportDataSet> subDatasetList;
	
	/**
	 * 历史记录
	 */
	private List<Map> targetHistoryRecords;
	/**
	 * AOE数据集和对应的aopDataset 关联关系   key:数据集名称 value：数据集数据对象
	 */
	private Map<String,List> aopDatasetMap ;



	@Override
	public Map<String, List> getAopDatasetMap() {
		return aopDatasetMap;
	}

	@Override
	public void setAopDatasetMap(Map<String, List> aopDatasetMap) {
		this.aopDatasetMap = aopDatasetMap;
	}

	@Override
	public List<Map> getTargetHistoryRecords() {
		return targetHistoryRecords;
	}

	@Override
	public void setTargetHistoryRecords(List<Map> targetHistoryRecords) {
		this.targetHistoryRecords = targetHistoryRecords;
	}

	@Override
	public List<IReportDataSet> getSubDatasetList() {
		return subDatasetList;
	}

	@Override
	public void setSubDatasetList(List<IReportDataSet> subDatasetList) {
		this.subDatasetList = subDatasetList;
	}

	@Override
	public String getDataSetAlias() {
		// A null or empty own alias falls back to the owner manager's alias; with neither, the
		// result is null.
		if(dataSetAlias!= null && !dataSetAlias.equals("")){
			return dataSetAlias;
		}else{
			if(ownerDsManager != null){
				return ownerDsManager.getDsAlias();
			}
		}
		return null;
	}

	@Override
	public int getDataSetRecords() {
		return dataSetRecords;
	}

	@Override
	public void setDataSetRecords(int dataSetRecords) {
		this.dataSetRecords = dataSetRecords;
	}

	public ReportTreeView getTreeView() {
		return treeView;
	}

	public void setTreeView(ReportTreeView treeView) {
		this.treeView = treeView;
	}

	@Override
	public String getIsTargetDataSet() {
		return isTargetDataSet;
	}

	@Override
	public void setIsTargetDataSet(String isTargetDataSet) {
		this.isTargetDataSet = isTargetDataSet;
	}

	@Override
	public TargetDataSourceManager getTownerDsManager() {
		return townerDsManager;
	}

	@Override
	public void setTownerDsManager(TargetDataSourceManager townerDsManager) {
		this.townerDsManager = townerDsManager;
	}

	@Override
	public void setDataSetAlias(String dataSetAlias) {
		this.dataSetAlias = dataSetAlias;
	}

	@Override
	public DataSourceManager getOwnerDsManager() {
		return ownerDsManager;
	}

	@Override
	public void setOwnerDsManager(DataSourceManager ownerDsManager) {
		this.ownerDsManager = ownerDsManager;
	}

	@Override
	public void setResultList(List<IReportRecord> resultList) {
		this.resultList = resultList;
	}
	
	@Override
	public List<IReportRecord> getResultList() {
		return resultList;
	}

	@Override
	public void setMetaData(IDataSetMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the fieldNameMapIndex
	 */
	public Map<Integer,String> getFieldNameMapIndex() {
		return fieldNameMapIndex;
	}

	@Override
	public void setFieldNameMapIndex(Map<Integer,String> fieldNameMapIndex) {
		this.fieldNameMapIndex = fieldNameMapIndex;
	}

	@Override
	public void addRecord(IReportRecord record){
		// The index equals the list size before the add, so with 3 records the new one gets 2. It
		// matches the record's position only while records are added here and none are removed.
		record.setRecordIndex(resultList.size());
		record.setReportDataSet(this);
		resultList.add(record);
	}

	@Override
	//if not hasnext here return null;
	public IReportRecord next() {
		// Returns null at the end instead of throwing, so callers loop while hasNext() is true or
		// until null.
		if(!hasNext()){
			return null;
		}

		IReportRecord record = resultList.get(currPoint);
		currPoint++;
		return record;
	}
	
	@Override
	public boolean hasNext() {
		if(resultList==null){
			return false;
		}
		
		if(currPoint>=resultList.size()){
			return false;
		}
		
		return true;
	}

	//如果取上一条记录失败，返回NULL
	@Override
	public IReportRecord prev() {
		//在起点了，没有上一条数据
		if(currPoint<=0){
			return null;
		}
		
		// Reads the element just before the cursor without moving it. After next() has returned
		// record 3 the cursor is 4, so this returns record 3 again.
		return resultList.get(currPoint-1);
	}
	
	@Override
	public IReportRecord last() {
		if(resultList.size()>0){
			return resultList.get(resultList.size() - 1);
		}
		return null;
	}
	
	@Override
	public IReportRecord first() {
		return resultList.get(0);
	}

	@Override
	public IReportRecord relative(int position) {
		// The cursor moves first. If it lands past the end, the last record is returned but the
		// cursor stays beyond it, so hasNext() then reports false. With 5 records and cursor 3,
		// relative(4) sets the cursor to 7 and returns record 4.
		currPoint += position;
		if(currPoint>=resultList.size())
			return last();
		return resultList.get(currPoint);
	}

	//go to the record
	@Override
	public IReportRecord absolute(int position) {
		// Clamps the same way as relative: absolute(9) on 5 records returns record 4 and leaves
		// the cursor at 9.
		currPoint = position;
		if(currPoint>=resultList.size())
			return last();
		return resultList.get(currPoint);
	}

	@Override
	public IDataSetMetaData getMetaData() {
		return this.metaData;
	}

	@Override
	public Map<Integer,String> getFieldMapIndex() {
		return fieldNameMapIndex;
	}

	public ReportDataSet getSubDataSet(int fromIndex,int toIndex){
		// The slice shares the field index, metadata, owner manager and script tree with this set.
		// Alias, target settings, tree view and record count are left unset.
		ReportDataSet copyReportDataSet = new ReportDataSet();
		copyReportDataSet.setFieldNameMapIndex(fieldNameMapIndex);
		copyReportDataSet.setMetaData(metaData);
		copyReportDataSet.setOwnerDsManager(this.ownerDsManager);
		copyReportDataSet.setReportScriptTree(this.reportScriptTree);
		
		if(fromIndex<0)
			fromIndex = 0;
		if(toIndex>resultList.size())
			toIndex = resultList.size();
		
		// subList's end is exclusive. With 10 records, (2, 20) clamps toIndex to 10 and yields
		// records 2 to 9. The result is a view over this list, not a copy.
		copyReportDataSet.setResultList(resultList.subList(fromIndex, toIndex));
		return copyReportDataSet;
	}
	
	@Override
	public Tree.TopLevel getReportScriptTree() {
		return reportScriptTree;
	}
	@Override
	public void setReportScriptTree(Tree.TopLevel reportScriptTree) {
		this.reportScriptTree = reportScriptTree;
	}

	
	@Override
	public ReportFieldPoint getCell(String coordinate) {
		ReportFieldPoint point = null;
		String[] coordinateXY = FormulaHelper.getCoordinateXY(coordinate);
		if(resultList!=null){
			// The first coordinate part is parsed as the row index; a non-numeric part throws
			// NumberFormatException.
			int rowIndex = new Integer(coordinateXY[0]).intValue();
			if(resultList.size()>rowIndex){
				IReportRecord record = (IReportRecord)resultList.get(rowIndex);
				// The record is looked up with the whole coordinate string as the field name,
				// which matches how addCellNode stores it.
				point = (ReportFieldPoint)record.get(coordinate);
			}
		}
		// A missing row or cell yields an empty point, so getCell never returns null and get
		// returns that empty point's display value.
		if(point==null)
			point = new ReportFieldPoint();
		return point;
	}
	
	@Override
	public Object get(String coordinate){
		ReportFieldPoint point = getCell(coordinate);
		if(point!=null)
			return point.getDisp();
		return null;
	}

	@Override
	public void addCellNode(String coordinate,Object value, Object cellNode,Object rowBean, boolean appendLastRow) {
		String[] coordinateXY = FormulaHelper.getCoordinateXY(coordinate);
		if(resultList!=null){
			int rowIndex = new Integer(coordinateXY[0]).intValue();
			// Pads with empty records until rowIndex exists. With 2 records and rowIndex 4, the
			// loop runs for i = 0..2, adds 3 records and makes the size 5.
			if(resultList.size()<=rowIndex){
				int rows = resultList.size();
				for(int i =0;i<=(rowIndex-rows);i++){
					addRecord(new ReportRecord());
				}
				IReportRecord record  = getRecord(rowIndex);
				// In the padded case appendLastRow is ignored, and a fresh point replaces any
				// existing one.
				record.addValue(coordinate, value, cellNode);
				//对于从节点取值的默认一行生成一个record，因此，生成的bean对象也应该放在一行中
				if(rowBean!=null)
					record.setWrapRowBean(rowBean);
				return;
			}
			IReportRecord record = null;
			// appendLastRow writes into the last record regardless of rowIndex.
			if(appendLastRow)
				record = (IReportRecord)resultList.get(resultList.size()-1);
			else
				record = (IReportRecord)resultList.get(rowIndex);
			// Unlike the padded case, an existing point is reused, so only its display value and
			// origin change and its other properties are kept.
			ReportFieldPoint point = (ReportFieldPoint)record.get(coordinate);
			if(point==null)
				point = new ReportFieldPoint();
			point.setDisp(value);
			point.setOrigin(cellNode);
			record.addFieldValue(coordinate, point);
			if(rowBean!=null)
				record.setWrapRowBean(rowBean);
		}
	}

	@Override
	public IReportRecord getRecord(int rowIndex) {
		// Out-of-range indexes give null rather than an exception.
		if(getResultList()!=null&&getResultList().size()>rowIndex){
			return getResultList().get(rowIndex);
		}
		return null;
	}

}
