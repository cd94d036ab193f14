/*
 * Builds SQL condition fragments for integer report query fields. buildQueryConditionSql sends
 * numeric controls to the range builder and all other control kinds to the single-value builder.
 * Values pass through WebComponentUtil.castInRightExpAslegalExp with the integer type before they
 * reach the SQL. Unlike the date and double builders, the trailing text comes from the sixth entry
 * of the before-event result rather than from a separate after-event call. An empty value can also
 * produce an is null test.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.WebComponentUtil;
import com.ts.core.util.StringUtils;

/**
 * 数值类型查询条件生成
 * 
 */
public class IntEventImpl implements IDataTypeIntf {

	public DataTypeConstant getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeConstant dataType) {
		this.dataType = dataType;
	}

	/**
	 * Default type reported by getDataType; setDataType can replace it.
	 */
	private DataTypeConstant dataType = DataTypeConstant.dtInt;

	/**
	 * Empty values pass through untouched, so callers can still test them for emptiness.
	 */
	private String legalIntValue(String value) {
		if (StringUtils.isNoValue(value))
			return value;
		return WebComponentUtil.castInRightExpAslegalExp(value,
				DataTypeConstant.dtInt);
	}

	/**
	 * The value is made legal first. Then one value becomes =v and a comma list becomes an in
	 * list, e.g. 1,2 gives  in (1,2).
	 */
	private String formatCondi(String controlValue) {
		controlValue = legalIntValue(controlValue);
		String[] str = controlValue.split(",");
		StringBuffer sb = new StringBuffer("");
		if (str.length <= 1)
			return new StringBuilder("=").append(controlValue).toString();
		else {
			sb.append(" in (").append(controlValue).append(")");
		}
		return sb.toString();
	}

	private String buildSingleQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		SourceFieldRuleBean reportField = webComponent.getReportField();
		StringBuffer fieldSql = new StringBuffer();
		// Without a before-event result this builder returns an empty string, where the date and
		// double builders return null.
		if (results == null)
			return fieldSql.toString();
		fieldSql.append(results[2]);
		String queryLeftExp = results[1];
		String controlValue = results[3];

		// An empty value yields field is null only when the ignore-empty flag is "0" and the field
		// is not marked as calculated with "1". Otherwise the condition is dropped entirely,
		// leading text included.
		if (controlValue == null || controlValue.trim().equals("")) {
			if("0".equals(reportField.getIsIgnoreEmptyValue())){
				if (!"1".equals(reportField.getIsCalculateField())) {
					fieldSql.append(queryLeftExp);
					fieldSql.append(" is null ");
					fieldSql.append(results[5]);
				}
				else
					fieldSql = new StringBuffer();
			}
			else
				fieldSql = new StringBuffer();
			return fieldSql.toString();
		}
		fieldSql.append(queryLeftExp);

		if (StringUtils.isNoValue(reportField.getConditinSymbol())) {
			// 导入标志字段取值为3时，匹配空值或0、2、4
			 String importFlagFieldName = ReportConstant.IMPORTSOURCEFIELDNAME;
			 if (!StringUtils.isNoValue(webComponent.getRepManager()
					 .getReportConfigureBean().getCreateImportFlagFieldNames())) {
				 importFlagFieldName = webComponent.getRepManager()
						 .getReportConfigureBean().getCreateImportFlagFieldNames();
			 }
			// Value 3 on that field selects rows whose flag is null, 2, 0 or 4. The buffer is
			// rebuilt so the field expression appended earlier is not repeated.
			if (importFlagFieldName.equals(reportField.getFieldName())
					&& controlValue != null && controlValue.equals("3")) {
				 String tmpCondi = new StringBuilder(String.valueOf(results[2])).append("(")
						 .append(queryLeftExp).append("is null  or ")
						 .append(queryLeftExp).append("=2   or ")
						 .append(queryLeftExp).append("=0   or ")
						 .append(queryLeftExp).append("=4 )").toString();
				 fieldSql = new StringBuffer();
				 fieldSql.append(tmpCondi);
			} else
				fieldSql.append(formatCondi(controlValue));
		} else {
			ConditionSymbolConstant conditionSymbol = ConditionSymbolConstant
					.getConditionSymbol(webComponent.getReportField()
							.getConditinSymbol());
			// For in and not in, the whole list is made legal and placed between parentheses after
			// the symbol.
			if (conditionSymbol.equals(ConditionSymbolConstant.in)) {
				controlValue = WebComponentUtil.castInRightExpAslegalExp(
						controlValue, DataTypeConstant.dtInt);
				fieldSql.append(new StringBuilder(String.valueOf(
						ConditionSymbolConstant.in.getSymbol())).append(" (")
						.append(controlValue).append(")").toString());
			} else if (conditionSymbol.equals(ConditionSymbolConstant.notIn)) {
				controlValue = WebComponentUtil.castInRightExpAslegalExp(
						controlValue, DataTypeConstant.dtInt);
				fieldSql.append(new StringBuilder(String.valueOf(
						ConditionSymbolConstant.notIn.getSymbol())).append(
						" (").append(controlValue).append(")").toString());
			} else if (conditionSymbol.getSymbolConditionControlNum() == 2) {
				fieldSql.append(formatCondi(controlValue));
			} else {
				// Two-control symbols, match, not match and = go through formatCondi, so 1,2 still
				// becomes an in list. Other symbols precede the legal value, e.g. > with 5 gives
				// field>5.
				String[] symbols = { ConditionSymbolConstant.match.getSymbol(),
						ConditionSymbolConstant.notMatch.getSymbol() };
				boolean exist = StringUtils.existArray(symbols, webComponent
						.getReportField().getConditinSymbol());
				if (exist)
					fieldSql.append(formatCondi(controlValue));
				else if ("=".equals(webComponent.getReportField()
						.getConditinSymbol()))
					fieldSql.append(formatCondi(controlValue));
				else
					fieldSql.append(new StringBuilder(String.valueOf(reportField
							.getConditinSymbol())).append(legalIntValue(controlValue))
							.toString());
			}
		}
		fieldSql.append(results[5]);
		return fieldSql.toString();
	}

	/**
	 * 数值范围查询的sql构造
	 * */
	private String buildScropeQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil
				.buildConditionSqlBeforeEvent(webComponent);
		if (results == null)
			return "";
		StringBuffer fieldSql = new StringBuffer();
		fieldSql.append(results[2]);

		String queryFieldName = results[1];
		String controlName = results[0];

		String[] controlNames = QueryControlKindConstant.numeric
				.getQueryConditionControlNames(controlName);

		// The comparison symbol is read from the context under the first derived control name and
		// looked up by constant name. Its array holds the operator before the start, the joiner,
		// and the operator before the end.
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

		// A null joiner means one bound, so only the start value is used, and an empty start drops
		// the condition.
		if (symbolArr[1] == null) {
			if (StringUtils.isNoValue(startValue))
				return "";
			fieldSql.append(new StringBuilder(String.valueOf(queryFieldName)).append(
					symbolArr[0]).append(legalIntValue(startValue)).toString());
		} else if (StringUtils.isNoValue(startValue)) {
			// Unlike the double builder, single-bound cases here are wrapped in parentheses, e.g.
			// an end of 9 alone gives  (f, third operator, 9) .
			fieldSql.append(" (").append(queryFieldName);
			fieldSql.append(symbolArr[2]).append(legalIntValue(endValue)).append(") ");
		} else if (StringUtils.isNoValue(endValue)) {
			fieldSql.append(" (").append(queryFieldName);
			fieldSql.append(symbolArr[0]).append(legalIntValue(startValue)).append(") ");
		} else {
			fieldSql.append(" (").append(queryFieldName);
			fieldSql.append(symbolArr[0]).append(legalIntValue(startValue));
			fieldSql.append(symbolArr[1]).append(queryFieldName);
			fieldSql.append(symbolArr[2]).append(legalIntValue(endValue)).append(") ");
		}
		// The sixth before-event entry closes the fragment in every path that builds one.
		fieldSql.append(results[5]);
		return fieldSql.toString();
	}

	/**
	 * Numeric controls yield ranges; every other control kind is treated as a single value.
	 */
	public String buildQueryConditionSql(IWebComponentIntf webComponent) {
		String fieldCondiSql = "";
		if (QueryControlKindConstant.getControlKind(
				webComponent.getReportField().getQueryControlKind()).equals(
				QueryControlKindConstant.numeric))
			fieldCondiSql = buildScropeQueryConditionSql(webComponent);
		else
			fieldCondiSql = buildSingleQueryConditionSql(webComponent);
		return fieldCondiSql;
	}

}
