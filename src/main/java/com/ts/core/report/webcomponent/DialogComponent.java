/*
 * Renders a query condition whose value is picked in a popup page. It builds a label cell and an
 * input cell containing a read-only text input, a "选择" button and an optional hint span. The
 * button calls a client function named "chose" + capitalized alias + "Page", passing the session's
 * contextPath. The popup's JavaScript comes from the inner ParseJsCodeDialogTemplateImpl, which
 * reads the template whose id is the dialog enum name. Its parseParams turns each popup parameter
 * into a statement that copies a value back into a page element. The parser instance is created
 * with the object, so request and field are reset on it before each build.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.ParamTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.parser.IParseJsCodeTemplateIntf;
import com.ts.core.report.parser.ParseJsCodeTemplateImpl;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.util.ConvertUtil;
import com.ts.core.util.StringUtils;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/*************************************************************************************************
 * <p>
 * 构造弹出选择页面的查询条件控件
 ************************************************************************************************/
public class DialogComponent extends WebComponent {
	/**
	 * XPath that selects the template element whose id attribute equals "dialog", the name of
	 * QueryControlKindConstant.dialog.
	 */
	private String nodePath = "//templates/template[@id='"
			+ QueryControlKindConstant.dialog.name() + "']";
	/**
	 * Built during field initialisation, after the superclass constructor has run. builderJsCode
	 * and displayQueryConditionContext set request and field on it again before use, so the parser
	 * works with the current values.
	 */
	private IParseJsCodeTemplateIntf dialogParser = new ParseJsCodeDialogTemplateImpl(
			this.getRequest(), this.getReportField(), nodePath);

	public class ParseJsCodeDialogTemplateImpl extends
			ParseJsCodeTemplateImpl {
		/**
		 * Template parser for the popup. Beyond the base class it only seeds a variable and
		 * replaces parameter handling.
		 */
		public ParseJsCodeDialogTemplateImpl(HttpServletRequest httpRequest,
				SourceFieldRuleBean reportField, String nodePath) {
			super(httpRequest, reportField, nodePath);
			// The variable map starts with an empty allParameterValue entry.
			this.getVariableMap().put("allParameterValue", "");
		}
		/**
		 * <p>
		 * 功能描述：针对弹出页面参数动态补充查询条件
		 */
		@Override
		public String parseParams(ParamTag paramTag) {
			// Each parameter becomes its own line. For example, key "deptId" with value "dept_id"
			// yields
			// document.getElementById("deptId").value=publicLib.getparameterValue(ref,"dept_id");.
			// A tag with no parameters gives an empty string. Keys and values are inserted without
			// escaping.
			String result = "";
			Enumeration enumeration = paramTag.getParameterNames();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				String value = paramTag.getParameter(key);
				result += "\n document.getElementById(\"" + key
						+ "\").value=publicLib.getparameterValue(ref,\""
						+ value + "\");";

			}
			return result;
		}
	}

	@Override
	public ReportJsCodeTemplate builderJsCode() {
		// Passes the report manager's context map and manager, with null for the third argument,
		// to build the popup JS function.
		dialogParser.setRequest(this.getRequest());
		dialogParser.setReportField(this.getReportField());
		return dialogParser.builderJsFunction(this.getRepManager()
				.getContextMap(), this.getRepManager(), null);
	}

	public DialogComponent() {
		super();
		setQueryControlKindConstant(QueryControlKindConstant.dialog);
	}

	public DialogComponent(Node parentNode, SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		setQueryControlKindConstant(QueryControlKindConstant.dialog);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		this.setParentNode(parentNode);
		// The label cell gets the configured label class, when one exists, then the checkbox
		// control and the display text, in that order.
		TableColumn labelColumn = new TableColumn(true);
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())) {

			labelColumn.setAttribute("class", this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());

			
		}
		addCheckboxControl(labelColumn);
		TextNode textNode = new TextNode(reportField.getDisplayLable());
		labelColumn.addChildNode(textNode);
		parentNode.addChildNode(labelColumn);
		// The text input is read-only, so its value is meant to be filled in by the popup. Its
		// name and id are the bare field alias.
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		inputTag.setAttribute("readonly", "true");
		inputTag.setAttribute("name", reportField.getFieldAliasName());
		inputTag.setAttribute("id", reportField.getFieldAliasName());

		// Data-options mapping is looked up under the key TextComponent rather than this class's
		// name.
		HandleBaseUIService.mapDataOptionsToTagProperty(
				TextComponent.class.getSimpleName(), this.getRepManager(),
				inputTag);
		this.setControlInvokeEvent(inputTag);
		// A null control name is passed, and the value attribute is set only when a non-null value
		// comes back.
		String value = initControlValue(null, contextMap);

		if (value != null) {
			inputTag.setAttribute("value", value);
		}
		TableColumn inputColumn = new TableColumn(true);
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables().getTdInputCss())) {
			inputColumn.setAttribute("class", this.getRepManager()
					.getReportConfigureBean().getCssTables().getTdInputCss());
		}
		inputColumn.addChildNode(inputTag);

		// 打开弹出页面的选择按钮
		InputTag choseButtonTag = new InputTag();
		choseButtonTag.setAttribute("type", "button");
		choseButtonTag.setAttribute("value", "选择");
		choseButtonTag.setAttribute("name", reportField.getFieldAliasName()
				+ "_choseButton");
		choseButtonTag.setAttribute("id", reportField.getFieldAliasName()
				+ "_choseButton");
		// The onClick calls "javascript:chose" + ConvertUtil.capitalize(alias) + "Page('" +
		// contextPath + "');". The contextPath is read from the session attribute of that name.
		choseButtonTag.setAttribute("onClick", "javascript:chose"
				+ ConvertUtil.capitalize(reportField.getFieldAliasName())
				+ "Page('"
				+ (String) this.getRequest().getSession().getAttribute("contextPath")
				+ "');");
		HandleBaseUIService.mapDataOptionsToTagProperty(
				"Button", this.getRepManager(),
				choseButtonTag);
		inputColumn.addChildNode(choseButtonTag);
		this.setControlInvokeEvent(choseButtonTag);
		// The hint span, with id alias + "_hintSpan", is added only for fields whose validate type
		// is "1".
		if ("1".equals(this.getReportField().getValidateType())) {
			this.appendHintControl(inputColumn, reportField.getFieldAliasName()
					+ "_hintSpan");
		}
		parentNode.addChildNode(inputColumn);
		dialogParser.setRequest(this.getRequest());
		dialogParser.setReportField(this.getReportField());
		// Refreshes the parser and builds the popup JS. The returned template is not kept by this
		// method.
		this.builderJsCode();
	}

	@Override
	public int getPlaceColNum() {
		return 2;
	}
}
