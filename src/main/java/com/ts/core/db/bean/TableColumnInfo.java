/*
 * Serializable holder for the description of one table or result column: position, owning table,
 * name and alias, type name, class name, display size, precision, scale and two flag-like
 * integers. Every field is a boxed type, so a value that was never set reads back as null rather
 * than zero. FieldSchema extends this class without adding members and so has the same shape.
 */
package com.ts.core.db.bean;

import java.io.Serializable;

/**
 * 表字段信息
 */
public class TableColumnInfo implements Serializable {

	/**
	 * Boxed so that null can mark a position that was never filled in; no base for the index is
	 * fixed here.
	 */
	private Integer fieldIndex;
	private String tableName;
	private String fieldName;
	private String fieldAliasName;
	private String fieldType;
	private String className;
	private Integer displaySize;
	private Integer precision;
	private Integer scale;
	/**
	 * Kept as Integer rather than boolean, so null is possible as a third state beside whatever
	 * numeric codes a caller stores.
	 */
	private Integer isNullable;
	private Integer isAutoIncrement;

	public Integer getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(Integer fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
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

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(Integer displaySize) {
		this.displaySize = displaySize;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public Integer getIsNullable() {
		return isNullable;
	}

	public void setIsNullable(Integer isNullable) {
		this.isNullable = isNullable;
	}

	public Integer getIsAutoIncrement() {
		return isAutoIncrement;
	}

	public void setIsAutoIncrement(Integer isAutoIncrement) {
		this.isAutoIncrement = isAutoIncrement;
	}
}
