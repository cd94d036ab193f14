/*
 * Holds the layout and options of one report grid: column header rows, frozen columns, data rows,
 * footer, paging and selection flags, tree settings and a free-form custom property map. A new
 * instance defaults reportType to the datagrid constant's name, nowrap to true and customProperty
 * to an empty map. clone gives a shallow copy, so both copies share the same lists and the same
 * custom property map. copyTemplateData fills only the settings this instance leaves unset from a
 * template grid, so values set on this instance take priority over the template's.
 */
package com.ts.core.report.bean;

import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Datagrid结构
 * 
 * 
 */
public class ReportDatagrid implements java.io.Serializable,Cloneable{
	private String dataGridColumnList;// 对应后台的Column字段ReportDatagridColumnList
	/**
	 * Outer list holds header rows and each inner list holds that row's column entries; this class
	 * does not fix the element types.
	 */
	private List<List> columns;// 字段名除去id,Here is a two-layer structure
	private List<List> frozenColumns;
	private List rows;
	private String tableId;
	private String loadMsg; // 请等待,数据加载中
	private Boolean fitColumns;//自适应列宽
	private Boolean rownumbers;//行号
	private Boolean singleSelect;//单选
	private String canCheckbox;//可被选择
	private Boolean pagination;//分页
	private String toolbar;
	private Integer total;
	private String dataOptions;
	//报表类型(datagrid/treegrid/combotree)
	private String reportType = ReportConstant.reportType.datagrid.name();
	private String idField;
	private String treeField;
	private Integer pageSize;
	private String expandAll;
	private Boolean nowrap=true;
	private Integer leafCols;
	private java.util.List footer;
	/**
	 * Starts as an empty HashMap, so copyTemplateData takes its key-merge branch unless a caller
	 * has set this to null.
	 */
	private Map customProperty = new HashMap();
	
	/**
	 * Object.clone copies fields one by one, so lists, maps and the custom property map are shared
	 * with the original. The default instance built first is returned only if super.clone throws.
	 */
	public Object clone(){
		ReportDatagrid o=new ReportDatagrid();
		try {
			o = (ReportDatagrid)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public Integer getLeafCols() {
		return leafCols;
	}

	public void setLeafCols(Integer leafCols) {
		this.leafCols = leafCols;
	}

	public Boolean getNowrap() {
		return nowrap;
	}

	public void setNowrap(Boolean nowrap) {
		this.nowrap = nowrap;
	}

	public java.util.List getFooter() {
		return footer;
	}

	public void setFooter(java.util.List footer) {
		this.footer = footer;
	}

	public String getExpandAll() {
		return expandAll;
	}

	public void setExpandAll(String expandAll) {
		this.expandAll = expandAll;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getTreeField() {
		return treeField;
	}

	public void setTreeField(String treeField) {
		this.treeField = treeField;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getCanCheckbox() {
		return canCheckbox;
	}

	public void setCanCheckbox(String canCheckbox) {
		this.canCheckbox = canCheckbox;
	}

	public String getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public String getToolbar() {
		return toolbar;
	}

	public void setToolbar(String toolbar) {
		this.toolbar = toolbar;
	}

	public List<List> getFrozenColumns() {
		return frozenColumns;
	}

	public void setFrozenColumns(List<List> frozenColumns) {
		this.frozenColumns = frozenColumns;
	}

	public String getLoadMsg() {
		return loadMsg;
	}

	public void setLoadMsg(String loadMsg) {
		this.loadMsg = loadMsg;
	}

	public Boolean getFitColumns() {
		return fitColumns;
	}

	public void setFitColumns(Boolean fitColumns) {
		this.fitColumns = fitColumns;
	}

	public Boolean getRownumbers() {
		return rownumbers;
	}

	public void setRownumbers(Boolean rownumbers) {
		this.rownumbers = rownumbers;
	}

	public Boolean getSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(Boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public Boolean getPagination() {
		return pagination;
	}

	public void setPagination(Boolean pagination) {
		this.pagination = pagination;
	}

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}

	public String getDataGridColumnList() {
		return dataGridColumnList;
	}

	public void setDataGridColumnList(String dataGridColumnList) {
		this.dataGridColumnList = dataGridColumnList;
	}

	public List<List> getColumns() {
		return columns;
	}

	public void setColumns(List<List> columns) {
		this.columns = columns;
	}

	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	
	/**
	 * A null source does nothing. Each listed setting is copied only when this grid's value is
	 * null or counts as empty under StringUtils.isNoValue. Columns, rows, ids, reportType, tree
	 * fields, footer and the other settings it does not list are never taken from the source.
	 */
	public void copyTemplateData(ReportDatagrid source) {
		if (source==null) {
			return;
		}
		//message
		if (StringUtils.isNoValue(this.getLoadMsg())) {
			this.setLoadMsg(source.getLoadMsg());			
		}
		if (this.getFitColumns()==null) {
			this.setFitColumns(source.getFitColumns());			
		}
		if (this.getRownumbers()==null) {
			this.setRownumbers(source.getRownumbers());			
		}
		if (this.getSingleSelect()==null) {
			this.setSingleSelect(source.getSingleSelect());
		}
		if (this.getPagination()==null) {
			this.setPagination(source.getPagination());
		}
		if (StringUtils.isNoValue(this.getDataOptions())) {
			this.setDataOptions(source.getDataOptions());
		}
		if (StringUtils.isNoValue(this.getToolbar())) {
			this.setToolbar(source.getToolbar());
		}
		// pageSize is an Integer, yet it is tested with isNoValue rather than a null check, so
		// whatever that helper treats as empty for a number also counts as unset.
		if (StringUtils.isNoValue(this.getPageSize())) {
			this.setPageSize(source.getPageSize());
		}
		if (this.getTotal()==null) {
			this.setTotal(source.getTotal());			
		}
		// When this map is null it gets a new HashMap filled from the source, so later puts on one
		// map do not reach the other; the stored values themselves are shared. Otherwise only
		// missing keys are added: with this {a=1} and source {a=2, b=3} the result is {a=1, b=3}.
		if (this.getCustomProperty()==null) {
			if (source.getCustomProperty()!=null) {
				this.setCustomProperty(new HashMap());
				this.getCustomProperty().putAll(source.getCustomProperty());
			}
		} else if (source.getCustomProperty()!=null){
			Iterator iter = source.getCustomProperty().keySet().iterator();
			while(iter.hasNext()){
				Object key=iter.next();
				if (!this.getCustomProperty().containsKey(key)) {
					this.getCustomProperty().put(key, source.getCustomProperty().get(key));
				}
			}
		}
	}
}
