/*
 * Renders a query condition as a label cell and an input cell. The input cell pairs a text box
 * with a 选择 button that calls a per-field JavaScript function, and that function is built from the
 * editDialog template. An inner parser subclass produces the JavaScript, turning each template
 * parameter into an assignment to a page element's value. The parser keeps its own request and
 * field, so displayQueryConditionContext and builderJsCode both copy the component's current ones
 * onto it before building.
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

/**
 * <br>
 * 类型名称：编辑弹出窗口 <br>
 * 说明: 该类主要实现编辑弹出窗口的功能
 */
public class EditDialogComponent extends WebComponent {
	/**
	 * XPath selecting the template element whose id equals the editDialog kind name.
	 */
	private String nodePath = "//templates" + "/template" + "[@id='"
			+ QueryControlKindConstant.editDialog.name() + "']";
	/**
	 * Created during field initialization from whatever request and field the instance holds at
	 * that moment. Callers re-set both before use, and setEditDialogParser can replace the parser
	 * entirely.
	 */
	private IParseJsCodeTemplateIntf editDialogParser = new ParseJsCodeEditDialogTemplateImpl(
			this.getRequest(), this.getReportField(), nodePath);

	/**
	 * Template parser that starts its variable map with an empty allParameterValue entry and
	 * renders parameters as element value assignments.
	 */
	public class ParseJsCodeEditDialogTemplateImpl extends
			ParseJsCodeTemplateImpl {
		public ParseJsCodeEditDialogTemplateImpl(HttpServletRequest request,
				SourceFieldRuleBean reportField, String nodePath) {
			super(request, reportField, nodePath);
			this.getVariableMap().put("allParameterValue", "");
		}

		/**
		 * Emits one line per parameter name, in the tag's enumeration order. For name deptId with
		 * value dept_id it adds
		 * document.getElementById("deptId").value=publicLib.getparameterValue(ref,"dept_id"); and
		 * with no parameters it returns an empty string.
		 */
		@Override
		public String parseParams(ParamTag paramTag) {
			String paramCode = "";
			String key, value;
			for (Enumeration enumeration = paramTag.getParameterNames(); enumeration
					.hasMoreElements();) {
				key = (String) enumeration.nextElement();
				value = paramTag.getParameter(key);

				paramCode += "\n document.getElementById(\"" + key
						+ "\").value=publicLib.getparameterValue(ref,\"" + value
						+ "\");";
			}
			return paramCode;
		}
	}

	@Override
	public ReportJsCodeTemplate builderJsCode() {
		// 解析器创建时请求和字段尚未设置，这里需要重新设置
		editDialogParser.setRequest(this.getRequest());
		editDialogParser.setReportField(this.getReportField());
		// A null template is passed here; builderJsFunction loads it from JsCodeTemplate.xml.
		return editDialogParser.builderJsFunction(this.getRepManager()
				.getContextMap(), this.getRepManager(), null);
	}

	public EditDialogComponent() {
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.editDialog);
	}

	public EditDialogComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.editDialog);
	}

	/**
	 * Adds two cells in order: the label cell with checkbox and display label, then the input
	 * cell. The input cell holds the text box, the button and, for required fields, a hint control
	 * named alias + "_hintSpan".
	 */
	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		this.setParentNode(parentNode);
		TableColumn tdText = new TableColumn(true);
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables()
						.getTdLabelCss())) {
			tdText.setAttribute("class", this.getRepManager()
					.getReportConfigureBean().getCssTables().getTdLabelCss());
		}
		// 在td中加入是否选中的checkbox
		this.addCheckboxControl(tdText);
		TextNode textNode;
		textNode = new TextNode(reportField.getDisplayLable());
		tdText.addChildNode(textNode);
		parentNode.addChildNode(tdText);

		// 创建文本框
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		inputTag.setAttribute("name", reportField.getFieldAliasName());
		inputTag.setAttribute("id", reportField.getFieldAliasName());
		if ("1".equals(this.getReportField().getReadOnly())) {
			inputTag.setAttribute("readonly", "true");
		}
		// The text box takes the data-options mapping registered for TextComponent, while the
		// button below uses the Button mapping.
		HandleBaseUIService.mapDataOptionsToTagProperty(
				TextComponent.class.getSimpleName(), this.getRepManager(),
				inputTag);
		setControlInvokeEvent(inputTag);
		// 从查询条件上下文中获取初始值
		String value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
		}
		TableColumn tdInput = new TableColumn(true);
		// 在input中设置样式
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables()
						.getTdInputCss())) {
			tdInput.setAttribute("class", this.getRepManager()
					.getReportConfigureBean().getCssTables().getTdInputCss());
		}
		tdInput.addChildNode(inputTag);
		// 构建按钮
		InputTag inputButton = new InputTag();
		inputButton.setAttribute("type", "button");
		inputButton.setAttribute("value", "选择");
		inputButton.setAttribute("name", reportField.getFieldAliasName()
				+ "_choseButton");
		// The handler name is "chose", then the alias passed through ConvertUtil.capitalize, then
		// "Page". It is called with the session's contextPath attribute.
		inputButton
				.setAttribute(
						"onClick",
						"javascript:"
								+ "chose"
								+ ConvertUtil.capitalize(reportField
										.getFieldAliasName())
								+ "Page('"
								+ (String) getRequest().getSession()
										.getAttribute("contextPath")
								+ "')" + ";");
		HandleBaseUIService.mapDataOptionsToTagProperty(
				"Button", this.getRepManager(),
				inputButton);
		tdInput.addChildNode(inputButton);
		this.setControlInvokeEvent(inputButton);
		if ("1".equals(this.getReportField().getValidateType())) {
			this.appendHintControl(tdInput, reportField.getFieldAliasName()
					+ "_hintSpan");
		}
		parentNode.addChildNode(tdInput);
		// 构建js脚本
		editDialogParser.setRequest(this.getRequest());
		editDialogParser.setReportField(this.getReportField());
		this.builderJsCode();
	}

	@Override
	public int getPlaceColNum() {
		return 2;
	}

	public IParseJsCodeTemplateIntf getEditDialogParser() {
		return editDialogParser;
	}

	public void setEditDialogParser(IParseJsCodeTemplateIntf editDialogParser) {
		this.editDialogParser = editDialogParser;
	}

}
