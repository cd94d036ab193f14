/*
 * Renders a textarea query condition as two table columns. One is a label column with the
 * selection checkbox and plain label text. The other holds the textarea and, for validate type
 * "1", a hint span named alias_hintSpan.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.api.htmlparser.tags.TextareaTag;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;

import java.util.Map;

public class TextareaComponent extends WebComponent{

	public TextareaComponent(){
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.textarea);
	}
	
	
	
	public TextareaComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode,reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.textarea);
	}

	@Override
	public void displayQueryConditionContext(Node parentNode,Map contextMap) {

		this.setParentNode(parentNode);
		
		TableColumn labelColumn=new TableColumn(true);
		// The label cell class is the fixed CSS_TDLABELBGC, not the report's configured label
		// class.
		labelColumn.setAttribute("class",ReportConstant.CSS_TDLABELBGC);
		
		this.addCheckboxControl(labelColumn);
		
		TextNode labelTag=new TextNode(reportField.getDisplayLable());
		labelColumn.addChildNode(labelTag);
		parentNode.addChildNode(labelColumn);
		
		TextareaTag textareatag=new TextareaTag(true);
		// Only a name is set here, no id.
		textareatag.setAttribute("name",reportField.getFieldAliasName());
		
		if("1".equals(this.getReportField().getReadOnly())){
			textareatag.setAttribute("readonly", "true");
		}
		
		this.setControlInvokeEvent(textareatag);
		String value=this.initControlValue(null,contextMap);  
        // A textarea takes its content as body text rather than a value attribute, so the initial
        // value is added as a text child.
        if(value!=null)
        	textareatag.addChildNode(new TextNode(value));
        
		TableColumn textareaColumn=new TableColumn(true);
		textareaColumn.setAttribute("class",ReportConstant.CSS_TDINPUTBGC);
		
		textareaColumn.addChildNode(textareatag);
		if("1".equals(this.getReportField().getValidateType())){
            this.appendHintControl(textareaColumn,
            		   new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_hintSpan").toString()); //添加用于显示错误提示的控件	
        }
	
		parentNode.addChildNode(textareaColumn);
	}


	@Override
	public int getPlaceColNum() {
		return 1;
	}
	

	
}
