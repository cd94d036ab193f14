/*
 * Describes one JavaScript function by id, name, code body, variables, startup marker, an
 * executing function name and extra attributes. No copy is made in or out, so changes to the
 * returned Properties or Map show up in this bean.
 */
package com.ts.core.report.bean;

import java.util.Map;
import java.util.Properties;

/**
 * JavaScript模版
 * 
 * 
 */
public class ReportJsCodeFunction implements java.io.Serializable{
	
	private String id;
	private Properties variables;// 变量
	private String functionName;// 函数名
	private String code;// 代码内容
	/**
	 * An Integer rather than a boolean, so null is possible and is distinct from any set value.
	 */
	private Integer startup;// 是否启用
	private String excuteFunction;
	private Map attributes;// 扩展属性	
	public String getExcuteFunction() {
		return excuteFunction;
	}
	public void setExcuteFunction(String excuteFunction) {
		this.excuteFunction = excuteFunction;
	}
	public Integer getStartup() {
		return startup;
	}
	public void setStartup(Integer startup) {
		this.startup = startup;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public Map getAttributes() {
		return attributes;
	}
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Properties getVariables() {
		return variables;
	}
	public void setVariables(Properties variables) {
		this.variables = variables;
	}

}
