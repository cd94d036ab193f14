/*
 * Renders a query condition as a bare hidden input with no label, checkbox or table cell, placed
 * directly in the parent node. Its value is filled from the context map when one is found.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.QueryControlKindConstant;

import java.util.Map;

/**
 * <br>
 * 类型名称：隐藏文本框 <br>
 * 说明: 该类可以实现隐藏的文本框
 */
public class HiddenComponent extends WebComponent {
	public HiddenComponent() {
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.hidden);
	}

	public HiddenComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode, reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.hidden);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode, Map contextMap) {
		this.setParentNode(parentNode);
		InputTag inputTag = new InputTag();
		inputTag.setAttribute("type", "hidden");
		// 生成名称和ID的时候加双引号
		inputTag.setAttribute("name", "\"" + reportField.getFieldAliasName()
				+ "\"");
		inputTag.setAttribute("id", "\"" + reportField.getFieldAliasName()
				+ "\"");

		// 获取查询容器中已经初始化值
		String value = initControlValue(null, contextMap);
		if (value != null) {
			inputTag.setAttribute("value", value);
		}

		// 将隐藏域放入父节点中
		parentNode.addChildNode(inputTag);

	}

	@Override
	public int getPlaceColNum() {
		return 1;
	}

}
