/*
 * Column metadata for a report data set. It pairs a JDBC ResultSetMetaData with a list of
 * SourceFieldRuleBean field rules. The per-column queries take an int index and throw
 * ReportException instead of SQLException.
 */
package com.ts.core.report.intf;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.exception.ReportException;

import java.sql.ResultSetMetaData;
import java.util.List;

/**
 * 数据集合的Meta数据,描述数据集合的特征,包括字段数,字段名称,字段精度,字节长度等。
 * */
public interface IDataSetMetaData extends IMetaData {

	public String getColumnName(int index) throws ReportException;

	/**
	 * Uses the spelling getColumnLable.
	 */
	public String getColumnLable(int index) throws ReportException;

	public int getColumnCount() throws ReportException;

	/**
	 * Returns the field rule bound to the column at this index.
	 */
	public SourceFieldRuleBean getColumnReportField(int index) throws ReportException;

	public List<SourceFieldRuleBean> getReportFields();

	public void setReportFields(List<SourceFieldRuleBean> reportFields);

	/**
	 * Raw JDBC metadata stored alongside the field rules.
	 */
	public ResultSetMetaData getDbMetaData();

	public void setDbMetaData(ResultSetMetaData dbMetaData);

	public int getPrecision(int index) throws ReportException;

	public int getScale(int index) throws ReportException;

	public int getColumnType(int index) throws ReportException;

	public String getColumnTypeName(int index) throws ReportException;

	public String getTableName(int index) throws ReportException;

	public boolean isAutoIncrement(int index) throws ReportException;

	public boolean isCurrency(int index) throws ReportException;

	/**
	 * Returns an int rather than a boolean, like ResultSetMetaData.isNullable.
	 */
	public int isNullable(int index) throws ReportException;

	public boolean isReadOnly(int index) throws ReportException;

	public boolean isWritable(int index) throws ReportException;

	public String getColumnClassName(int index) throws ReportException;
}
