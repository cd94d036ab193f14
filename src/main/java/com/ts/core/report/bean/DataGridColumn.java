/*
 * Serializable bean describing one data grid column. It holds the field binding and header title,
 * the width and header spans, display flags, a formatter name, the column position and freezing,
 * and report-side metadata such as field id, data type, alias and read-only status. It stores
 * values only and has no logic.
 */
package com.ts.core.report.bean;

import java.util.Map;

/**
 * datagrid的一列(easyui column)，属性名即json的键
 */
public class DataGridColumn implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private String title;
	private Integer width;
	/**
	 * The header cell spans are Integer, so they stay null when a column spans nothing; the same
	 * holds for width.
	 */
	private Integer rowspan;
	private Integer colspan;
	private String formatter;//格式化js函数名
	/**
	 * A Boolean wrapper rather than a primitive, so hidden can stay unset (null) instead of
	 * forcing false; checkbox works the same way.
	 */
	private Boolean hidden;
	private Boolean checkbox;
	/**
	 * A nullable Integer position, so readers must check it before unboxing.
	 */
	private Integer colIndex;
	/**
	 * Per the note, the text "1" marks a column that carries data; any other value is stored
	 * unchanged and nothing here checks it.
	 */
	private String leafNode;//"1"数据列
	private String frozenColumn;
	private String fieldId;
	private String dataType;
	private String dataOptions;
	/**
	 * Raw map of extra column attributes; untyped, so readers must cast.
	 */
	private Map customProperty;
	private String alias;
	private String readonlyStatus;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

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

	public String getFormatter() {
		return formatter;
	}

	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(Boolean checkbox) {
		this.checkbox = checkbox;
	}

	public Integer getColIndex() {
		return colIndex;
	}

	public void setColIndex(Integer colIndex) {
		this.colIndex = colIndex;
	}

	public String getLeafNode() {
		return leafNode;
	}

	public void setLeafNode(String leafNode) {
		this.leafNode = leafNode;
	}

	public String getFrozenColumn() {
		return frozenColumn;
	}

	public void setFrozenColumn(String frozenColumn) {
		this.frozenColumn = frozenColumn;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
	}

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getReadonlyStatus() {
		return readonlyStatus;
	}

	public void setReadonlyStatus(String readonlyStatus) {
		this.readonlyStatus = readonlyStatus;
	}
}
