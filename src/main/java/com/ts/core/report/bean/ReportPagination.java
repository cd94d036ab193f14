/*
 * Holds a pagination bar's style, id, HTML content, data options, extra HTML, buttons and a custom
 * property map. clone gives a shallow copy that shares the buttons list and the property map.
 * copyTemplateData fills this bar's unset style, dataOptions and extendHtml from a template bar
 * and merges in template properties whose keys this bar lacks.
 */
package com.ts.core.report.bean;

import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * parser xml 表单解析
 * 
 * 
 */
public class ReportPagination implements java.io.Serializable,Cloneable{

	private String style; // 这里可以设置分页条样式隐藏
	private String id;
	private String htmlConent;
	private String dataOptions;
	/**
	 * Unlike the grid bean, this starts as null, so the first merge from a template builds a new
	 * map.
	 */
	private Map customProperty;
	private String extendHtml;
	private List<ReportButton> buttons;
	
	/**
	 * A shallow copy: the buttons list and customProperty map are the same objects in both
	 * instances.
	 */
	public Object clone(){
		ReportPagination o=new ReportPagination();
		try {
			o = (ReportPagination)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public String getExtendHtml() {
		return extendHtml;
	}

	public void setExtendHtml(String extendHtml) {
		this.extendHtml = extendHtml;
	}

	public String getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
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
	
	public List<ReportButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<ReportButton> buttons) {
		this.buttons = buttons;
	}
	/**
	 * The source must be non-null, because its getters are called at once without a check. The id,
	 * htmlConent and buttons fields are never copied.
	 */
	public void copyTemplateData(ReportPagination source) {
		if (StringUtils.isNoValue(this.getStyle())) {
			this.setStyle(source.getStyle());
		}
		if (StringUtils.isNoValue(this.getDataOptions())) {
			this.setDataOptions(source.getDataOptions());
		}
		if (StringUtils.isNoValue(this.getExtendHtml())) {
			this.setExtendHtml(source.getExtendHtml());
		}
		// A null map here is replaced by a new HashMap copy of the source's map. Otherwise only
		// keys this bar lacks are added, so its own entries are kept.
		if (this.getCustomProperty()==null) {
			if (source.getCustomProperty()!=null) {
				this.setCustomProperty(new HashMap());
				this.getCustomProperty().putAll(source.getCustomProperty());
			}
		} else if (source.getCustomProperty()!=null){
			Iterator iter = source.getCustomProperty().keySet().iterator();
			while(iter.hasNext()){
				Object key=iter.next();
				if (!this.getCustomProperty().containsKey(key)) {
					this.getCustomProperty().put(key, source.getCustomProperty().get(key));
				}
			}
		}
	}
}
