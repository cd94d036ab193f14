/*
 * Renders each source table's report table tag to HTML and appends it to the report's output
 * buffer, visiting tables in configured order. initReportTable first makes sure the source table
 * has an id. It then builds the tag from the ReportTable settings once and stores the HTML on the
 * bean for reuse.
 */
package com.ts.core.report.core;

import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportTable;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.List;

public class HandleReportTable {
	
	private HandleBaseUIService uiHandler;
	
	private IBaseServiceManger baseService;
	
	
	public IBaseServiceManger getBaseService() {
		return baseService;
	}


	public void setBaseService(IBaseServiceManger baseService) {
		this.baseService = baseService;
	}


	public HandleBaseUIService getUiHandler() {
		return uiHandler;
	}


	public void setUiHandler(HandleBaseUIService uiHandler) {
		this.uiHandler = uiHandler;
	}


	/**
	 * 处理报表表格
	 * @param rep
	 */
	public void handleToolbar(RepManager rep, RequestContext requestContext){
		List<SourceTableRuleBean> list = rep.getReportConfigureBean().getSourceTableRules();
		for(int i=0; i<list.size(); i++){
			SourceTableRuleBean table = list.get(i);
			if(table.getUiContainer() != null && table.getUiContainer().getTable() != null){
				ReportTable reportTable = table.getUiContainer().getTable();
				initReportTable(rep, reportTable, table);
				if(!StringUtils.isNoValue(reportTable.getHtmlConent())){					
					rep.getOutHtml().append(reportTable.getHtmlConent());
				}
			}
		}
	}
	
	/**
	 * 初始化报表表格
	 * @param rep
	 * @param reportTable
	 * @param table
	 */
	private void initReportTable(RepManager rep, ReportTable reportTable, SourceTableRuleBean table){
		// Ids fall back in a chain: the table id, else dataSetId plus "Table", where an empty
		// dataSetId is first set to the appKey. Example: appKey "sales" with no dataSetId gives
		// "salesTable". This runs before the cached-HTML check, so the id is filled even when HTML
		// already exists.
		if(StringUtils.isNoValue(table.getId())){
			if(StringUtils.isNoValue(rep.getReportConfigureBean().getDataSetId())){
				rep.getReportConfigureBean().setDataSetId(rep.getReportConfigureBean().getAppKey());
			}
			
			table.setId(rep.getReportConfigureBean().getDataSetId()+"Table");
		}
		
		if(!StringUtils.isNoValue(reportTable.getHtmlConent())){
			return;
		}
		
		// An empty table tag id takes the source table id.
		if(StringUtils.isNoValue(reportTable.getId())){
			reportTable.setId(table.getId());
		}
		
		TableTag tag = reportTable.getTag();
		// The id and class values are passed with surrounding double quotes, while style and width
		// are passed as given.
		tag.setAttribute("id", ("\""+reportTable.getId()+"\""));
		if(!StringUtils.isNoValue(reportTable.getStyle())){
			tag.setAttribute("style", reportTable.getStyle());
		}
		if(!StringUtils.isNoValue(reportTable.getWidth())){
			tag.setAttribute("width", reportTable.getWidth());
		}
		
		if(!StringUtils.isNoValue(reportTable.getClassName())){
			tag.setAttribute("class", ("\"" + reportTable.getClassName() + "\""));
		}
		
		//设置用户自定义的property
		HandleBaseUIService.mapToTagProperty(reportTable.getCustomProperty(), tag);
		
		// Custom properties are applied after the built-in attributes, and then the rendered
		// result is cached on the bean.
		reportTable.setHtmlConent(tag.toHtml());
	}
	
}
