/*
 * Bindable form extending BaseInfoForm with four plain string properties and a list of
 * InvokeEventConfigure entries; it holds values only and has no logic of its own.
 */
package com.ts.core.common.service;

import java.util.List;

import com.ts.core.common.form.AutoArrayList;
import com.ts.core.common.form.BaseInfoForm;
import com.ts.core.report.bean.InvokeEventConfigure;

/**
 * 执行脚本/sql 的参数：导入类、脚本、脚本类型、返回变量名及 sql 配置列表
 */
public class JavaScriptConfigure extends BaseInfoForm {

	private String importClass;
	private String script;
	private String scriptType;
	private String returnVariable;
	/**
	 * Starts as an AutoArrayList, so binding a request parameter for configures[2] creates entries
	 * 0 to 2 on demand; InvokeEventConfigure therefore needs an accessible no-argument
	 * constructor.
	 */
	private List<InvokeEventConfigure> configures = new AutoArrayList<InvokeEventConfigure>(InvokeEventConfigure.class);

	public String getImportClass() {
		return importClass;
	}

	public void setImportClass(String importClass) {
		this.importClass = importClass;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getScriptType() {
		return scriptType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public String getReturnVariable() {
		return returnVariable;
	}

	public void setReturnVariable(String returnVariable) {
		this.returnVariable = returnVariable;
	}

	public List<InvokeEventConfigure> getConfigures() {
		return configures;
	}

	/**
	 * Replaces the growing list with the given list as is.
	 */
	public void setConfigures(List<InvokeEventConfigure> configures) {
		this.configures = configures;
	}
}
