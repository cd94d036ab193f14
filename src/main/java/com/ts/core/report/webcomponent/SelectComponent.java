/*
 * Renders a drop-down query condition in one table cell: a label and a select whose options come
 * from the field's data source SQL. The selected value is resolved first. When nothing was
 * supplied and auto import is off, it falls back to the field default, which is written into the
 * context map before the SQL's script expressions are expanded, so the query can refer to it. The
 * query runs on the default database service or on a bean named by the field, and its rows follow
 * a leading "choose all" option with an empty code.
 */
package com.ts.core.report.webcomponent;

import com.ts.core.api.htmlparser.Node;
import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.LabelTag;
import com.ts.core.api.htmlparser.tags.OptionTag;
import com.ts.core.api.htmlparser.tags.SelectTag;
import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.context.AppContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.core.HandleBaseUIService;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class SelectComponent extends WebComponent{

	
	public SelectComponent(){
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.select);
	}
	
	
	public SelectComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode,reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.select);
	}


	
	private void appendLabelColumn(Node parentNode){
		
		LabelTag labelTag=new LabelTag();
		labelTag.setAttribute("for", reportField.getFieldAliasName());
		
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
	private void appendSelectNode(Node parentNode,Map contextMap){
		
		SelectTag selectTag=new SelectTag(true);	
		selectTag.setAttribute("name",reportField.getFieldAliasName());
		selectTag.setAttribute("id",reportField.getFieldAliasName());
		
		//设置手动设置的参数
		if(!StringUtils.isNoValue(reportField.getDataOptions())){
			selectTag.setAttribute("data-options","\""+reportField.getDataOptions()+"\"");
		}else{
			// Without manual options the select gets "editable:false", quoted the same way as
			// manual options.
			selectTag.setAttribute("data-options","\""+"editable:false"+"\"");
		}
		// The key is the runtime simple class name, SelectComponent here, so a subclass looks up
		// its own entry.
		HandleBaseUIService.mapDataOptionsToTagProperty(this.getClass().getSimpleName(),
				getRepManager(),selectTag);
		
		this.setControlInvokeEvent(selectTag);
		
		String selectValue=this.initControlValue(null,contextMap);  
		
		//未自动导入数据时使用默认值
		if(StringUtils.isNoValue(selectValue)){
			// A missing flag is null, which counts as not auto importing.
			String autoImportDataFlag=(String) contextMap.get("autoImportDataFlag");
			if(!"1".equals(autoImportDataFlag) && !StringUtils.isNoValue(this.getReportField().getDefaultCondtionValue())){
				selectValue=this.getReportField().getDefaultCondtionValue();
				// Stored under the field alias so the SQL expansion below and later lookups in the
				// same map see the default.
				contextMap.put(this.getReportField().getFieldAliasName(), selectValue);
			}
		}
		
		
		String sql=this.getReportField().getDataSourceSql();
        sql=ScriptParseUtil.parseScriptFromExpress(sql, contextMap);
        IHibernateService db=dbService;
        if(!StringUtils.isNoValue(this.getReportField().getDbServiceName())){
        	// A non-empty service name switches to the bean of that name, which must be an
        	// IHibernateService.
        	db=(IHibernateService) AppContext.getBean(this.getReportField().getDbServiceName());
        }
 		List list=db.getArray().queryForList(sql);
 		
 		String to=this.getRequestContext().getLang("chosedAll");
 		OptionTag allOptionTag=new OptionTag("",to);
 		selectTag.addChildNode(allOptionTag);
 		for(int i=0;i<list.size();i++){
 			// Each row is an Object array with the option code at index 0 and its text at index 1;
 			// nulls become empty strings before toString.
 			Object[] record=(Object[])list.get(i);
 			if(record[0]==null) record[0]="";
 			if(record[1]==null) record[1]="";
 			String code=record[0].toString();
 			OptionTag optionTag=new OptionTag(record[0].toString(),record[1].toString());
 		    // A row is selected on an exact code match, or by the keyword firstValue for the first
 		    // data row, or lastValue for the last; with three rows lastValue selects i == 2, never
 		    // the leading all option.
 		    if(code.equals(selectValue))
 		    	optionTag.setAttribute("selected", "true");
 		    else if("firstValue".equals(selectValue) && i==0){
 		    	optionTag.setAttribute("selected", "true");
 		    }else if("lastValue".equals(selectValue) && i==(list.size()-1) ){
 		    	optionTag.setAttribute("selected", "true");
 		    }
 			
 		    selectTag.addChildNode(optionTag);
 		}
        if(selectValue!=null){
        	selectTag.setAttribute("value",selectValue);        
        }
        
    	parentNode.addChildNode(selectTag);

	}
	

	@Override
	public void displayQueryConditionContext(Node parentNode,Map contextMap) {
		this.setParentNode(parentNode);
		
		TableColumn tdColumn=new TableColumn(true);
		this.appendLabelColumn(tdColumn);
		this.appendSelectNode(tdColumn,contextMap);
		parentNode.addChildNode(tdColumn);
		
		this.loadScript();
	}
	
	
	private void loadScript(){
	}
	

	@Override
	public int getPlaceColNum() {
		return 1;
	}
}
