/*
 * Generates a report field's JavaScript from a template. createReportJsCodeTemplate loads the
 * template node at nodePath from an XML file. initParamMap fills variableMap from the field,
 * session, report configuration, the field's invokeEvent params, field details and the template's
 * common variables. builderJsFunction and pageLoadAfterCallJsFunction expand template text against
 * that map through ScriptParseUtil and add the results as text nodes to the report manager's
 * load-after script tag. variableMap is never cleared, so values from earlier calls stay until a
 * later put overwrites them.
 */
package com.ts.core.report.parser;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.ParamTag;
import com.ts.core.api.htmlparser.tags.ScriptTag;
import com.ts.core.api.oxml.loadxml.ParseElementFactory;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportJsCodeFunction;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldDtlBean;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.templet.TempletUtils;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.StringUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class ParseJsCodeTemplateImpl implements IParseJsCodeTemplateIntf {

	private HttpServletRequest request;

	private SourceFieldRuleBean reportField;

	private String nodePath;

	/**
	 * Shared by every build on this instance; per-function variables added in builderJsFunction
	 * stay visible to the functions after them.
	 */
	private Map<String, String> variableMap = new HashMap<String, String>();

	/**
	 * Private, so instances come only from the public constructor that sets request, field and
	 * nodePath.
	 */
	private ParseJsCodeTemplateImpl() {

	}

	public ParseJsCodeTemplateImpl(HttpServletRequest request, SourceFieldRuleBean reportField, String nodePath) {
		this.request = request;
		this.reportField = reportField;
		this.nodePath = nodePath;
	}

	public Map<String, String> getVariableMap() {
		return this.variableMap;
	}

	public void setVariableMap(Map<String, String> variableMap) {
		this.variableMap = variableMap;
	}

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ts.core.report.parser.IParseJsCodeTemplateIntf#getReportField()
	 */
	public SourceFieldRuleBean getReportField() {
		return reportField;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ts.core.report.parser.IParseJsCodeTemplateIntf#setReportField(com.ts.core.report.bean
	 * .SourceFieldRuleBean)
	 */
	public void setReportField(SourceFieldRuleBean reportField) {
		this.reportField = reportField;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ts.core.report.parser.IParseJsCodeTemplateIntf#getRequest()
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ts.core.report.parser.IParseJsCodeTemplateIntf#setRequest(javax.servlet.http.HttpServletRequest
	 * )
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/*
	 * Loads the template node at nodePath from JsCodeTemplate.xml under the web application root.
	 */
	public ReportJsCodeTemplate createReportJsCodeTemplate() {
		// The path is the web application's real root plus a fixed relative path; getSession()
		// creates a session if none exists.
		String configureFile = getRequest().getSession().getServletContext().getRealPath("")
				+ "/WEB-INF/config/modules/core/report/JsCodeTemplate.xml";
		ReportJsCodeTemplate reportJsCodeTemplate = new ReportJsCodeTemplate();
		// Fills the new bean from the XML node found at nodePath.
		ParseElementFactory.parseXmlToBean(configureFile, this.nodePath, reportJsCodeTemplate);
		return reportJsCodeTemplate;
	}

	private void propertiesToMap(Map<String, String> variableMap, Properties properties) {
		if (properties == null) {
			return;
		}
		Enumeration enumeration = properties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String propertyName = (String) enumeration.nextElement();
			String propertyValue = properties.getProperty(propertyName);
			// Each value is expanded against the map as it stands at that moment, so it can use
			// variables added earlier. Properties doesn't define the order of propertyNames, so
			// one property referring to another in the same set may see it expanded or not.
			propertyValue = TempletUtils.parseSql(null, propertyValue, variableMap);
			variableMap.put(propertyName, propertyValue);
		}
	}

	public String parseParams(ParamTag paramTag) {
		return "";
	}

	private void parseInvokeEventParasToMap(Map<String, String> variableMap, SourceFieldRuleBean reportField) {
		// A field without invokeEvent text adds nothing here.
		if (StringUtils.isNoValue(reportField.getInvokeEvent())) {
			return;
		}
		ReportFactory reportFactory = ReportFactory.getInstance();
		// The invokeEvent text is parsed as HTML. Only top-level ParamTag nodes are used, and each
		// is stored under its name attribute.
		ParamParser paramParser = reportFactory.createParamParser(reportField.getInvokeEvent());
		for (int i = 0; i < paramParser.getNodeCount(); i++) {
			if (paramParser.getNode()[i] instanceof ParamTag) {
				ParamTag paramTag = (ParamTag) paramParser.getNode()[i];
				// A tag that reports no parameter names stores its inner HTML as the value;
				// otherwise the value comes from parseParams, which returns an empty string.
				if (!paramTag.getParameterNames().hasMoreElements()) {
					variableMap.put(paramTag.getAttribute("name"), paramTag.getChildrenHTML());
				} else {
					variableMap.put(paramTag.getAttribute("name"), this.parseParams(paramTag));
				}
			}
		}
	}

	private void addFieldDtlToMap(Map<String, String> variableMap, SourceFieldRuleBean reportField) {
		if (reportField == null) {
			return;
		}
		if (reportField.getSourceFieldDtlList() == null) {
			return;
		}
		for (int i = 0; i < reportField.getSourceFieldDtlList().size(); i++) {
			SourceFieldDtlBean sourceFieldDtlBean = (SourceFieldDtlBean) reportField.getSourceFieldDtlList().get(i);
			// Each detail's property name maps to its value and replaces any invokeEvent param
			// with the same name.
			variableMap.put(sourceFieldDtlBean.getPropertyName(), sourceFieldDtlBean.getPropertyValue());
		}

	}

	public void initParamMap(Map<String, String> variableMap, ReportJsCodeTemplate reportJsCodeTemplate,
			RepManager repParasManager) {

		// Order matters here. The fixed keys go in first, then the field's invokeEvent params, then field
		// details may override them.
		// Common template variables come last, are expanded against everything before, and may
		// override too.
		variableMap.put("fieldAliasName", this.reportField.getFieldAliasName());
		variableMap.put("FieldAliasName", ConvertUtil.capitalize(this.reportField.getFieldAliasName()));
		// Read from the session attribute "contextPath", so it is null if that attribute was never
		// set.
		variableMap.put("contextPath", (String) getRequest().getSession().getAttribute("contextPath"));
		// Without a report configuration bean the service names are not put, and any values left
		// from an earlier call remain.
		if (repParasManager.getReportConfigureBean() != null) {
			variableMap.put("sourceDbServiceName", repParasManager.getReportConfigureBean()
					.getSourceDbServiceName());
			variableMap.put("targetDbServiceName", repParasManager.getReportConfigureBean()
					.getTargetDbServiceName());
		}
		this.parseInvokeEventParasToMap(variableMap, this.reportField);
		this.addFieldDtlToMap(variableMap, this.reportField);
		this.propertiesToMap(variableMap, reportJsCodeTemplate.getCommonVariables());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ts.core.report.parser.IParseJsCodeTemplateIntf#addNeedJsFile(com.ts.core.report.bean.
	 * ReportJsCodeTemplate, com.ts.core.report.bean.RepManager)
	 */
	public void addNeedJsFile(ReportJsCodeTemplate reportJsCodeTemplate, RepManager repParasManager) {
		// Each listed js file is registered on the report manager in template order.
		if (reportJsCodeTemplate.getJsFileList() != null) {
			for (int i = 0; i < reportJsCodeTemplate.getJsFileList().size(); i++) {
				repParasManager.addJsFile((String) reportJsCodeTemplate.getJsFileList().get(i));
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ts.core.report.parser.IParseJsCodeTemplateIntf#pageLoadAfterCallJsFunction(java.util.Map,
	 * com.ts.core.report.bean.RepManager, com.ts.core.report.bean.ReportJsCodeTemplate)
	 */
	public void pageLoadAfterCallJsFunction(Map contextMap, RepManager repParasManager,
			ReportJsCodeTemplate reportJsCodeTemplate) {
		ScriptTag scriptTag = repParasManager.getLoadAfterScriptTag();
		String code = reportJsCodeTemplate.getPageLoadAfterRunJs();
		// Without page-load code, the map is not initialized and no node is added.
		if (StringUtils.isNoValue(code)) {
			return;
		}
		TextNode jsCode = new TextNode("");
		// 初始化替换变量
		this.initParamMap(this.variableMap, reportJsCodeTemplate, repParasManager);
		code = ScriptParseUtil.parseScriptFromExpress(code, this.variableMap);
		// The expanded code is written back to the template, so callers see the substituted text.
		reportJsCodeTemplate.setPageLoadAfterRunJs(code);
		jsCode.setText(code);
		scriptTag.addChildNode(jsCode);
	}

	public ReportJsCodeTemplate builderJsFunction(Map contextMap, RepManager repParasManager,
			ReportJsCodeTemplate reportJsCodeTemplate) {
		// Without a template passed in, it is loaded from the XML file using nodePath.
		if (reportJsCodeTemplate == null) { // 创建js模板
			reportJsCodeTemplate = this.createReportJsCodeTemplate();
		}
		// 初始化替换变量
		this.initParamMap(this.variableMap, reportJsCodeTemplate, repParasManager);
		ScriptTag scriptTag = repParasManager.getLoadAfterScriptTag();
		if (reportJsCodeTemplate.getJsFunctionList() == null) {
			return reportJsCodeTemplate;
		}
		for (int i = 0; i < reportJsCodeTemplate.getJsFunctionList().size(); i++) {
			ReportJsCodeFunction reportJsCodeFunction = (ReportJsCodeFunction) reportJsCodeTemplate
					.getJsFunctionList().get(i);
			// The function's own variables go into the shared map before its name and code are
			// expanded.
			propertiesToMap(this.variableMap, reportJsCodeFunction.getVariables());// 添加私有变量
			String functionName = reportJsCodeFunction.getFunctionName();
			functionName = ScriptParseUtil.parseScriptFromExpress(functionName, this.variableMap);
			reportJsCodeFunction.setFunctionName(functionName);
			String code = reportJsCodeFunction.getCode();
			code = ScriptParseUtil.parseScriptFromExpress(code, this.variableMap);
			// The expanded code replaces the template's code, and each function becomes its own
			// text node in list order.
			reportJsCodeFunction.setCode(code);
			TextNode jsCode = new TextNode("");
			jsCode.setText(code);
			scriptTag.addChildNode(jsCode);
		}
		return reportJsCodeTemplate;
	}
}
