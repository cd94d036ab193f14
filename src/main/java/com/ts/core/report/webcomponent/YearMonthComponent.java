/*
 * Renders a year-month query control as two table cells: a label cell with an optional checkbox
 * and the field's display label, and an input cell holding a text box. The box's value comes from
 * initControlValue. Editable boxes call getYearMonth on focus, while read-only fields get a
 * readonly attribute instead. The script defining that function is registered with the RepManager,
 * which must be set before rendering.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.QueryControlKindConstant;

import java.util.Map;

public class YearMonthComponent extends WebComponent {

	public YearMonthComponent() {
		// Both constructors set the kind to yearmonthselect.
		this.setQueryControlKindConstant(QueryControlKindConstant.yearmonthselect);
	}

	public YearMonthComponent(Node parentNode, SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.yearmonthselect);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode,
			Map contextMap) {
		this.setParentNode(parentNode);
		TableColumn labelColumn = new TableColumn(true);

		addCheckboxControl(labelColumn);
		TextNode textNode = new TextNode(this.reportField
				.getDisplayLable());
		labelColumn.addChildNode(textNode);
		parentNode.addChildNode(labelColumn);

		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "text");
		inputTag.setAttribute("name", this.reportField.getFieldAliasName());

		// A read-only flag of "1" drops the focus picker entirely.
		if  ("1".equals(this.getReportField().getReadOnly()))
		{
			inputTag.setAttribute("readonly", "true");		
		}
		else
		{
			// The attribute value carries its own literal double quotes around the JavaScript
			// call.
			inputTag.setAttribute("onfocus",
			"\"javascript:getYearMonth(this,'','',this);\"");
		}

		String value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
		}

		TableColumn inputColumn = new TableColumn(true);

		inputColumn.addChildNode(inputTag);
		// A validate type of "1" marks the field required with a hint span named alias +
		// "_hintSpan".
		if ("1".equals(this.getReportField().getValidateType())) {
			appendHintControl(inputColumn, this.reportField.getFieldAliasName()
					+ "_hintSpan");
		}
		parentNode.addChildNode(inputColumn);

		getRepManager().addJsFile("/pages/js/GetYearMonth.js");

	}

	@Override
	public int getPlaceColNum() {
		// Two columns: the label cell and the input cell added above.
		return 2;
	}

}
