/*
 * Holds one query result: the column descriptors, the row records with their positions, column and
 * row counts, and the JDBC metadata. The counts and the lists are set independently, so
 * columnCount and rows are not derived from fields or records.
 */
package com.ts.core.db.support;

import com.ts.core.api.json.annotation.JSONNode;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.db.service.IDataSet;
import com.ts.core.db.service.IField;
import com.ts.core.db.service.IRecord;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

public class DataSet implements IDataSet {

	private java.util.List<IField> fields;
	/**
	 * Starts as an empty list so addRecord works before any setRecords call; fields, by contrast,
	 * stays null until it is set.
	 */
	private java.util.List<IRecord> records = new ArrayList<IRecord>();
	private Integer columnCount;
	private java.lang.Integer rows;
	@JSONNode(isCastJson = false)
	@XMLNode(isCastXml = false)
	private ResultSetMetaData metaData;
	private String dataSetNote;

	@Override
	public String getDataSetNote() {
		return dataSetNote;
	}

	@Override
	public void setDataSetNote(String dataSetNote) {
		this.dataSetNote = dataSetNote;
	}

	@Override
	public java.lang.Integer getRows() {
		return rows;
	}

	@Override
	public void setRows(java.lang.Integer rows) {
		this.rows = rows;
	}

	@Override
	public java.sql.ResultSetMetaData getMetaData() {
		return metaData;
	}

	@Override
	public void setMetaData(ResultSetMetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * 获取字段总个数
	 */
	@Override
	public Integer getColumnCount() {
		return columnCount;
	}

	/**
	 * 设置字段总个数
	 */
	@Override
	public void setColumnCount(Integer columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * 设置字段列的元素属性
	 */
	@Override
	public void setFields(java.util.List<IField> fields) {
		this.fields = fields;
	}

	/**
	 * 设置行元素的属性
	 */
	@Override
	public void setRecords(java.util.List<IRecord> records) {
		this.records = records;
	}

	/**
	 * 获取字段列的集合
	 */
	@Override
	public java.util.List<IField> getFields() {
		return fields;
	}

	/**
	 * 获取行的对象集合
	 */
	@Override
	public java.util.List<IRecord> getRecords() {
		return records;
	}

	/**
	 * 添加行属性元素
	 *
	 * @param record
	 */
	@Override
	public void addRecord(IRecord record) {
		// Null records are ignored. Each record gets its 0-based position, which is the list size
		// before adding, so the first is 0; after setRecords, the indexes continue from the new
		// list's size.
		if (record != null) {
			record.setRecordIndex(records.size());
			this.records.add(record);
		}
	}
}
