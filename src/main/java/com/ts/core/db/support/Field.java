/*
 * Mutable description of one query-result column and an IField implementation. It holds the
 * column's position, names, table, Java class name, type, size, precision, scale and flag values,
 * plus an optional reference to a ResultSetMetaData. All numeric members are boxed, so unset ones
 * read as null. It carries no logic beyond accessors and a shallow clone.
 */
package com.ts.core.db.support;

import com.ts.core.api.json.annotation.JSONNode;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.db.service.IField;

import java.sql.ResultSetMetaData;

/**
 * 查询结果的一个字段
 */
public class Field implements IField {

	/**
	 * Boxed Integer, so a field built without an index reports null instead of 0.
	 */
	private Integer fieldIndex;
	private String id;
	private String fieldName;
	private String fieldAliasName;
	private String tableAliasName;
	private String tableName;
	private String className;
	private Integer precision;
	private Integer displaySize;
	private String fieldType;
	private Integer scale;
	private Integer isNullable;
	private Integer isAutoIncrement;
	private String fieldLabel;
	@JSONNode(isCastJson = false)
	@XMLNode(isCastXml = false)
	private ResultSetMetaData metaData;

	public Integer getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(Integer fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getTableAliasName() {
		return tableAliasName;
	}

	public void setTableAliasName(String tableAliasName) {
		this.tableAliasName = tableAliasName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Integer getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(Integer displaySize) {
		this.displaySize = displaySize;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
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

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public ResultSetMetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(ResultSetMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Object.clone copies fields one by one, so a clone shares its metaData object and strings
	 * with the original; it throws CloneNotSupportedException unless Field is Cloneable, which
	 * here can only come through IField.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
