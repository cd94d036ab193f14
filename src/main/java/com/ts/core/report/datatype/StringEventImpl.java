/*
 * Builds the SQL WHERE fragment for a string-typed report field from a web component's input,
 * quoting values and doubling embedded single quotes through escapeSql. buildQueryConditionSql
 * takes the prefix, the left expression, the value and a like flag from
 * WebComponentUtil.buildConditionSqlBeforeEvent. It then picks the comparison from the configured
 * condition symbol and repeats that comparison for each bound field, joined with or. The fragment
 * closes with text from buildConditionSqlAfterEvent.
 */
package com.ts.core.report.datatype;

import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.WebComponentUtil;
import com.ts.core.util.StringUtils;

/**
 * 字符串事件类
 */
public class StringEventImpl implements IDataTypeIntf {
	@Override
	public DataTypeConstant getDataType() {
		return dataType;
	}
	public void setDataType(DataTypeConstant dataType){
		this.dataType = dataType;
	}
	
	private DataTypeConstant dataType = DataTypeConstant.dtString;
	/**
	 * 格式化查询脚本 例如 '*****' , '*****'
	 * @param controlValue   条件控制内容
	 */
	private String formatCondi(String controlValue){
		// One value gives an equality with the whole text quoted, so O'Brien gives ='O''Brien'.
		// Several values give an in-list in which an item already wrapped in quotes is unwrapped
		// first. Other items keep their spaces, so "a, b" gives " in ('a',' b') ".
		String[] parts = controlValue.split(",");
		StringBuffer sb = new StringBuffer("");
		if(parts.length <= 1){
			return new StringBuilder("='").append(escapeSql(controlValue)).append("'").toString();
		} else {
			sb.append(" in (");
			for(int i = 0 ; i< parts.length ;i++){
				String item = parts[i];
				if(i > 0){
					sb.append(",");
				}
				String trimmed = item.trim();
				if(trimmed.length() > 1 && trimmed.startsWith("'") && trimmed.endsWith("'")){
					item = trimmed.substring(1, trimmed.length()-1);
				}
				sb.append("'").append(escapeSql(item)).append("'");
			}	
			sb.append(") ");
		}
		return sb.toString();
	}
	
	private String escapeSql(String value){
		return value.replace("'", "''");
	}
	
	@Override
	public String buildQueryConditionSql(IWebComponentIntf webComponent) {
		String[] results = WebComponentUtil.buildConditionSqlBeforeEvent(webComponent);
		SourceFieldRuleBean reportField = webComponent.getReportField();
		
		if(results == null){
			return "";
		} 
		StringBuffer fieldSql = new StringBuffer(results[2]);
		String queryLeftExp = results[1];
		
		
		String controlValue = results[3];
		
		//==========绑定其他字段处理===========开始===========//
		String bluerQuery = results[4];
		String[][]  bindFieldNames  = null;
		// Each comma-separated name is resolved to a field rule and its own component. That
		// component's before-event results are kept so their left expressions can be or-ed in
		// after the main comparison. This opening bracket is matched by the one prefixed to
		// rightCondi.
		if(! StringUtils.isNoValue(reportField.getBindOtherFields())){
			String[] bindFields = reportField.getBindOtherFields().split(",");
			
			fieldSql.append("(");
			//左侧表达式集合
			bindFieldNames = new String[bindFields.length][];
			
			for(int i =0 ; i < bindFields.length ;i++){
				SourceFieldRuleBean bindField = webComponent.getDsManager().getSourceTableRuleBean().getFieldRule(bindFields[i]);
				IWebComponentIntf bindComponentService = ReportFactory.getWebComponentService(bindField, webComponent.getRequest(), webComponent.getDbService(), webComponent.getRepManager().getContextMap(), webComponent.getRequestContext());
				
				String[] bindFieldResults = WebComponentUtil.buildConditionSqlBeforeEvent(bindComponentService);
				
				bindFieldNames[i] = bindFieldResults;
			}
		}
		//==========绑定其他字段处理===========//
		
		fieldSql.append(queryLeftExp);
		
		// An empty value gives no condition unless isIgnoreEmptyValue is "0", in which case the
		// field is compared with is null. This return discards the prefix and bracket already
		// appended.
		if(!"0".equals(reportField.getIsIgnoreEmptyValue()) && StringUtils.isNoValue(controlValue)){
			return "";
		} else {
			String filterCondiScript = "";
			if(StringUtils.isNoValue(controlValue)){
				filterCondiScript = " is null ";
			} else if(StringUtils.isNoValue(reportField.getConditinSymbol())){
				// With no symbol configured, results[4] equal to "1" switches to a contains
				// search, so ab gives like '%ab%'.
				if("1".equals(bluerQuery)){
					filterCondiScript = new StringBuilder(" like '%").append(escapeSql(controlValue)).append("%' ").toString();
				} else {
					filterCondiScript = formatCondi(controlValue);
				}
				
			} else {
				ConditionSymbolConstant conditionSymbol = ConditionSymbolConstant.getConditionSymbol(webComponent.getReportField().getConditinSymbol());  
				if(conditionSymbol.equals(ConditionSymbolConstant.match)){
					filterCondiScript = new StringBuilder(" like '%").append(escapeSql(controlValue)).append("%'").toString();
				} else if(conditionSymbol.equals(ConditionSymbolConstant.notMatch)){
					filterCondiScript = new StringBuilder(String.valueOf(ConditionSymbolConstant.notMatch.getSymbol())).append(" '%").append(escapeSql(controlValue)).append("%'").toString();
				} else if(conditionSymbol.equals(ConditionSymbolConstant.in)){
					// in and notIn pass the raw list to castInRightExpAslegalExp for the string
					// type, rather than to formatCondi.
					controlValue = WebComponentUtil.castInRightExpAslegalExp(controlValue,DataTypeConstant.dtString);
					filterCondiScript = new StringBuilder(String.valueOf(ConditionSymbolConstant.in.getSymbol())).append(" (").append(controlValue).append(")").toString();
				} else if(conditionSymbol.equals(ConditionSymbolConstant.notIn)){
					controlValue = WebComponentUtil.castInRightExpAslegalExp(controlValue,DataTypeConstant.dtString);
					filterCondiScript = new StringBuilder(String.valueOf(ConditionSymbolConstant.notIn.getSymbol())).append(" (").append(controlValue).append(")").toString();
				} else if(conditionSymbol.getSymbolConditionControlNum() == 2 ){
					filterCondiScript = formatCondi(controlValue);
				} else if("=".equals(webComponent.getReportField().getConditinSymbol())){
					filterCondiScript = formatCondi(controlValue);
				} else {
					// Any other symbol is placed before the quoted value, so ">" and "m" give
					// >'m'.
					filterCondiScript = new StringBuilder(String.valueOf(webComponent.getReportField().getConditinSymbol())).append("'").append(escapeSql(controlValue)).append("'").toString();
				}
			}
			fieldSql.append(filterCondiScript);
			//=============添加绑定字段属性
			if(null != bindFieldNames){
				// With bindOtherFields set to b,c, the result reads prefix ( left filter or bLeft
				// filter or cLeft filter ) suffix. Each bound field reuses the same filter text.
				for(int i =0 ; i < bindFieldNames.length ;i++){
					String[] bindFieldResults = bindFieldNames[i];
					fieldSql.append(new StringBuilder(" or ").append(bindFieldResults[1]).toString());
					fieldSql.append(new StringBuilder(" ").append(filterCondiScript).toString());
				}
			}
		}
		
		String rightCondi = WebComponentUtil.buildConditionSqlAfterEvent(webComponent)[0];
		
		if(null !=bindFieldNames){
			rightCondi = ")" + rightCondi; //补充括弧
		}
		fieldSql.append(rightCondi);
		return fieldSql.toString();
	}

}
