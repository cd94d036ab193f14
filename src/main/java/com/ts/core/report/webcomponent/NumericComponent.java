/*
 * Renders a numeric range condition inside one table cell. It holds, in order, a label, a combobox
 * of comparison symbols from the system code table, a start number box, a localized "to" label and
 * an end number box. appendSelectNode returns a ConditionSymbolConstant that
 * appendEndValueNumbericNode uses to hide the end box when the symbol takes a single control.
 * After the cell is added, a script line is queued on repParasManager's load-after script tag to
 * lock the combobox text.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.InputTag;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.OptionTag;
import com.ts.core.api.htmlparser.tags.SelectTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.context.AppContext;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.ConditionSymbolConstant;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class NumericComponent extends WebComponent{

	
	public NumericComponent(){
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.numeric);
	}
	
	
	public NumericComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode,reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.numeric);
	}


	
	/**
	 * The label's for attribute points at the start box, e.g. amt_startControl, and the selection
	 * checkbox is added before the label text.
	 */
	private void appendLabelColumn(Node parentNode){
		
		LabelTag labelTag=new LabelTag();
		labelTag.setAttribute("for", new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_startControl").toString());
		
		if(this.getRepManager().getReportConfigureBean().getCssTables()!=null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())){
			labelTag.setAttribute("class",this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		}
		
		this.addCheckboxControl(labelTag);
		
		String text=reportField.getDisplayLable();
		if("1".equals(this.getReportField().getValidateType())) text+="*"; //必输项目标识
		
		text+=ReportConstant.emptyStr;
		
		TextNode textNode=new TextNode(text);
		labelTag.addChildNode(textNode);
		parentNode.addChildNode(labelTag);
	}
	
	private void appendEndLabelColumn(ConditionSymbolConstant currentSymbol,Node parentNode){
		LabelTag labelTag=new LabelTag();
		String endControlName=new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_endControl").toString();
		// The text is the request language resource under the key "to"; the id, e.g.
		// amt_endControl_label, is derived from the end box name.
		String to=this.getRequestContext().getLang("to");
		TextNode textNode=new TextNode(to);
		labelTag.addChildNode(textNode);
		labelTag.setAttribute("id",new StringBuilder(endControlName).append("_label").toString());
		parentNode.addChildNode(labelTag);
	}


	private ConditionSymbolConstant appendSelectNode(Node parentNode,Map contextMap){
		
		SelectTag selectTag=new SelectTag(true);	
		
		this.setControlInvokeEvent(selectTag);
		
		selectTag.setAttribute("name",new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_logicSymbol").toString());
		selectTag.setAttribute("id",new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_logicSymbol").toString());
		selectTag.setAttribute("editable","false"); 
		// Display options are looked up under the fixed key "SelectComponents", not this class's
		// name, while both number boxes use "selectNumberbox".
		HandleBaseUIService.mapDataOptionsToTagProperty("SelectComponents",
				getRepManager(),selectTag);
		
		//设置手动设置的参数
		if(!StringUtils.isNoValue(reportField.getDataOptions())){
			selectTag.setAttribute("data-options","\""+reportField.getDataOptions()+"\"");
		}
		
		
		String selectValue=this.initControlValue(null,contextMap);  
        // This is the symbol returned to the caller and passed on to the end label and end box.
        ConditionSymbolConstant currentSymbol=ConditionSymbolConstant.between;
      
        
        // Fallback order for the selected symbol: the context value, then the field's default
        // condition value, then "between". With no context value and default gt the result is gt;
        // with neither it is between.
        String  defaultType=this.getReportField().getDefaultCondtionValue();
        if(StringUtils.isNoValue(selectValue) && !StringUtils.isNoValue(defaultType)) selectValue=defaultType;
        
        if(selectValue==null){
        	   selectValue="between";
        }
       
        
        // Options are code kind 101 of TS_SysCode in the user's language, ordered by itemIndex, so
        // option order follows that column.
        StringBuffer  sql=new StringBuffer();
        sql.append(" select a.code,a.name ");
	    sql.append(" from TS_SysCode as a where a.codeKind=101 ");
	    sql.append(new StringBuilder(" and a.langKind='").append(this.getRequestContext().getUser()
	    		.getLanguageKind()).append("'").toString());
	    sql.append(" order by a.itemIndex ");
	    

		List<Map> list=AppContext.getDbService().queryForList(sql.toString(),
				this.getRequestContext());
		   
        for(int i=0;i<list.size();i++){
			Map row=list.get(i);
			String key=(String)row.get("code");  //条件的key
			OptionTag optionTag=new OptionTag(key,(String)row.get("name"));
		    // The option whose code equals the chosen symbol is marked selected; with no match
		    // none is marked.
		    if(key.equals(selectValue)){
		    	optionTag.setAttribute("selected", "true");
		    }
		    selectTag.addChildNode(optionTag);
		}
    
        
        if(selectValue!=null){
        	selectTag.setAttribute("value",selectValue);        
        }
        
    	parentNode.addChildNode(selectTag);
    	
    	
    	return currentSymbol;
	}
	
	private void appendStartValueNumbericNode(Node parentNode,Map contextMap){
		// Name and id alias_startControl make this the target of the label's for attribute; its
		// initial value is looked up with that same name.
		String startControlName=new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_startControl").toString();
		InputTag startValueInputTag=new InputTag();
		startValueInputTag.setAttribute("type","text");
		startValueInputTag.setAttribute("name",startControlName);
		startValueInputTag.setAttribute("id",startControlName);
		HandleBaseUIService.mapDataOptionsToTagProperty("selectNumberbox",
				getRepManager(),startValueInputTag);
		    

		this.setControlInvokeEvent(startValueInputTag);
		String value=this.initControlValue(startControlName,contextMap);  
        if(value!=null)
        	startValueInputTag.setAttribute("value",value);        
        parentNode.addChildNode(startValueInputTag);
	}
	
	private void appendEndValueNumbericNode(ConditionSymbolConstant currentSymbol,Node parentNode,Map contextMap){
		
		String endControlName=new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_endControl").toString();
		InputTag endValueInputTag=new InputTag();
		endValueInputTag.setAttribute("type","text");
		endValueInputTag.setAttribute("name",endControlName);
		endValueInputTag.setAttribute("id",endControlName);
		
		HandleBaseUIService.mapDataOptionsToTagProperty("selectNumberbox",
				getRepManager(),endValueInputTag);
		
		this.setControlInvokeEvent(endValueInputTag);
		// Symbols taking one control hide the end box with an inline style instead of leaving it
		// out, so it is still rendered with its name and value.
		if(currentSymbol.getSymbolConditionControlNum()==1){
			endValueInputTag.setAttribute("style",
					"display:none");
		}
		String value=this.initControlValue(endControlName,contextMap);  
        if(value!=null)
        	endValueInputTag.setAttribute("value",value);        
        parentNode.addChildNode(endValueInputTag);
	}
	
	/**
	 * appendSelectNode must run before the end label and end box because it supplies the symbol
	 * they receive; all parts go into one cell, which is why getPlaceColNum reports 1.
	 */
	@Override
	public void displayQueryConditionContext(Node parentNode,Map contextMap) {
		this.setParentNode(parentNode);
		
		TableColumn tdColumn=new TableColumn(true);
		this.appendLabelColumn(tdColumn);
		ConditionSymbolConstant currentSymbol=this.appendSelectNode(tdColumn,contextMap);
		this.appendStartValueNumbericNode(tdColumn,contextMap);
		this.appendEndLabelColumn(currentSymbol,tdColumn);
		this.appendEndValueNumbericNode(currentSymbol,tdColumn,contextMap);
		parentNode.addChildNode(tdColumn);
		this.loadScript(new StringBuilder(String.valueOf(reportField.getFieldAliasName()))
				           .append("_logicSymbol").toString());
	}
	
	
	private void loadScript(String controlNames){
		StringBuffer sb=new StringBuffer();
		// For alias amt the script reads "$('#amt_logicSymbol').combobox('disableTextbox',{...});"
		// and is added as a text node to the load-after script tag.
		sb.append(new StringBuilder("$('#").append(controlNames).toString());
		sb.append("').combobox('disableTextbox',{stoptype:'readOnly',activeTextArrow:true,stopArrowFocus:true});");

        
        TextNode jsCode=new TextNode(sb.toString());
        this.repParasManager.getLoadAfterScriptTag().addChildNode(jsCode);
	}
	

	@Override
	public int getPlaceColNum() {
		return 1;
	}
}
