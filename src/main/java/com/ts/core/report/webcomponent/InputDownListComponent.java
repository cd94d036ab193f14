/*
 * Renders a filterable drop-down condition as a label cell and an input cell. The input cell holds
 * a text box that filters rows on each key release and a ">" button that opens the drop-down
 * table. The JavaScript comes from the inputDownList template through a ParseJsCodeTemplateImpl
 * held in a field. displayQueryConditionContext creates a template object, builds into it and
 * registers page-load calls, while builderJsCode builds with a null template. The parser's request
 * and field are re-set before each use, since the parser is created during field initialization.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.report.bean.ReportJsCodeTemplate;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.parser.IParseJsCodeTemplateIntf;
import com.ts.core.report.parser.ParseJsCodeTemplateImpl;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

/**
 * <br>
 * 类型名称：可输入的下拉列表选择框 <br>
 * 说明: 该类可以实现输入过滤的下拉列表选择
 */
public class InputDownListComponent extends WebComponent {
	/**
	 * XPath selecting the template element whose id equals the inputDownList kind name.
	 */
	private String nodePath = "//templates" + "/template" + "[@id='"
			+ QueryControlKindConstant.inputDownList.name() + "']";
	/**
	 * Reads the inputDownList template selected by nodePath, using the request and field held when
	 * the instance is initialized.
	 */
	private IParseJsCodeTemplateIntf dynamicSelectParser = new ParseJsCodeTemplateImpl(
			this.getRequest(), this.getReportField(), nodePath);

	public InputDownListComponent() {
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.inputDownList);
	}

	public InputDownListComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.inputDownList);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		// These must run before the JavaScript is built below, so the parser works with this
		// component's current request and field.
		dynamicSelectParser.setRequest(this.getRequest());
		dynamicSelectParser.setReportField(this.getReportField());
		this.setParentNode(parentNode);

		TableColumn tdText = new TableColumn(true);
		// 在标签中设置样式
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

		// 构建文本框
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		// Key release calls filterDisplayRows on a script object named alias + "DownSelect"; for
		// alias dept the handler is deptDownSelect.filterDisplayRows(this).
		inputTag.setAttribute("onKeyUp", "\""+reportField.getFieldAliasName()+"DownSelect.filterDisplayRows(this);\"");
		if ("1".equals(this.getReportField().getReadOnly())) {
			inputTag.setAttribute("readonly", "true");
		}
		// Both name and id are set to the field alias.
		inputTag.setAttribute("name", reportField.getFieldAliasName());
		inputTag.setAttribute("id", reportField.getFieldAliasName());
		this.setControlInvokeEvent(inputTag);

		String value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
		}

		// 构建js代码
		ReportJsCodeTemplate reportJsCodeTemplate = dynamicSelectParser
				.createReportJsCodeTemplate();
		dynamicSelectParser.builderJsFunction(
				contextMap, repParasManager, reportJsCodeTemplate);
		dynamicSelectParser
				.pageLoadAfterCallJsFunction(contextMap, this.getRepManager(),
						reportJsCodeTemplate);
		// 添加按钮
		InputTag displayDownSelectTableButton = new InputTag();
		displayDownSelectTableButton.setAttribute("type", "button");
		displayDownSelectTableButton.setAttribute("value", ">");
		displayDownSelectTableButton.setAttribute("name", reportField
				.getFieldAliasName()
				+ "_singleButton");
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables()
						.getDownSelectTableButtonDownCss()))
			displayDownSelectTableButton.setAttribute("class", this
					.getRepManager().getReportConfigureBean().getCssTables()
					.getDownSelectTableButtonDownCss());
		// downSelectName is read from the parser's variable map after the build above. It names
		// the object whose displayDownSelectTable opens the list for the text box found by the
		// alias.
		String downSelectName = (String) dynamicSelectParser.getVariableMap()
				.get("downSelectName");
		displayDownSelectTableButton.setAttribute("onClick", "\"this.hideFocus=true;"
				+ downSelectName
				+ ".displayDownSelectTable(document.getElementById('"
				+ reportField.getFieldAliasName() + "'));\"");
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
		tdInput.addChildNode(displayDownSelectTableButton);
		// Required fields (validate type "1") get a hint control named alias + "_hintSpan" after
		// the button.
		if ("1".equals(this.getReportField().getValidateType())) {
			this.appendHintControl(tdInput, reportField.getFieldAliasName()
					+ "_hintSpan");
		}
		parentNode.addChildNode(tdInput);
	}

	/**
	 * Re-sets request and field first, then builds with a null template, unlike
	 * displayQueryConditionContext, which supplies one from createReportJsCodeTemplate.
	 */
	@Override
	public ReportJsCodeTemplate builderJsCode() {
		dynamicSelectParser.setRequest(this.getRequest());
		dynamicSelectParser.setReportField(this.getReportField());
		return dynamicSelectParser.builderJsFunction(this.getRepManager()
				.getContextMap(), this.getRepManager(), null);

	}

	/**
	 * Two columns: the label cell and the input cell.
	 */
	@Override
	public int getPlaceColNum() {
		return 2;
	}

}
