/*
 * Describes one stored procedure parameter: its name, SQL type code, parameter kind, direction,
 * the script that supplies an input value, the output value and key, and a return-value flag. The
 * class only stores these values through getters and setters that assign and return references as
 * given; it checks no combination, such as an output value on an input parameter.
 */
package com.ts.core.report.bean;

import java.io.Serializable;
import java.util.Map;

public class ProcedureParam implements Serializable {
	/**
	 * Raw map returned and replaced by reference; no method here fills it.
	 */
	private Map attributes;
	//参数名字
	private String name;
	//参数类型,为java.sql.Types包含的值
	private Integer sqlType;
	//WhereParameter或WhereParamArray ;WherePamamArray在存储过程的参数中，一般是那种使用逗号分隔的字符串。比如 001,002 .但是某个参数如果设置了值，则后面的其它参数会被忽略的
	private String paramType;
	//参数，是进参还是出参，0表示进参，1为出参，2兼容进出
	private String inOrOut;
	//当该参数作为出参时，如果出参是show for as的resultsetset类型，则该字段存放所有resultcolum的值的封装，
	//格式json 将一维Map对象以JSON.toJSONString()方式转换，解析时Map= JSONObject.parseObject(outvalue.toString());获得的Map都将是OrderedFields这个类型
	private Object outValue;
	//当该参数作为进参时，该字段存放的是该进参的值的脚本
	private String inValueScript;
	//脚本类型 java,sql ,ibatis,plsql
	private String scriptType;
	//如果该参数作为出参，用来存放该出参的名字，例如参数名是P_STRUID，1号出参，后面可以用 P_STRUID_1,这样可以保证在绑定后面的进参时，该值无需输入
	private String outKey;
	//标记该参数是否需要设置，当设置时，procparam参数数组就不能为null了
	private String isRetValue;

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getIsRetValue() {
		return isRetValue;
	}

	public void setIsRetValue(String isRetValue) {
		this.isRetValue = isRetValue;
	}

	public String getOutKey() {
		return outKey;
	}

	public void setOutKey(String outKey) {
		this.outKey = outKey;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public String getInValueScript() {
		return inValueScript;
	}

	public void setInValueScript(String inValueScript) {
		this.inValueScript = inValueScript;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Integer, so it is null when unset; a caller that unboxes it to an int for JDBC must check
	 * for null first.
	 */
	public Integer getSqlType() {
		return sqlType;
	}

	public void setSqlType(Integer sqlType) {
		this.sqlType = sqlType;
	}


	public String getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}

	/**
	 * Typed Object, so it may hold a plain value or the JSON string described in the field
	 * comment; callers cast it themselves.
	 */
	public Object getOutValue() {
		return outValue;
	}

	public void setOutValue(Object outValue) {
		this.outValue = outValue;
	}

}
