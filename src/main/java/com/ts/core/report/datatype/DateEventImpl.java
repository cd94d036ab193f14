/*
 * Builds SQL condition fragments for date-typed report query fields. buildQueryConditionSql sends
 * date and dateReport controls to the range builder and all other control kinds to the
 * single-value builder. Both builders take the field expression, leading text and submitted value
 * from WebComponentUtil.buildConditionSqlBeforeEvent. They wrap values in single quotes and append
 * the text from buildConditionSqlAfterEvent.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.WebComponentUtil;
import com.ts.core.util.StringUtils;

public class DateEventImpl implements IDataTypeIntf {
	public DataTypeConstant getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeConstant dataType) {
		this.dataType = dataType;
	}

	/**
	 * Default type reported by getDataType; setDataType can replace it.
	 */
	private DataTypeConstant dataType = DataTypeConstant.dtDate;

	private String formatCondi(String controlValue) {
		String[] str = controlValue.split(",");
		StringBuffer sb = new StringBuffer("");
		if (str.length <= 1)
			return new StringBuilder("='").append(controlValue).append("'").toString();
		else {
			sb.append(" in (");
			for (int i = 0; i < str.length; i++) {
				String v = str[i];
				if (v.trim().indexOf("'") != 0)
					sb.append("'");
				sb.append(v);
				if (v.trim().lastIndexOf("'") != v.trim().length() - 1)
					sb.append("'");
			}
			sb.append(") ");
		}
		return sb.toString();
	}

	/**
	 * Doubles each single quote, so a value such as it's becomes it''s inside a quoted literal;
	 * null stays null.
	 */
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private String buildSingleQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		// A null result from the before-event call means no condition is built, and the caller
		// receives null rather than an empty string.
		if (results == null)
			return null;
		String fieldSql = results[2];
		String queryFieldName = results[1];
		String controlValue = results[3];
		fieldSql = new StringBuilder(String.valueOf(fieldSql)).append(queryFieldName).toString();
		// Unless the ignore-empty flag is exactly "0", an empty value drops the condition; with
		// "0" the field is compared to an empty quoted string.
		if (!("0")
				.equals(webComponent.getReportField().getIsIgnoreEmptyValue())
				&& StringUtils.isNoValue(controlValue))
			return "";
		if (StringUtils.isNoValue(webComponent.getReportField()
				.getConditinSymbol())) {
			// With no condition symbol the field is tested for equality, e.g. value x gives
			// field='x'.
			fieldSql = new StringBuilder(String.valueOf(fieldSql)).append("='")
					.append(escapeSql(controlValue)).append("'").toString();
		} else {
			ConditionSymbolConstant conditionSymbol = ConditionSymbolConstant
					.getConditionSymbol(webComponent.getReportField()
							.getConditinSymbol());
			// For in and not in, the value goes through castInRightExpAslegalExp with the date
			// type rather than through escapeSql.
			if (conditionSymbol.equals(ConditionSymbolConstant.in)) {
				fieldSql = new StringBuilder(String.valueOf(fieldSql))
						.append(ConditionSymbolConstant.in.getSymbol())
						.append(" (").append(WebComponentUtil.castInRightExpAslegalExp(controlValue, DataTypeConstant.dtDate)).append(")")
						.toString();
			} else if (conditionSymbol.equals(ConditionSymbolConstant.notIn)) {
				fieldSql = new StringBuilder(String.valueOf(fieldSql))
						.append(ConditionSymbolConstant.notIn.getSymbol())
						.append(" (").append(WebComponentUtil.castInRightExpAslegalExp(controlValue, DataTypeConstant.dtDate)).append(")")
						.toString();
			} else if (conditionSymbol.getSymbolConditionControlNum() == 2) {
				fieldSql = new StringBuilder(String.valueOf(fieldSql)).append("='")
						.append(escapeSql(controlValue)).append("'").toString();
			} else {
				// Match and not match reduce to equality; any other symbol is written before the
				// quoted value, e.g. >= with x gives field>='x'.
				String[] aa = { ConditionSymbolConstant.match.getSymbol(),
						ConditionSymbolConstant.notMatch.getSymbol() };
				boolean exist = StringUtils.existArray(aa, webComponent
						.getReportField().getConditinSymbol());
				if (exist)
					fieldSql = new StringBuilder(String.valueOf(fieldSql)).append("='")
							.append(escapeSql(controlValue)).append("'").toString();
				else
					fieldSql = new StringBuilder(String.valueOf(fieldSql))
							.append(webComponent.getReportField()
									.getConditinSymbol())
							.append("'")
							.append(escapeSql(controlValue)).append("'").toString();
			}
		}
		fieldSql = new StringBuilder(String.valueOf(fieldSql)).append(
				WebComponentUtil.buildConditionSqlAfterEvent(webComponent)[0])
				.toString();
		return fieldSql;
	}

	private String buildScropeQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		if (results == null)
			return null;
		StringBuffer fieldSql = new StringBuffer(results[2]);
		String queryFieldName = results[1];
		String controlName = results[0];

		// The start and end values come from the request context under the second and third names
		// derived from the control name.
		String[] controlNames = QueryControlKindConstant.date
				.getQueryConditionControlNames(controlName);
		String startValue = (String) webComponent.getContextMap().get(
				controlNames[1]);
		String endValue = (String) webComponent.getContextMap().get(
				controlNames[2]);
		// When the ignore-empty flag is not "0" and both bounds are empty, the single value serves
		// as both bounds, giving between 'x' and 'x'; if that value is empty too, the condition is
		// dropped.
		if (!("0").equals(webComponent.getReportField()
				.getIsIgnoreEmptyValue())) {
			if (StringUtils.isNoValue(startValue)
					&& StringUtils.isNoValue(endValue)) {
				if (StringUtils.isNoValue(results[3]))
					return "";
				startValue = results[3];
				endValue = results[3];
			}
		}
		startValue = escapeSql(startValue);
		endValue = escapeSql(endValue);
		// Both bounds give between, and one bound gives >= or <=. With no bound the leading text
		// is cleared too, so only the after-event text remains.
		if (!StringUtils.isNoValue(startValue)
				&& !StringUtils.isNoValue(endValue)) {
			fieldSql.append(queryFieldName).append(" between ");
			fieldSql.append(new StringBuilder(" '").append(startValue)
					.append("' and '").append(endValue).append("'").toString());
		} else if (!StringUtils.isNoValue(startValue))
			fieldSql.append(queryFieldName).append(
					new StringBuilder(" >='").append(startValue).append("' ")
							.toString());
		else if (!StringUtils.isNoValue(endValue))
			fieldSql.append(queryFieldName).append(
					new StringBuilder(" <='").append(endValue).append("' ")
							.toString());
		else
			fieldSql.setLength(0);
		String sql = WebComponentUtil.buildConditionSqlAfterEvent(webComponent)[0];
		fieldSql.append(sql);
		return fieldSql.toString();
	}

	/**
	 * Date and dateReport controls yield ranges; every other control kind is treated as a single
	 * value.
	 */
	public String buildQueryConditionSql(IWebComponentIntf webComponent) {
		QueryControlKindConstant queryControlKind = QueryControlKindConstant
				.getControlKind(webComponent.getReportField()
						.getQueryControlKind());
		if (queryControlKind.equals(QueryControlKindConstant.date) || queryControlKind.equals(QueryControlKindConstant.dateReport))
			return buildScropeQueryConditionSql(webComponent);
		else
			return buildSingleQueryConditionSql(webComponent);
	}

}
