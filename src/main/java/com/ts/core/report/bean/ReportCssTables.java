/*
 * Serializable holder of the CSS settings used by report pages: class strings for label cells,
 * input cells and a drop-down select button, a typed map of condition-table attributes, and a raw
 * map of component settings. All fields are null until set.
 */
package com.ts.core.report.bean;

import java.util.Map;

/**
 * 报表使用的样式表
 */
public class ReportCssTables implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String tdLabelCss;//标签单元格样式
	private String tdInputCss;//输入单元格样式
	private String downSelectTableButtonDownCss;
	private Map<String, String> conditionCss;//查询条件表格的属性
	/**
	 * Raw map. Per the note, keys are component names and values are JSON attribute text, but
	 * nothing here checks that.
	 */
	private Map webcomponentCss;//组件名->json属性

	public String getTdLabelCss() {
		return tdLabelCss;
	}

	public void setTdLabelCss(String tdLabelCss) {
		this.tdLabelCss = tdLabelCss;
	}

	public String getTdInputCss() {
		return tdInputCss;
	}

	public void setTdInputCss(String tdInputCss) {
		this.tdInputCss = tdInputCss;
	}

	public String getDownSelectTableButtonDownCss() {
		return downSelectTableButtonDownCss;
	}

	public void setDownSelectTableButtonDownCss(String downSelectTableButtonDownCss) {
		this.downSelectTableButtonDownCss = downSelectTableButtonDownCss;
	}

	public Map<String, String> getConditionCss() {
		return conditionCss;
	}

	public void setConditionCss(Map<String, String> conditionCss) {
		this.conditionCss = conditionCss;
	}

	public Map getWebcomponentCss() {
		return webcomponentCss;
	}

	public void setWebcomponentCss(Map webcomponentCss) {
		this.webcomponentCss = webcomponentCss;
	}
}
