/*
 * Contract for turning a JavaScript code template into script for one report field. Callers set
 * the request and field, create or pass in a template, then build its functions and page-load code
 * into the report manager's script tag and register its js files. getVariableMap exposes the
 * substitution variables gathered during the build.
 */
package com.ts.core.report.parser;

import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldRuleBean;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IParseJsCodeTemplateIntf {

	HttpServletRequest getRequest();

	void setRequest(HttpServletRequest request);

	SourceFieldRuleBean getReportField();

	void setReportField(SourceFieldRuleBean reportField);

	Map<String, String> getVariableMap();

	ReportJsCodeTemplate createReportJsCodeTemplate();

	void pageLoadAfterCallJsFunction(Map contextMap, RepManager repParasManager,
			ReportJsCodeTemplate reportJsCodeTemplate);

	ReportJsCodeTemplate builderJsFunction(Map contextMap, RepManager repParasManager,
			ReportJsCodeTemplate reportJsCodeTemplate);

	void addNeedJsFile(ReportJsCodeTemplate reportJsCodeTemplate, RepManager repParasManager);

}
