/*
 * Serializable bean of the attributes shared by report UI elements: id, display name, CSS class
 * and style, data options, generated HTML, a status flag, a width and a map of extra tag
 * attributes. It has no logic beyond getters and setters.
 */
package com.ts.core.report.bean;

import java.util.Map;

/**
 * 报表界面元素(工具条按钮、分页按钮)的公共属性
 */
public class BaseReportUI implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;//显示名称
	private String className;
	private String style;
	private String dataOptions;
	private String htmlConent;//生成的html
	/**
	 * Per the field's note, only the text "0" means hidden; any other value, null included, is
	 * kept as given.
	 */
	private String status;//"0"隐藏
	private Integer width;
	/**
	 * Raw map, so keys and values are untyped and readers must cast them.
	 */
	private Map customProperty;//其它标签属性

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
	}

	public String getHtmlConent() {
		return htmlConent;
	}

	public void setHtmlConent(String htmlConent) {
		this.htmlConent = htmlConent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}
}
