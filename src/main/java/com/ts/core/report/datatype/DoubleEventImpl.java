/*
 * Builds SQL condition fragments for numeric report query fields, writing values unquoted.
 * buildQueryConditionSql sends numeric controls to the range builder and all other control kinds
 * to the single-value builder. Each value is checked against a number pattern before it reaches
 * the SQL, and a value that fails raises IllegalArgumentException. Leading text, field expression
 * and trailing text come from the WebComponentUtil before and after events.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.WebComponentUtil;
import com.ts.core.util.StringUtils;

/**
 * 数值类型查询条件生成
 * 
 */
public class DoubleEventImpl implements IDataTypeIntf {

	public DataTypeConstant getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeConstant dataType) {
		this.dataType = dataType;
	}

	/**
	 * Default type reported by getDataType; setDataType can replace it.
	 */
	private DataTypeConstant dataType = DataTypeConstant.dtLong;

	/**
	 * One value becomes =v; a comma list becomes an in list, e.g. 1,2,3 gives  in (1,2,3).
	 */
	private String formatCondi(String controlValue) {
		String[] str = controlValue.split(",");
		StringBuffer sb = new StringBuffer("");
		if (str.length <= 1)
			return new StringBuilder("=").append(controlValue).toString();
		else {
			sb.append(" in (").append(controlValue).append(")");
		}
		return sb.toString();
	}

	private static boolean isNumber(String value) {
		// After trimming, accepts an optional sign, then digits with an optional fraction or a
		// fraction alone, then an optional exponent. For example, -1.5e3 and .5 match, while 1,2
		// and the empty string do not.
		return value.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	private static boolean isNumberList(String value) {
		// The -1 limit keeps trailing empty parts, so 1,2, fails because its last part is empty.
		for (String s : value.split(",", -1)) {
			if (!isNumber(s))
				return false;
		}
		return true;
	}

	private String buildSingleQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		if (results == null)
			return null;
		StringBuffer fieldSql = new StringBuffer(results[2]);
		String queryFieldName = results[1];
		String controlValue = results[3];
		// Here an empty value always drops the condition, whatever the ignore-empty flag says.
		if (StringUtils.isNoValue(controlValue))
			return "";
		// Validation runs before any symbol handling, so in and not in lists are also checked item
		// by item.
		if (!isNumberList(controlValue))
			throw new IllegalArgumentException("Invalid numeric value");
		fieldSql.append(queryFieldName);
		if (StringUtils.isNoValue(webComponent.getReportField()
				.getConditinSymbol())) {
			fieldSql.append(formatCondi(controlValue));
		} else {
			ConditionSymbolConstant conditionSymbol = ConditionSymbolConstant
					.getConditionSymbol(webComponent.getReportField()
							.getConditinSymbol());
			// In and not in write the validated list between parentheses after the symbol.
			if (conditionSymbol.equals(ConditionSymbolConstant.in)) {
				fieldSql.append(new StringBuilder(String.valueOf(
						ConditionSymbolConstant.in.getSymbol())).append(" (")
						.append(controlValue).append(")").toString());
			} else if (conditionSymbol.equals(ConditionSymbolConstant.notIn)) {
				fieldSql.append(new StringBuilder(String.valueOf(
						ConditionSymbolConstant.notIn.getSymbol())).append(
						" (").append(controlValue).append(")").toString());
			} else if (conditionSymbol.getSymbolConditionControlNum() == 2) {
				fieldSql.append(formatCondi(controlValue));
			} else {
				// Two-control symbols, match, not match and = all go through formatCondi, so a
				// comma list still becomes an in list. Other symbols are written directly before
				// the value, e.g. > with 5 gives field>5.
				String[] aa = { ConditionSymbolConstant.match.getSymbol(),
						ConditionSymbolConstant.notMatch.getSymbol() };
				boolean exist = StringUtils.existArray(aa, webComponent
						.getReportField().getConditinSymbol());
				if (exist)
					fieldSql.append(formatCondi(controlValue));
				else if ("=".equals(webComponent.getReportField()
						.getConditinSymbol()))
					fieldSql.append(formatCondi(controlValue));
				else
					fieldSql.append(new StringBuilder(String.valueOf(webComponent
							.getReportField().getConditinSymbol())).append(
							controlValue).toString());
			}
		}
		fieldSql.append(WebComponentUtil
				.buildConditionSqlAfterEvent(webComponent)[0]);
		return fieldSql.toString();
	}

	/**
	 * 数值范围查询的sql构造
	 * */
	private String buildScropeQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		if (results == null)
			return null;
		StringBuffer fieldSql = new StringBuffer(results[2]);

		String queryFieldName = results[1];
		String controlName = results[0];

		String[] controlNames = QueryControlKindConstant.numeric
				.getQueryConditionControlNames(controlName);

		// The comparison symbol is read from the request context under the first derived control
		// name and looked up by constant name. Its symbol array supplies the operator before the
		// start value, the joiner, and the operator before the end value.
		String logicSymbol = (String) webComponent.getContextMap().get(
				controlNames[0]);

		/** 查询条件解析 **/
		ConditionSymbolConstant symbolConstant = ConditionSymbolConstant
				.valueOf(logicSymbol);
		String[] symbolArr = symbolConstant.getSymbolArr();

		String startValue = (String) webComponent.getContextMap().get(
				controlNames[1]);
		String endValue = (String) webComponent.getContextMap().get(
				controlNames[2]);
		if (StringUtils.isNoValue(startValue) && StringUtils.isNoValue(endValue))
			return "";
		if ((!StringUtils.isNoValue(startValue) && !isNumber(startValue))
				|| (!StringUtils.isNoValue(endValue) && !isNumber(endValue)))
			throw new IllegalArgumentException("Invalid numeric range value");

		// A null joiner means the symbol takes one bound, so only the start value is used, and an
		// empty start drops the condition.
		if (symbolArr[1] == null) {
			if (StringUtils.isNoValue(startValue))
				return "";
			fieldSql.append(queryFieldName).append(symbolArr[0])
					.append(startValue);
		} else if (StringUtils.isNoValue(startValue)) {
			fieldSql.append(queryFieldName).append(symbolArr[2])
					.append(endValue);
		} else if (StringUtils.isNoValue(endValue)) {
			fieldSql.append(queryFieldName).append(symbolArr[0])
					.append(startValue);
		} else {
			// With both bounds the result is  (f, first operator, start, joiner, f, third
			// operator, end) , e.g. start 1 and end 9 place 1 and 9 after those two operators.
			fieldSql.append(" (").append(queryFieldName);
			fieldSql.append(symbolArr[0]).append(startValue);
			fieldSql.append(symbolArr[1]).append(queryFieldName);
			fieldSql.append(symbolArr[2]).append(endValue).append(") ");
		}
		String sql = WebComponentUtil
				.buildConditionSqlAfterEvent(webComponent)[0];
		fieldSql.append(sql);
		return fieldSql.toString();
	}

	public String buildQueryConditionSql(IWebComponentIntf webComponent) {
		if (QueryControlKindConstant.getControlKind(
				webComponent.getReportField().getQueryControlKind()).equals(
				QueryControlKindConstant.numeric))
			return buildScropeQueryConditionSql(webComponent);
		else
			return buildSingleQueryConditionSql(webComponent);
	}

}
