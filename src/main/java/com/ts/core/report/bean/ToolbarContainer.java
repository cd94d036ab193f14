/*
 * Holds a container's display settings (a Div tag, style, id, HTML content, custom properties), a
 * property prefix, a record-parameter pattern and template, and a list of ReportToolbar entries.
 * Besides plain accessors it pushes settings down to its toolbars: copyTemplateData applies one
 * template toolbar to every toolbar in the list, and copyToReportToolbar fills a toolbar's prefix
 * and record-parameter settings where the toolbar has none.
 */
package com.ts.core.report.bean;

import com.ts.core.api.htmlparser.tags.Div;
import com.ts.core.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ToolbarContainer implements Serializable,Cloneable{
	private Div tag = new Div(true);
	private String style;
	private String id;
	
	private String htmlConent;
	
	private String propertyPrefix;
	private String recParamPattern;
	private String recParamTemplate;
	
	private Map customProperty;
	
	private List<ReportToolbar> toolbars;
	
	/**
	 * super.clone() copies field references, so the clone shares this object's Div, custom
	 * property map and toolbar list. The instance built first is returned only if super.clone()
	 * throws.
	 */
	public Object clone() {
		ToolbarContainer o = new ToolbarContainer();
		try {
			o = (ToolbarContainer) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	public void setPropertyPrefix(String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
	}

	public String getRecParamPattern() {
		return recParamPattern;
	}

	public void setRecParamPattern(String recParamPattern) {
		this.recParamPattern = recParamPattern;
	}

	public String getRecParamTemplate() {
		return recParamTemplate;
	}

	public void setRecParamTemplate(String recParamTemplate) {
		this.recParamTemplate = recParamTemplate;
	}

	public String getHtmlConent() {
		return htmlConent;
	}

	public void setHtmlConent(String htmlConent) {
		this.htmlConent = htmlConent;
	}

	public Map getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}

	public List<ReportToolbar> getToolbars() {
		return toolbars;
	}

	public void setToolbars(List<ReportToolbar> toolbars) {
		this.toolbars = toolbars;
	}

	public Div getTag() {
		return tag;
	}

	public void setTag(Div tag) {
		this.tag = tag;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Only the source's first toolbar serves as the template, and it is applied to every toolbar
	 * in this container's list. Nothing happens when either list is null or empty, or when that
	 * first entry is null.
	 */
	public void copyTemplateData(ToolbarContainer source){
		if(source == null){
			return;
		}
		if(this.getToolbars() == null || this.getToolbars().size() <=0 
			|| source.getToolbars() == null || source.getToolbars().size() <=0){
			return;
		}
		if(source.getToolbars().get(0) == null){
			return;
		}
		ReportToolbar sourceButton = source.getToolbars().get(0);
		for(int i=0; i<this.getToolbars().size();i++){
			ReportToolbar toolbar = this.getToolbars().get(i);
			//copy button data with template toolbar
			toolbar.copyTemplateData(sourceButton);
		}
		
	}
	
	/**
	 * Each of the three settings is copied only when the container has a value and the toolbar has
	 * none, as judged by StringUtils.isNoValue. Values already set on the toolbar therefore win.
	 */
	public void copyToReportToolbar(ReportToolbar toolbar){
		if(!StringUtils.isNoValue(this.getPropertyPrefix()) && StringUtils.isNoValue(toolbar.getPropertyPrefix())){
			toolbar.setPropertyPrefix(this.getPropertyPrefix());
		}
		//copy record parameter set
		if(!StringUtils.isNoValue(this.getRecParamPattern()) && StringUtils.isNoValue(toolbar.getRecParamPattern())){
			toolbar.setRecParamPattern(this.getRecParamPattern());
		}
		if(!StringUtils.isNoValue(this.getRecParamTemplate()) && StringUtils.isNoValue(toolbar.getRecParamTemplate())){
			toolbar.setRecParamTemplate(this.getRecParamTemplate());
		}
	}
	
	
}
