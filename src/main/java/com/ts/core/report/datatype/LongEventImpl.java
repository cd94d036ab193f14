/*
 * Builds the SQL WHERE fragment for a long-typed report field from a web component's input.
 * buildQueryConditionSql uses range building when the field's query control kind is numeric, and
 * single-value building otherwise. Both paths start from the array returned by
 * WebComponentUtil.buildConditionSqlBeforeEvent and return an empty string when that array is
 * null. Every user value passes through toNumber, so only plain decimal text is written into the
 * SQL.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.WebComponentUtil;
import com.ts.core.util.StringUtils;

import java.math.BigDecimal;

public class LongEventImpl implements IDataTypeIntf {
	
	@Override
	public DataTypeConstant getDataType() {
		return dataType;
	}
	
	public void setDataType(DataTypeConstant dataType){
		this.dataType = dataType;
	}
	
	/**
	 * Defaults to dtLong; setDataType can replace it, and getDataType returns whatever was set
	 * last.
	 */
	private DataTypeConstant dataType = DataTypeConstant.dtLong;
	

	
	/**
	 * A value without commas becomes an equality and anything else becomes an in-list: "7" gives
	 * "=7" and "1, 2,3" gives " in (1,2,3)". Each item goes through toNumber, so a blank or
	 * non-numeric item throws NumberFormatException.
	 */
	private String formatCondi(String controlValue){
		String[] parts = controlValue.split(",");
		StringBuffer sb = new StringBuffer("");
		if(parts.length <= 1){
			return new StringBuilder("=").append(toNumber(controlValue)).toString();
		} else {
			sb.append(" in (");
			for(int i = 0; i < parts.length; i++){
				if(i > 0){
					sb.append(",");
				}
				sb.append(toNumber(parts[i]));
			}
			sb.append(")") ;
		}
		return sb.toString();
	}
	
	private String toNumber(String value){
		// Trims, parses as BigDecimal and prints without an exponent, so " 1e3 " becomes "1000".
		return new BigDecimal(value.trim()).toPlainString();
	}
	
	private String buildSingleQueryConditionSql(IWebComponentIntf webComponent){
		String[] results = WebComponentUtil.buildConditionSqlBeforeEvent(webComponent);
		SourceFieldRuleBean reportField = webComponent.getReportField();
		
		if(results == null){
			return "";
		} 
		StringBuffer fieldSql = new StringBuffer();
		fieldSql.append(results[2]);
		String queryLeftExp = results[1];
		String controlValue = results[3];
		
		// With a value present, equality or an in-list comes from formatCondi when no symbol is
		// configured, for match and notMatch, for "=" and for a symbol whose control count is 2.
		// in and notIn are rewritten by castInRightExpAslegalExp. Any other symbol is placed
		// before the parsed number, so ">" and "5" give ">5".
		if(controlValue != null && !controlValue.trim().equals("")){
			if(StringUtils.isNoValue(reportField.getConditinSymbol())){
				fieldSql.append(formatCondi(controlValue));
			} else {
				ConditionSymbolConstant conditionSymbol = ConditionSymbolConstant.getConditionSymbol(webComponent.getReportField().getConditinSymbol());  
				if(conditionSymbol.equals(ConditionSymbolConstant.in)){
					controlValue = WebComponentUtil.castInRightExpAslegalExp(controlValue,DataTypeConstant.dtDouble);
					fieldSql.append(ConditionSymbolConstant.in.getSymbol()).append(" (").append(controlValue).append(")");
				} else if(conditionSymbol.equals(ConditionSymbolConstant.notIn)) {
					controlValue = WebComponentUtil.castInRightExpAslegalExp(controlValue,DataTypeConstant.dtDouble);
					fieldSql.append(ConditionSymbolConstant.notIn.getSymbol()).append(" (").append(controlValue).append(")");
				} else if(conditionSymbol.getSymbolConditionControlNum() == 2 ){
					fieldSql.append(formatCondi(controlValue));
				} else{
					String[] symbols = new String[]{ConditionSymbolConstant.match.getSymbol(),ConditionSymbolConstant.notMatch.getSymbol()};
					boolean exist = StringUtils.existArray(symbols,reportField.getConditinSymbol());
					if(exist){
						fieldSql.append(formatCondi(controlValue));
					} else if("=".equals(webComponent.getReportField().getConditinSymbol())){
						fieldSql.append(formatCondi(controlValue));
					} else{
						fieldSql.append(reportField.getConditinSymbol()).append(toNumber(controlValue));
					}
				}
			}
			// results[5] closes every non-empty single-value fragment.
			fieldSql.append(results[5]);
			return fieldSql.toString();
		} else {
			//为空检索并且允许条件为空检索时生效
			if("0".equals(reportField.getIsIgnoreEmptyValue())){
				if(!"1".equals(reportField.getIsCalculateField())){
					fieldSql.append(queryLeftExp);
					fieldSql.append(" is null ");
					fieldSql.append(results[5]);
				} else {
					//对于计算字段，不能直接使用左边表达式 通过 is null 进行判断，所以右边控件不需要输入值则直接去sql为null
					fieldSql = new StringBuffer();
				}
			} else {
				// When empty values are ignored, the prefix from results[2] is dropped as well, so
				// the result is an empty string.
				fieldSql = new StringBuffer();
			}
		}
		return fieldSql.toString();
	}
	
	private String buildRangeQueryConditionSql(IWebComponentIntf webComponent){
		String[] results = WebComponentUtil.buildConditionSqlBeforeEvent(webComponent);
		if(results == null){
			return "";
		} 
		StringBuffer fieldSql = new StringBuffer();//查询where语句
		fieldSql.append(results[2]);
		String queryFieldName = results[1];//查询语句左表达式
		String controlName = results[0];//控件对象名称
		
		// Indexes 0, 1 and 2 are read from the context map below, so this array must hold at least
		// three names.
		String[] controlNames= QueryControlKindConstant.numeric.getQueryConditionControlNames(controlName);
		
		String logicSymbol = (String)webComponent.getContextMap().get(controlNames[0]);//区间内选择逻辑符号
		
		ConditionSymbolConstant symbolConstant =  ConditionSymbolConstant.valueOf(logicSymbol);
		// symbolArr[0] joins the field to the start value, [1] joins the two comparisons, and [2]
		// joins the field to the end value. A null [1] marks a one-sided symbol that uses only the
		// start value.
		String[] symbolArr = symbolConstant.getSymbolArr();
		String startValue = (String)webComponent.getContextMap().get(controlNames[1]);//区间左表达式值
		String endValue = (String)webComponent.getContextMap().get(controlNames[2]);//区间右表达式值
		// Both bounds blank gives no condition, and so does a one-sided symbol with a blank start.
		if(StringUtils.isNoValue(startValue)  && StringUtils.isNoValue(endValue)){
			return "";
		}
		if(symbolArr[1]  == null){
			if(StringUtils.isNoValue(startValue)){
				return "";
			}
			fieldSql.append(queryFieldName)
			.append(symbolArr[0]).append(toNumber(startValue));
		} else if(StringUtils.isNoValue(endValue)){
			fieldSql.append(queryFieldName)
			.append(symbolArr[0]).append(toNumber(startValue));
		} else if(StringUtils.isNoValue(startValue)){
			fieldSql.append(queryFieldName)
			.append(symbolArr[2]).append(toNumber(endValue));
		} else {
			// With both bounds set, start 1 and end 5 give "(" + field + symbolArr[0] + "1" +
			// symbolArr[1] + field + symbolArr[2] + "5" + ")".
			fieldSql.append("(").append(queryFieldName)
			.append(symbolArr[0]).append(toNumber(startValue))
			.append(symbolArr[1]).append(queryFieldName)
			.append(symbolArr[2]).append(toNumber(endValue)).append(")");
		}
		// Unlike the single-value path, the closing text comes from buildConditionSqlAfterEvent
		// rather than results[5].
		fieldSql.append(WebComponentUtil.buildConditionSqlAfterEvent(webComponent)[0]);
		return fieldSql.toString();
	}

	@Override
	public String buildQueryConditionSql(IWebComponentIntf webComponent) {
		String fieldCondiSql = "";
		if(QueryControlKindConstant.getControlKind(webComponent.getReportField().getQueryControlKind()).equals(QueryControlKindConstant.numeric)){
			fieldCondiSql = buildRangeQueryConditionSql(webComponent);
		} else {
			fieldCondiSql = buildSingleQueryConditionSql(webComponent);
		}
		return fieldCondiSql;
	}

}
