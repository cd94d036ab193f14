/*
 * Renders a multi-check query condition as two table columns on the parent row. The first column
 * holds the selection checkbox and the display label. The second holds a filterable text box, a
 * ">" button that opens a drop-down table, and, for required fields, a hint span. The client
 * script comes from a template parser kept in a field. That parser is given the current request
 * and field before each use, and the drop-down object name it produces is read back to wire the
 * button.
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
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

public class MultiCheckComponent extends WebComponent{
	private String nodePath = new StringBuilder("//templates/template[@id='")
	                       .append(QueryControlKindConstant.multiCheck.name())
				           .append("']").toString();
	/**
	 * Created during field initialisation, right after the superclass constructor returns, so it
	 * captures the request and field of that moment; both methods using it set them again first.
	 */
	private IParseJsCodeTemplateIntf dynamicSelectParser = new ParseJsCodeTemplateImpl(this.getRequest(),
			this.getReportField(),nodePath);

	
	
	public MultiCheckComponent(){
		super();
		this.setQueryControlKindConstant(QueryControlKindConstant.multiCheck);
	}
	
	
	public MultiCheckComponent(Node parentNode,
			SourceFieldRuleBean reportField) {
		super(parentNode,reportField);
		this.setQueryControlKindConstant(QueryControlKindConstant.multiCheck);
	}


	
	
	@Override
	public void displayQueryConditionContext(Node parentNode,Map contextMap) {
		
		
		// Re-binds the shared parser so the template output follows this render's request and
		// field, not those captured at construction.
		dynamicSelectParser.setRequest(this.getRequest());
		dynamicSelectParser.setReportField(this.getReportField());
		
		this.setParentNode(parentNode);
		TableColumn labelColumn=new TableColumn(true);
		
		if(this.getRepManager().getReportConfigureBean().getCssTables()!=null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss())){
			labelColumn.setAttribute("class",this.getRepManager().getReportConfigureBean().getCssTables().getTdLabelCss());
		}
		
		this.addCheckboxControl(labelColumn);
		
		TextNode textNode=new TextNode(reportField.getDisplayLable());
		labelColumn.addChildNode(textNode);
		parentNode.addChildNode(labelColumn);

		
		InputTag  inputTag=new InputTag();
		inputTag.setAttribute("type","text");
		// With alias dept the handler text is "deptDownSelect.filterDisplayRows(this);" including
		// the surrounding double quotes.
		inputTag.setAttribute("onKeyUp", new StringBuilder("\"").append(reportField.getFieldAliasName())
		                          .append("DownSelect.filterDisplayRows(this);\"").toString());
		if("1".equals(this.getReportField().getReadOnly())){
		   inputTag.setAttribute("readonly", "true");
		}
		 
		inputTag.setAttribute("name", reportField.getFieldAliasName());
		inputTag.setAttribute("id", reportField.getFieldAliasName());
	
		
		
		this.setControlInvokeEvent(inputTag);
		
		String value=this.initControlValue(null,contextMap);  
        if(value!=null)
        	inputTag.setAttribute("value",value);        

        // The template is created, its functions built and the page-load call registered before
        // downSelectName is read from the parser's variable map for the button.
        ReportJsCodeTemplate reportJsCodeTemplate=dynamicSelectParser.createReportJsCodeTemplate();
        dynamicSelectParser.builderJsFunction(contextMap,repParasManager,reportJsCodeTemplate);
        dynamicSelectParser.pageLoadAfterCallJsFunction(contextMap,this.getRepManager()
        		                                        ,reportJsCodeTemplate);
        String downSelectName=(String)dynamicSelectParser.getVariableMap().get("downSelectName");
       
		InputTag displayDownSelectTableButton=new InputTag();
		displayDownSelectTableButton.setAttribute("type","button");
		displayDownSelectTableButton.setAttribute("value",">");
		// For alias dept the name is dept_inputDownList; String.valueOf turns a null alias into
		// "null" instead of throwing.
		displayDownSelectTableButton.setAttribute("name",
				new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_inputDownList").toString());
		
		if(this.getRepManager().getReportConfigureBean().getCssTables()!=null
				&& !StringUtils.isNoValue(this.getRepManager().getReportConfigureBean().getCssTables().getDownSelectTableButtonDownCss())){
			displayDownSelectTableButton.setAttribute("class",this.getRepManager().getReportConfigureBean().getCssTables().getDownSelectTableButtonDownCss());
		}
		
		// For downSelectName ds and alias dept this yields
		// "this.hideFocus=true;ds.displayDownSelectTable(document.getElementById('dept'));",
		// passing the text box whose id is the alias.
		displayDownSelectTableButton.setAttribute("onClick",new StringBuilder("\"this.hideFocus=true;").append(downSelectName)
				      .append(".displayDownSelectTable(document.getElementById('")
				      .append(reportField.getFieldAliasName()).append("'));\"").toString());
		

		TableColumn inputColumn=new TableColumn(true);
		inputColumn.setAttribute("class",ReportConstant.CSS_TDINPUTBGC);
		
		inputColumn.addChildNode(inputTag);
		inputColumn.addChildNode(displayDownSelectTableButton);
		
		if("1".equals(this.getReportField().getValidateType())){
			this.appendHintControl(inputColumn,
	        		new StringBuilder(String.valueOf(reportField.getFieldAliasName())).append("_hintSpan").toString());
		}
		
		parentNode.addChildNode(inputColumn);
		
		
		//未设置条件符号时默认使用 in
		if(StringUtils.isNoValue(this.getReportField().getConditinSymbol())){
			// Written into the shared field bean after rendering, so later readers of the
			// condition symbol see " in ", spaces included.
			this.getReportField().setConditinSymbol(" in ");
		}
		
		
	
	}
	
	@Override
	public ReportJsCodeTemplate builderJsCode() {
		// Same re-binding as in displayQueryConditionContext; here no template is passed, the
		// manager's context map is used and the built template is returned.
		dynamicSelectParser.setRequest(this.getRequest());
		dynamicSelectParser.setReportField(this.getReportField());
		return  dynamicSelectParser.builderJsFunction(this.getRepManager().getContextMap(),repParasManager,null);
	}
	
	@Override
	public int getPlaceColNum() {
		return 2;
	}
}
