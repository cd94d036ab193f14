/*
 * Exposes column metadata for a report data set from one of two sources: a JDBC ResultSetMetaData,
 * which wins whenever it is set, or else a list of SourceFieldRuleBean entries. Each accessor
 * checks the JDBC source first, then the field list, then returns a fixed default. A SQLException
 * is printed and turned into a default value instead of being rethrown, so callers never see the
 * exception. Some accessors have no field-list branch and report only JDBC-derived facts.
 */
package com.ts.core.report.impl;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.exception.ReportException;
import com.ts.core.report.intf.IDataSetMetaData;
import com.ts.core.util.StringUtils;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Both sources are set through setters with no constructor, so a fresh instance answers every
 * query with its defaults until one is set.
 */
public class DataSetMetaDate implements IDataSetMetaData {

	private ResultSetMetaData dbMetaData;

	private List<SourceFieldRuleBean> reportFields;

	/**
	 * Reads only the field list, even when JDBC metadata is present; the index is a zero-based
	 * list position and must be below the list size, or List.get throws.
	 */
	public SourceFieldRuleBean getColumnReportField(int column) throws ReportException {
		if (reportFields != null) {
			return reportFields.get(column);
		}
		return null;
	}

	public List<SourceFieldRuleBean> getReportFields() {
		return reportFields;
	}

	public void setReportFields(List<SourceFieldRuleBean> reportFields) {
		this.reportFields = reportFields;
	}

	public ResultSetMetaData getDbMetaData() {
		return dbMetaData;
	}

	public void setDbMetaData(ResultSetMetaData dbMetaData) {
		this.dbMetaData = dbMetaData;
	}

	/**
	 * With JDBC metadata this returns the driver's column name; otherwise the list entry's alias
	 * when StringUtils.isNoValue does not flag it, else its plain field name.
	 */
	public String getColumnName(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnName(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else if (reportFields != null) {
			if (StringUtils.isNoValue(reportFields.get(column).getFieldAliasName())) {
				return reportFields.get(column).getFieldName();
			} else {
				return reportFields.get(column).getFieldAliasName();
			}

		}
		return null;
	}

	public String getColumnLable(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnLabel(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else if (reportFields != null) {
			// The field list fills the label from the display-label property, independent of the
			// alias used by getColumnName.
			return reportFields.get(column).getDisplayLable();
		}
		return null;
	}

	public int getColumnCount() throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnCount();
			} catch (SQLException e) {
				e.printStackTrace();
				return 0;
			}
		} else if (reportFields != null) {
			// In list mode the count is the number of field rules, so valid positions run from 0
			// to size minus one.
			return reportFields.size();
		}
		return 0;
	}

	/**
	 * Returns -1 when there is no JDBC metadata and 0 when the driver call fails, letting a caller
	 * tell "no source" from "lookup failed".
	 */
	public int getPrecision(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getPrecision(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return 0;
			}

		}
		return -1;
	}

	/**
	 * Uses the same -1 / 0 split as getPrecision, with the null test written the other way round.
	 */
	public int getScale(int column) throws ReportException {
		if (getDbMetaData() == null) {
			return -1;
		} else {
			try {
				return getDbMetaData().getScale(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}
	
	/**
	 * -1 means no JDBC metadata; 0 comes from a failed driver call, not from a type read out of
	 * it.
	 */
	public int getColumnType(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnType(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return -1;
	}

	public String getTableName(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getTableName(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else if (reportFields != null) {
			return reportFields.get(column).getTableName();
		}
		return null;
	}

	public boolean isAutoIncrement(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().isAutoIncrement(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean isCurrency(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().isCurrency(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * -1 lies outside the JDBC nullability constants (columnNoNulls 0, columnNullable 1,
	 * columnNullableUnknown 2), so it marks both a missing source and a failed lookup.
	 */
	public int isNullable(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().isNullable(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return -1;
	}

	public boolean isReadOnly(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().isReadOnly(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean isWritable(int column) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().isWritable(column);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public String getColumnClassName(int i) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnClassName(i);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else if (reportFields != null) {
			// In list mode this and getColumnTypeName return the same data-type string.
			return reportFields.get(i).getDataType();
		}
		return null;
	}

	public String getColumnTypeName(int i) throws ReportException {
		if (getDbMetaData() != null) {
			try {
				return getDbMetaData().getColumnTypeName(i);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else if (reportFields != null) {
			return reportFields.get(i).getDataType();
		}
		return null;
	}

}
