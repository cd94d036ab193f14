/*
 * Serializable holder of one report's layout state, with no logic beyond plain getters and
 * setters: integer counters for rows, columns, a row index and a level, lists of field beans and
 * node records, a table rule, and several string settings. Each getter returns the stored
 * reference itself, and each setter keeps the caller's object. Lists read from here and changed
 * elsewhere therefore change this view's state too.
 */
package com.ts.core.report.bean;

import java.util.ArrayList;
import java.util.List;

public class ReportTreeView implements java.io.Serializable {
	/**
	 * Raw, untyped list, so nothing here limits what its elements are. It starts empty, so
	 * getNodes returns null only after setNodes(null).
	 */
	private List nodes = new ArrayList();
	/**
	 * Rows, columns and rowIndex start at 0 rather than null, so callers may unbox them before any
	 * setter runs. Level has no default and stays null until set.
	 */
	private Integer rows = 0 ;
	private Integer cols = 0 ;
	/**
	 * Unlike the lists initialised below, this nested list of field rules and tableList stay null
	 * until set, so callers must check for null before iterating.
	 */
	private List<List<SourceFieldRuleBean>> tableHeadList;
	private List<BaseFieldBean> leafNodes = new ArrayList<BaseFieldBean>();
	private List<BaseFieldBean> hideNodes = new ArrayList<BaseFieldBean>();//隐藏的字段
	private List<ReportTreeNodeRecord> tableList;
	private SourceTableRuleBean table;
	private Integer level;
	private Integer rowIndex = 0;
	private String filterNotDisplayItem;
	private String enableHiddenItem;
	private String filterRefTemplate;
	/**
	 * Left null until set; the array is stored and returned as given, with no copy.
	 */
	private String[] cellCoordinateYs;
	private List<ReportTreeNodeRecord> cellCoordinateList = new ArrayList<ReportTreeNodeRecord>();
	private String dataGridColumnList;//datagrid的列集合
	
	
	public SourceTableRuleBean getTable() {
		return table;
	}
	public void setTable(SourceTableRuleBean table) {
		this.table = table;
	}
	public List getNodes() {
		return nodes;
	}
	public void setNodes(List nodes) {
		this.nodes = nodes;
	}
	public Integer getRows() {
		return rows;
	}
	public void setRows(Integer rows) {
		this.rows = rows;
	}
	public Integer getCols() {
		return cols;
	}
	public void setCols(Integer cols) {
		this.cols = cols;
	}
	public List<List<SourceFieldRuleBean>> getTableHeadList() {
		return tableHeadList;
	}
	public void setTableHeadList(List<List<SourceFieldRuleBean>> tableHeadList) {
		this.tableHeadList = tableHeadList;
	}
	public List<BaseFieldBean> getLeafNodes() {
		return leafNodes;
	}
	public void setLeafNodes(List<BaseFieldBean> leafNodes) {
		this.leafNodes = leafNodes;
	}
	public List<ReportTreeNodeRecord> getTableList() {
		return tableList;
	}
	public void setTableList(List<ReportTreeNodeRecord> tableList) {
		this.tableList = tableList;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(Integer rowIndex) {
		this.rowIndex = rowIndex;
	}
	public String getFilterNotDisplayItem() {
		return filterNotDisplayItem;
	}
	public void setFilterNotDisplayItem(String filterNotDisplayItem) {
		this.filterNotDisplayItem = filterNotDisplayItem;
	}
	public String getFilterRefTemplate() {
		return filterRefTemplate;
	}
	public void setFilterRefTemplate(String filterRefTemplate) {
		this.filterRefTemplate = filterRefTemplate;
	}
	public String[] getCellCoordinateYs() {
		return cellCoordinateYs;
	}
	public void setCellCoordinateYs(String[] cellCoordinateYs) {
		this.cellCoordinateYs = cellCoordinateYs;
	}
	public List<ReportTreeNodeRecord> getCellCoordinateList() {
		return cellCoordinateList;
	}
	public void setCellCoordinateList(List<ReportTreeNodeRecord> cellCoordinateList) {
		this.cellCoordinateList = cellCoordinateList;
	}
	public List<BaseFieldBean> getHideNodes() {
		return hideNodes;
	}
	public void setHideNodes(List<BaseFieldBean> hideNodes) {
		this.hideNodes = hideNodes;
	}
	public String getDataGridColumnList() {
		return dataGridColumnList;
	}
	public void setDataGridColumnList(String dataGridColumnList) {
		this.dataGridColumnList = dataGridColumnList;
	}
	public String getEnableHiddenItem() {
		return enableHiddenItem;
	}
	public void setEnableHiddenItem(String enableHiddenItem) {
		this.enableHiddenItem = enableHiddenItem;
	}
	
}
