/*
 * Renders a date query condition as a label cell and an input cell. The input cell holds a text
 * box plus a button whose click calls the page's calendar function on that box. The box's value
 * comes from the context map or, when nothing is found and auto-import is off, from the field's
 * default, which is also written back into the map. Both constructors tag the instance with the
 * inputDate control kind.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

/**
 * <br>
 * 类型名称：日期输入框 <br>
 * 说明:
 * 该类可以实现带日期选择按钮的文本框
 */
public class InputDateComponent extends WebComponent {

	public InputDateComponent() {
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.inputDate);
	}

	public InputDateComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.inputDate);
	}

	/**
	 * Cells are added to parentNode in order, label first, so the condition occupies the two
	 * columns that getPlaceColNum reports.
	 */
	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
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
		if ("1".equals(this.getReportField().getReadOnly())) {
			inputTag.setAttribute("readonly", "true");
		}
		inputTag.setAttribute("name", reportField.getFieldAliasName());
		inputTag.setAttribute("id", reportField.getFieldAliasName());
		// 将dataOptions的其他属性映射到对应的标签属性,并且要在初始化事件后在去映射控件的动作事件
		HandleBaseUIService.mapDataOptionsToTagProperty(
				TextComponent.class.getSimpleName(), this.getRepManager(),
				inputTag);
		setControlInvokeEvent(inputTag);

		// 从查询条件上下文中获取初始值
		String value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
			// 未自动填充且设置了默认值时，使用默认值
		} else {
			// The default is used only when no value was found and autoImportDataFlag is not "1";
			// an absent flag also counts as not "1".
			String autoImportDataFlag = (String) contextMap
					.get("autoImportDataFlag");
			if (!"1".equals(autoImportDataFlag)
					&& !StringUtils.isNoValue(this.getReportField()
							.getDefaultCondtionValue())) {
				value = this.getReportField().getDefaultCondtionValue();
				// Writing the default into contextMap under the alias lets later readers of the
				// same map see the value shown in the box.
				contextMap.put(this.getReportField().getFieldAliasName(), value);
				inputTag.setAttribute("value", value);
			}
		}
		// 加入选择日期按钮
		InputTag inputButton = new InputTag();
		inputButton.setAttribute("type", "button");
		inputButton.setAttribute("name", reportField.getFieldAliasName()
				+ "_dateChoseButton");
		// The button finds the text box through the field alias, the same string used as the box's
		// id, so the two must stay in step.
		inputButton.setAttribute("onClick", "\"javascript:calendar(document.getElementById('"
				+ reportField.getFieldAliasName() + "'))\"");
		// 将dataOptions的其他属性映射到对应的标签属性
		HandleBaseUIService.mapDataOptionsToTagProperty(
				"Button", this.getRepManager(),
				inputButton);
		TableColumn tdInput = new TableColumn(true);
		// 在input中设置样式
		if (this.getRepManager().getReportConfigureBean().getCssTables() != null
				&& !StringUtils.isNoValue(this.getRepManager()
						.getReportConfigureBean().getCssTables()
						.getTdInputCss())) {
			tdInput.setAttribute("class", this.getRepManager()
					.getReportConfigureBean().getCssTables().getTdInputCss());
		}
		//添加input文本框
		tdInput.addChildNode(inputTag);
		//添加button按钮
		tdInput.addChildNode(inputButton);
		// Only required fields (validate type "1") get the hint control, named alias +
		// "_hintSpan", after the button.
		if ("1".equals(this.getReportField().getValidateType())) {
			this.appendHintControl(tdInput, reportField.getFieldAliasName()
					+ "_hintSpan");
		}
		parentNode.addChildNode(tdInput);

	}

	@Override
	public int getPlaceColNum() {
		return 2;
	}

}
