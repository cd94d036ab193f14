/*
 * Builds the bottom pagination toolbar HTML for each source table and appends it to the report's
 * output buffer. handleToolbar visits the tables in configured order, initToolbarContainer builds
 * each container once from its buttons, and initToolbar renders each button as a link tag. The
 * generated HTML is stored on the beans, so later calls reuse it instead of rebuilding it.
 */
package com.ts.core.report.core;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.api.htmlparser.tags.LinkTag;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportButton;
import com.ts.core.report.bean.ReportPagination;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.util.StringUtils;

import java.util.List;

/**
 *  报表分页处理与报表中的底部工具栏生成处理...
 */
public class HandleReportPagination {
	
	private IBaseServiceManger baseService;
	
	private HandleBaseUIService uiHandler;
	
	
	public HandleBaseUIService getUiHandler() {
		return uiHandler;
	}


	public void setUiHandler(HandleBaseUIService uiHandler) {
		this.uiHandler = uiHandler;
	}


	public IBaseServiceManger getBaseService() {
		return baseService;
	}


	public void setBaseService(IBaseServiceManger baseService) {
		this.baseService = baseService;
	}


	/**
	 * 处理分页
	 * @param rep
	 */
	public void handleToolbar(RepManager rep){
		List<SourceTableRuleBean> list = rep.getReportConfigureBean().getSourceTableRules();
		for(int i=0; i<list.size(); i++){
			SourceTableRuleBean table = list.get(i);
			if(table.getUiContainer() != null && table.getUiContainer().getPagination() != null){
				ReportPagination toobarContainer = table.getUiContainer().getPagination();
				initToolbarContainer(toobarContainer, table);
				if(!StringUtils.isNoValue(toobarContainer.getHtmlConent())){					
					rep.getOutHtml().append(toobarContainer.getHtmlConent());
				}
			}
		}
	}
	
	/**
	 * 初化分页容器
	 * @param container
	 * @param table
	 */
	private void initToolbarContainer(ReportPagination container, SourceTableRuleBean table){
		// Stored HTML means the container was already built, so it is reused as it is.
		if(!StringUtils.isNoValue(container.getHtmlConent())){
			return;
		}
		if(StringUtils.isNoValue(container.getId())){
			// Example: table id "orders" gives "ordersPToolbar".
			container.setId(table.getId()+"PToolbar");
		}
		// init button 
		if(container.getButtons() != null && container.getButtons().size() > 0){
			// The container's HTML is the buttons' HTML joined in list order. With no buttons it
			// stays empty, and handleToolbar appends nothing.
			StringBuffer subHtml = new StringBuffer();
			for(int i=0; i<container.getButtons().size(); i++){
				ReportButton toolbar = (ReportButton) container.getButtons().get(i);
				initToolbar(toolbar);
				subHtml.append(toolbar.getHtmlConent());
			}
			container.setHtmlConent(subHtml.toString());
		}
	}
	
	/**
	 * 初始化分按钮 
	 * @param toolbar
	 */
	private void initToolbar(ReportButton toolbar){
		if(!StringUtils.isNoValue(toolbar.getHtmlConent())){
			return;
		}
		LinkTag tag = toolbar.getTag();
		// href is always set to javascript:void(0), so clicking the link does not navigate. The
		// button's name becomes the link text.
		tag.setAttribute("href", "javascript:void(0);");
		//属性设置
		if(!StringUtils.isNoValue(toolbar.getClassName())){			
			tag.setAttribute("class", toolbar.getClassName()); 
		}
		if(!StringUtils.isNoValue(toolbar.getDataOptions())){
			tag.setAttribute("data-options", toolbar.getDataOptions());
		}
		if(!StringUtils.isNoValue(toolbar.getName())){
			TextNode node = new TextNode(toolbar.getName());
			tag.addChildNode(node);
		}
		// Caching the rendered HTML means a later call returns at the check above instead of
		// configuring the tag again.
		toolbar.setHtmlConent(tag.toHtml());
	}
}
