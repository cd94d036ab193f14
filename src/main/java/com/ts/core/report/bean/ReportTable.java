/*
 * Holds one report table's attributes: a TableTag, style, width, class name, data options, id,
 * name, click handler, HTML content and a custom property map. clone gives a shallow copy, so both
 * copies share the same TableTag and property map. copyTemplateData fills only the attributes this
 * table leaves unset from a template table.
 */
package com.ts.core.report.bean;

import com.ts.core.api.htmlparser.tags.TableTag;
import com.ts.core.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * parser xml 表单解析
 * 
 * 
 */
public class ReportTable  implements Serializable,Cloneable {
	
	/**
	 * Each new table builds its own TableTag with argument true, but clone passes this same
	 * instance to the copy, so edits to the tag reach both.
	 */
	private TableTag tag = new TableTag(true);
	
	private String style;// 样式
	private String width;
	private String className;// 行样式
	private String dataOptions;// 组件标识
	private String id;
	private String name;
	private String onClick;
	private String htmlConent;
	private Map customProperty;// 扩展属性
	
	/**
	 * If super.clone ever threw, the caller would get the freshly constructed instance with its
	 * own new TableTag and null attributes.
	 */
	public Object clone(){
		ReportTable o=new ReportTable();
		try {
			o = (ReportTable)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public String getWidth() {
		return width;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}
	
	public TableTag getTag() {
		return tag;
	}
	
	public void setTag(TableTag tag) {
		this.tag = tag;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(String dataOptions) {
		this.dataOptions = dataOptions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnClick() {
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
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

	/**
	 * A null source does nothing. Style, dataOptions, width, className and onClick are taken from
	 * the source only when isNoValue reports this table's value as empty. The id, name, htmlConent
	 * and tag fields are never copied.
	 */
	public void copyTemplateData(ReportTable source) {
		if (source==null) {
			return;
 		}
		if (StringUtils.isNoValue(this.getStyle())) {
			this.setStyle(source.getStyle());
		}
		if (StringUtils.isNoValue(this.getDataOptions())) {
			this.setDataOptions(source.getDataOptions());
		}
		if (StringUtils.isNoValue(this.getWidth())) {
			this.setWidth(source.getWidth());
		}
		if (StringUtils.isNoValue(this.getClassName())) {
			this.setClassName(source.getClassName());
		}
		if (StringUtils.isNoValue(this.getOnClick())) {
			this.setOnClick(source.getOnClick());
		}
		// A null map becomes a new HashMap copy of the source's map. Otherwise source keys already
		// present here are skipped: with {style=x} here and {style=y, align=z} in the source, the
		// result is {style=x, align=z}.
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
