/*
 * Renders a drop-down tree query condition in one table cell. The cell holds a label with a
 * checkbox control, a visible text input named alias + "combotree" and a hidden input named after
 * the alias. displayQueryConditionContext builds the label, then the visible input, then the
 * hidden input, then loads the script. When no value is present, the visible input may write the
 * field's default into contextMap under the alias, before the hidden input and the script read
 * that map. The script is the field's own script text, with expressions resolved against
 * contextMap, added to the report's load-after script tag.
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

/******************************************************************
 * <p>
 * 下拉树查询条件控件
 ******************************************************************/

public class DownSelectTreeComponent extends WebComponent {

	public DownSelectTreeComponent() {
		super();
		setQueryControlKindConstant(QueryControlKindConstant.downSelectTree);
	}

	public DownSelectTreeComponent(Node parentNode, SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		setQueryControlKindConstant(QueryControlKindConstant.downSelectTree);
	}

	private void appendLabelColumn(Node parentNode) {
		// The "for" attribute targets the visible combotree input, alias + "combotree", not the
		// hidden value input.
		LabelTag label = new LabelTag();
		label.setAttribute("for", reportField.getFieldAliasName() + "combotree");
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())) {
			label.setAttribute("class", this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		}
		addCheckboxControl(label);

		String text = reportField.getDisplayLable();
		// Fields with validate type "1" get an asterisk after the display label.
		if ("1".equals(this.getReportField().getValidateType())) {
			text += "*";
		}
		text += ReportConstant.emptyStr;
		TextNode textNode = new TextNode(text);
		label.addChildNode(textNode);
		parentNode.addChildNode(label);
	}

	private void appendHiddenInputNode(Node parentNode, Map contextMap) {
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "hidden");
		// Name and id are stored with literal surrounding double quotes, and the value comes from
		// initControlValue with a null control name.
		inputTag.setAttribute("name", "\"" + reportField.getFieldAliasName() + "\"");
		inputTag.setAttribute("id", "\"" + reportField.getFieldAliasName() + "\"");
		String value = this.initControlValue(null, contextMap);

		if (value != null) {
			inputTag.setAttribute("value", value);
		}
		parentNode.addChildNode(inputTag);
	}

	private void appendInputTextNode(Node parentNode, Map contextMap) {
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		// The input is read-only only when the field's readOnly flag is exactly "1".
		if ("1".equals(this.getReportField().getReadOnly())) {
			inputTag.setAttribute("readonly", "true");
		}
		inputTag.setAttribute("name", "\"" + reportField.getFieldAliasName() + "combotree" + "\"");
		inputTag.setAttribute("id", "\"" + reportField.getFieldAliasName() + "combotree" + "\"");
		if (!StringUtils.isNoValue(reportField.getDataOptions())) {
			inputTag.setAttribute("data-options", "\"" + reportField.getDataOptions() + "\"");
		}

		// The mapping key is the runtime class's simple name, so a subclass looks up its own entry
		// rather than this class's.
		HandleBaseUIService.mapDataOptionsToTagProperty(this.getClass().getSimpleName(), this.getRepManager(), inputTag);
		this.setControlInvokeEvent(inputTag);
		String value = this.initControlValue(null, contextMap);

		if (value != null) {
			inputTag.setAttribute("value", value);
		} else {
			String autoImportDataFlag = (String) contextMap.get("autoImportDataFlag");
			// The default applies only when no value came back, autoImportDataFlag is not "1" and
			// the field has a default condition value. It is also written into contextMap under
			// the field alias.
			if (!("1".equals(autoImportDataFlag)) && !(StringUtils.isNoValue(this.getReportField().getDefaultCondtionValue()))) {
				value = this.getReportField().getDefaultCondtionValue();
				contextMap.put(this.getReportField().getFieldAliasName(), value);
				inputTag.setAttribute("value", value);
			}
		}
		parentNode.addChildNode(inputTag);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		this.setParentNode(parentNode);
		TableColumn tdColumn = new TableColumn(true);
		appendLabelColumn(tdColumn);
		appendInputTextNode(tdColumn, contextMap);
		// Must follow appendInputTextNode, because that step may have just put the default value
		// into contextMap.
		appendHiddenInputNode(tdColumn, contextMap);
		parentNode.addChildNode(tdColumn);
		this.loadScript(contextMap);
	}

	private void loadScript(Map contextMap) {
		String script = reportField.getScript();
		// A field without a script adds nothing to the page.
		if (StringUtils.isNoValue(script)) {
			return;
		}
		// 解析脚本中的表达式后加入页面加载后执行的脚本
		script = ScriptParseUtil.parseScriptFromExpress(script, contextMap);
		TextNode jsCode = new TextNode(script);
		this.repParasManager.getLoadAfterScriptTag().addChildNode(jsCode);
	}

	@Override
	public int getPlaceColNum() {
		return 1;
	}
}
