/*
 * Static helpers that turn a component's field rule and context map into pieces of a SQL
 * condition. buildConditionSqlBeforeEvent returns six strings: control name, column expression,
 * logic operator with optional left brackets, submitted value, fuzzy-match flag and right
 * brackets. It returns null when the field is not a query condition. buildConditionSqlAfterEvent
 * yields only the right-bracket part. castInRightExpAslegalExp turns a comma- or pipe-separated
 * value list into literals, with quoteFor choosing each quote and escapeQuote doubling single
 * quotes. When the context holds the auto-import flag, operator and brackets may come from
 * per-field entries named alias plus a suffix, but only if they match strict patterns.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

public class WebComponentUtil {

	/**
	 * 在组件中生成查询条件SQL（生成查询条件SQL语句前面的部分），返回数组依次是：
	 * jsp控件名、查询条件字段表达式、逻辑操作符（含左括号）、值、模糊匹配标志、右括号
	 * 
	 * @param webComponent
	 * @return
	 */
	public static String[] buildConditionSqlBeforeEvent(
			IWebComponentIntf webComponent) {

		SourceFieldRuleBean reportField = webComponent.getReportField();
		TargetFieldRuleBean targetField = webComponent.getTargetField();

		// There are three exits. isQueryCondition must be "1", isSqlColumn must not be "0" (null
		// passes), and a present target must not have isQueryCondition "0".
		if (!"1".equals(reportField.getIsQueryCondition())) {
			return null;
		}

		if ("0".equals(reportField.getIsSqlColumn())) {
			return null;
		}

		if (targetField!=null&&"0".equals(targetField.getIsQueryCondition())) {
			return null;
		}
		
		String symbolSql = " ";
		// With no configured symbol the operator defaults to " and "; a configured symbol is used
		// exactly as stored.
		symbolSql = StringUtils.isNoValue(reportField.getLogicSymbol()) ? " and "
				: reportField.getLogicSymbol();
		// The auto-import override accepts only "and" or "or", case-insensitive, after trimming.
		// The untrimmed value is stored, so " OR " is kept as is.
		if (webComponent.getContextMap().containsKey(
				ReportConstant.para_autoImportDataFlag)) {
			String para = reportField.getFieldAliasName() + "_logicSymbol";
			para = (String) webComponent.getContextMap().get(para);
			if (!StringUtils.isNoValue(para)
					&& para.trim().matches("(?i)(and|or)")) {
				symbolSql = para;
			}
		}
		String controlName = reportField.getFieldAliasName();

		Object v = webComponent.getContextMap().get(controlName);
		String controlValue = "";

		// Non-empty array entries are joined with commas, so {"a", "", "b"} gives "a,b". Other
		// objects use toString, and a missing value gives "".
		if (v != null && v instanceof String[]) {
			String[] vs = (String[]) webComponent.getContextMap().get(
					controlName);
			for (int i = 0; i < vs.length; i++) {
				if (!StringUtils.isNoValue(vs[i])) {
					if ("".equals(controlValue))
						controlValue = vs[i];
					else
						controlValue += "," + vs[i];
				}
			}
		} else if (v != null) {
			controlValue = v.toString();
		}

		String queryLeftExp = "";
		// A calculated field uses its bare field name with no table prefix, or the target's field
		// name when a target exists.
		if ("1".equals(reportField.getIsCalculateField()))
		{
			queryLeftExp = reportField.getFieldName();
			if (targetField!=null)
				queryLeftExp = targetField.getFieldName();
		}
		else
		{
			// The prefix precedence is table alias, then table name, then none. A target field
			// replaces the whole expression using the same precedence.
			if (!StringUtils.isNoValue(reportField.getTableAliasName()))
				queryLeftExp = reportField.getTableAliasName() + "."
						+ reportField.getFieldName();
			else if(!StringUtils.isNoValue(reportField.getTableName()))
				queryLeftExp = reportField.getTableName() + "."
						+ reportField.getFieldName();
			else
				queryLeftExp = reportField.getFieldName();			
			if (targetField!=null) {  //目标字段
				if (!StringUtils.isNoValue(targetField.getTableAliasName()))
					queryLeftExp = targetField.getTableAliasName() + "."
							+ targetField.getFieldName();
				else if(!StringUtils.isNoValue(targetField.getTableName()))
					queryLeftExp = targetField.getTableName() + "."
							+ targetField.getFieldName();
				else
					queryLeftExp = targetField.getFieldName();
			}
		}

		// Padded with spaces so callers can concatenate it directly between the operator and the
		// comparison.
		queryLeftExp = " " + queryLeftExp + " ";

		// A configured left bracket is appended to the operator, so " and " + "(" gives " and (".
		// An auto-import value is accepted only if it holds nothing but whitespace and '(': "(("
		// passes, "(x" does not.
		if (!StringUtils.isNoValue(reportField.getLeftBracket())) {
			// 生成sql语句的样式 wheresqlstr=" and (" 加上leftBracket
			symbolSql += webComponent.getReportField().getLeftBracket();
		} else if (webComponent.getContextMap().containsKey(
				ReportConstant.para_autoImportDataFlag)) {
			String para = webComponent.getReportField().getFieldAliasName()
					+ "_leftBracket";
			para = (String) webComponent.getContextMap().get(para);
			if (!StringUtils.isNoValue(para) && para.matches("[\\s(]*")) {
				symbolSql += para;
			}
		}

		String[] results = new String[6];
		results[0] = controlName;
		results[1] = queryLeftExp;
		results[2] = symbolSql;
		results[3] = controlValue;

		// The fuzzy-match flag comes from the shared context and may be null.
		String blurQuery = (String) webComponent.getContextMap().get(
				ReportConstant.BLURQUERY);
		results[4] = blurQuery;

		results[5] = buildConditionSqlAfterEvent(webComponent)[0];
		// The right bracket is the configured value, else an auto-import value made only of
		// whitespace and ')', else "".
		if (!StringUtils.isNoValue(reportField.getRightBracket())) {
			results[5] = reportField.getRightBracket();
		} else {
			results[5] = "";
			if (webComponent.getContextMap().containsKey(
					ReportConstant.para_autoImportDataFlag)) {
				String para = webComponent.getReportField()
						.getFieldAliasName() + "_rightBracket";
				para = (String) webComponent.getContextMap().get(para);
				if (!StringUtils.isNoValue(para) && para.matches("[\\s)]*")) {
					results[5] = para;
				}
			}
		}
		return results;
	}

	/**
	 * 在组件中生成查询条件SQL（生成查询条件SQL语句后面的部分），返回数组仅含右括号部分
	 * 
	 * @param webComponent
	 * @return
	 * 
	 */
	public static String[] buildConditionSqlAfterEvent(
			IWebComponentIntf webComponent) {

		// Uses the same right-bracket rules as the sixth element above, yielding "" when neither
		// source applies.
		String fieldConditionSql = "";

		if (!StringUtils.isNoValue(webComponent.getReportField()
				.getRightBracket())) {
			fieldConditionSql += webComponent.getReportField().getRightBracket();
		} else if (webComponent.getContextMap().containsKey(
				ReportConstant.para_autoImportDataFlag)) {
			String para = webComponent.getReportField().getFieldAliasName()
					+ "_rightBracket";
			para = (String) webComponent.getContextMap().get(para);
			if (!StringUtils.isNoValue(para) && para.matches("[\\s)]*")) {
				fieldConditionSql += para;
			}
		}

		String[] results = new String[1];
		results[0] = fieldConditionSql;

		return results;
	}

	/**
	 * 在组件中生成查询条件SQL语句的值部分
	 * 
	 * @param exp
	 * @param dataTypeConstant
	 * @return
	 */
	public static String castInRightExpAslegalExp(String exp,
			DataTypeConstant dataTypeConstant) {
		// Null or blank input becomes the empty literal ''.
		if (exp == null || exp.trim().equals(""))
			return "''";
		// Splits on commas or pipes, so "a,b|c" gives three values. Whitespace around the values
		// is not trimmed.
		String[] values = exp.split(",|\\|");
		boolean isQuote = true;
		char quoteStr = ' ';
		// String and date types quote with a single quote. Other types start with ' ', meaning no
		// quote, and quoteFor decides per value.
		if (dataTypeConstant.equals(DataTypeConstant.dtString)
				|| dataTypeConstant.equals(DataTypeConstant.dtDate))
			quoteStr = '\'';

		StringBuffer legalExp = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			// Values StringUtils.isQuoteLexer accepts have their first and last characters removed
			// before being re-quoted.
			isQuote = StringUtils.isQuoteLexer(values[i]);
			if (i > 0)
				legalExp.append(",");
			// For a string type, "O'Neil" becomes 'O''Neil'. For a numeric type, "12,x" becomes "
			// 12 ,'x'": the space "quote" pads numbers, while non-numbers get single quotes.
			if (!isQuote) {
				char q = quoteFor(values[i], quoteStr);
				legalExp.append(q)
						.append(escapeQuote(values[i], q))
						.append(q);
			} else {
				String inner = values[i].substring(1, values[i].length() - 1);
				char q = quoteFor(inner, quoteStr);
				legalExp.append(q)
						.append(escapeQuote(inner, q))
						.append(q);
			}
		}
		return legalExp.toString();
	}

	/**
	 * Only when no quote was chosen does the value matter. A trimmed number such as "-1.5e3" or
	 * ".5" keeps the space, and anything else, null included, is forced to a single quote.
	 */
	private static char quoteFor(String value, char quoteStr) {
		if (quoteStr == ' ' && (value == null || !value.trim().matches(
				"[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")))
			return '\'';
		return quoteStr;
	}

	/**
	 * Single quotes are doubled only when the chosen quote is a single quote, so "it's" becomes
	 * "it''s"; other quotes return the value unchanged.
	 */
	private static String escapeQuote(String value, char quoteStr) {
		if (quoteStr != '\'' || value == null)
			return value;
		return value.replace("'", "''");
	}

}
