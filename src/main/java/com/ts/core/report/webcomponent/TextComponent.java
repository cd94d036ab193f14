/*
 * Renders a free-text query condition in one table cell: a label followed by a text input whose
 * name and id are the field alias. The input value comes from the context map. Only when that
 * value is null, auto import is off and a default exists is the default used, and it is then
 * written back into the map under the alias.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

public class TextComponent extends WebComponent{

	
	public TextComponent(){
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.edit);
	}
	
	
	public TextComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode,reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.edit);
	}


	/**
	 * The label carries the selection checkbox, points at the alias input and gets a trailing star
	 * when the validate type is "1".
	 */
	private void appendLabelColumn(Node parentNode){
		LabelTag labelTag=new LabelTag();
		
		this.addCheckboxControl(labelTag);
		labelTag.setAttribute("for", reportField.getFieldAliasName());
		if(this.getRepManager().getReportConfigureBean().getCssTables()!=null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())){
			labelTag.setAttribute("class",this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		}
		
		String text=reportField.getDisplayLable();
		if("1".equals(this.getReportField().getValidateType())) text+="*"; //必输项目标识
		
		text+=ReportConstant.emptyStr;
		
		TextNode textNode=new TextNode(text);
		labelTag.addChildNode(textNode);
		parentNode.addChildNode(labelTag);
	}
	

	private void appendInputTextNode(Node parentNode,Map contextMap){
		InputTag inputTag=new InputTag();
		inputTag.setAttribute("type","text");
		if("1".equals(this.getReportField().getReadOnly())){
			inputTag.setAttribute("readonly", "true");
		}
		inputTag.setAttribute("name",reportField.getFieldAliasName());
		inputTag.setAttribute("id",reportField.getFieldAliasName());
		
		//设置手动设置的参数
		if(!StringUtils.isNoValue(reportField.getDataOptions())){
			inputTag.setAttribute("data-options","\""+reportField.getDataOptions()+"\"");
		}
		
		// Looked up under the runtime simple class name, TextComponent here.
		HandleBaseUIService.mapDataOptionsToTagProperty(this.getClass().getSimpleName(),
				getRepManager(),inputTag);
		this.setControlInvokeEvent(inputTag);
		String value=this.initControlValue(null,contextMap);  
        // The default is tried only for a null value, whereas SelectComponent tests the value with
        // isNoValue.
        if(value!=null){
          	inputTag.setAttribute("value",value);        
        }else{
          	// A missing flag is null, which counts as not auto importing.
          	String autoImportDataFlag=(String) contextMap.get("autoImportDataFlag");
          	if(!"1".equals(autoImportDataFlag) && !StringUtils.isNoValue(this.getReportField().getDefaultCondtionValue())){
          		value=this.getReportField().getDefaultCondtionValue();
          		contextMap.put(this.getReportField().getFieldAliasName(),value);
          		inputTag.setAttribute("value",value);  
          	}
        }
        parentNode.addChildNode(inputTag);
	}
	
	
	
	@Override
	public void displayQueryConditionContext(Node parentNode,Map contextMap) {
		this.setParentNode(parentNode);
		
		TableColumn tdColumn=new TableColumn(true);
		this.appendLabelColumn(tdColumn);
		this.appendInputTextNode(tdColumn,contextMap);
		parentNode.addChildNode(tdColumn);
		
	}

	@Override
	public int getPlaceColNum() {
		// One: label and input share a single cell.
		return 1;
	}

}
