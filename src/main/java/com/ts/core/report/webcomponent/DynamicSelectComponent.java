/*
 * Renders one query condition as a single table cell holding a label and a text input, then queues
 * the field's action script to run after page load. displayQueryConditionContext fixes the order:
 * the label is built first, then the input, then the script. The input's value comes from the
 * context map or, failing that, from the field's default. The script is then parsed with the same
 * context map. Both constructors tag the instance with the dynamicSelect control kind.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

/**
 * <br>
 * 类型名称：动态按下拉选择的文本框 <br>
 * 说明:
 * 该类支持输入关键字进行匹配的选择功能，支持动态下拉列表
 */
public class DynamicSelectComponent extends WebComponent {

	public DynamicSelectComponent() {
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.dynamicSelect);
	}

	public DynamicSelectComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.dynamicSelect);
	}

	/**
	 * Builds the label, bound through its for attribute to the field alias, and puts the selection
	 * checkbox before the label text. Required fields (validate type "1") get a trailing asterisk,
	 * so a display label "Region" becomes "Region*".
	 */
	private void appendLabelColumn(Node parentNode) {
		TextNode textNode;
		LabelTag labelTag = new LabelTag();
		labelTag.setAttribute("for", reportField.getFieldAliasName());
		// 在标签中设置样式
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables()
						.getTdLabelCss()))
			labelTag.setAttribute("class", this.getRepManager()
					.getReportConfigureBean().getCssTables().getTdLabelCss());
		// 在标签中增加是否选中的复选框
		this.addCheckboxControl(labelTag);
		// 采用查询条件的显示名作标签名，如果是必填除增加*号区分
		String labelName = reportField.getDisplayLable();
		if ("1".equals(this.getReportField().getValidateType())) {
			labelName += "*";
		}
		labelName += ReportConstant.emptyStr;
		textNode = new TextNode(labelName);
		labelTag.addChildNode(textNode);
		parentNode.addChildNode(labelTag);
	}

	/**
	 * Builds the text input; readonly is set only when the field's readOnly flag is exactly "1".
	 */
	private void appendInputTextNode(Node parentNode, Map contextMap) {
		String value;
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		if ("1".equals(this.getReportField().getReadOnly())) {
			inputTag.setAttribute("readonly", "true");
		}
		// 生成名称和ID的时候加双引号
		inputTag.setAttribute("name", "\"" + reportField.getFieldAliasName()
				+ "\"");
		inputTag.setAttribute("id", "\"" + reportField.getFieldAliasName()
				+ "\"");
		if (!StringUtils.isNoValue(reportField.getDataOptions()))
			inputTag.setAttribute("data-options", "\""
					+ reportField.getDataOptions() + "\"");
		// 将dataOptions的其他属性映射到对应的标签属性,并且要在初始化初始化后在去映射控件的动作事件
		HandleBaseUIService.mapDataOptionsToTagProperty(this.getClass()
				.getSimpleName(), this.getRepManager(), inputTag);
		this.setControlInvokeEvent(inputTag);
		// 获取查询容器中已经初始化值
		value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
			// 未自动填充且设置了默认值时，使用默认值
		} else {
			// The default applies only when no value was found and the context's
			// autoImportDataFlag is not "1"; a missing flag also counts as not "1".
			String autoImportDataFlag = (String) contextMap
					.get("autoImportDataFlag");
			if (!"1".equals(autoImportDataFlag)
					&& !StringUtils.isNoValue(this.getReportField()
							.getDefaultCondtionValue())) {
				value = this.getReportField().getDefaultCondtionValue();
				// The default is written back into contextMap under the field alias, so later
				// readers of the same map see the value the input shows.
				contextMap.put(this.getReportField().getFieldAliasName(), value);
				inputTag.setAttribute("value", value);
			}
		}
		// 将查询信息放在第一个列中
		parentNode.addChildNode(inputTag);

	}

	/**
	 * Label and input share one TableColumn, which matches getPlaceColNum returning 1. The script
	 * is loaded last, after contextMap may already hold the default value.
	 */
	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		this.setParentNode(parentNode);
		TableColumn tableColumn;
		tableColumn = new TableColumn(true);
		appendLabelColumn(tableColumn);
		appendInputTextNode(tableColumn, contextMap);
		parentNode.addChildNode(tableColumn);
		this.loadScript(contextMap);
	}

	/**
	 * <br>
	 * 加载查询条件的动作脚本代码
	 * 
	 * @param contextMap
	 *            参数容器
	 */
	private void loadScript(Map contextMap) {
		// 获取动作脚本
		String script = reportField.getScript();
		// 有动作脚本则进行解析
		if (!StringUtils.isNoValue(script)) {
			// The script is passed through ScriptParseUtil together with contextMap, and the
			// result is appended as a text node to the report's load-after script tag.
			script = ScriptParseUtil.parseScriptFromExpress(script, contextMap);
			TextNode jsCode = new TextNode(script);
			repParasManager.getLoadAfterScriptTag().addChildNode(jsCode);
		}
	}

	@Override
	public int getPlaceColNum() {
		return 1;
	}

}
