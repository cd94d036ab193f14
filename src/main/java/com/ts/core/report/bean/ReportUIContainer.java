/*
 * Groups the pieces of a report screen (table, datagrid, toolbar, pagination and a free-form
 * property map) and fills gaps in them from a template container. copyTemplateData hands each
 * present template piece to the matching piece's own copyTemplateData, creating an empty target
 * piece first where needed, and merges the property map itself.
 */
package com.ts.core.report.bean;

import java.util.Iterator;
import java.util.Map;

public class ReportUIContainer implements java.io.Serializable,Cloneable {

	private ReportTable table;
	private ReportDatagrid datagrid;
	private ToolbarContainer toolbarContainer;
	private ReportPagination pagination;
	private Map customProperty;
	public ReportUIContainer() {

	}
	/**
	 * super.clone() makes a shallow field-by-field copy, so the clone shares the table, datagrid,
	 * toolbar, pagination and property map with this container. The empty instance built first is
	 * returned only if CloneNotSupportedException is thrown.
	 */
	public Object clone(){
		ReportUIContainer o=new ReportUIContainer();
		try{
			o=(ReportUIContainer)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
	public ReportPagination getPagination() {
		return pagination;
	}
	public void setPagination(ReportPagination pagination) {
		this.pagination = pagination;
	}
	public ReportTable getTable() {
		return table;
	}
	public void setTable(ReportTable table) {
		this.table = table;
	}
	public ReportDatagrid getDatagrid() {
		return datagrid;
	}
	public void setDatagrid(ReportDatagrid datagrid) {
		this.datagrid = datagrid;
	}
	public ToolbarContainer getToolbarContainer() {
		return toolbarContainer;
	}
	public void setToolbarContainer(ToolbarContainer toolbarContainer) {
		this.toolbarContainer = toolbarContainer;
	}
	public Map getCustomProperty() {
		return customProperty;
	}
	public void setCustomProperty(Map customProperty) {
		this.customProperty = customProperty;
	}

	/**
	 * 将模板中的配置信息赋值到到继承的配置信息当中
	 * 
	 * @param source
	 */
	public void copyTemplateData(ReportUIContainer source){
		if(source == null)
			return ;
		
		if(source.getTable()!=null){
			if(this.getTable()==null)
				this.setTable(new ReportTable());
			this.getTable().copyTemplateData(source.getTable());	
		}
			
		if(source.getDatagrid()!=null){
			if(this.getDatagrid()==null)
				this.setDatagrid(new ReportDatagrid());
			this.getDatagrid().copyTemplateData(source.getDatagrid());	
		}
		
		if(source.getPagination()!=null){
			if(this.getPagination()==null)
				this.setPagination(new ReportPagination());
			this.getPagination().copyTemplateData(source.getPagination());	
		}
		
		// Unlike the three pieces above, a toolbar is not created when missing, so the template's
		// toolbar is ignored unless this container already has one. A null template toolbar is
		// still passed on.
		if(this.getToolbarContainer() != null)
			this.getToolbarContainer().copyTemplateData(source.getToolbarContainer());

		// With no map here, the template entries go into a new HashMap rather than sharing the
		// template's map. With a map here, its own values win: {a=1} merged with template {a=2,
		// b=3} gives {a=1, b=3}, and a key mapped to null here also blocks the template value.
		if(this.getCustomProperty()==null){
			if(source.getCustomProperty()!=null){
				this.setCustomProperty(new java.util.HashMap());
				this.getCustomProperty().putAll(source.getCustomProperty());
			}
		}else{
			if(source.getCustomProperty()!=null){
				//只补充当前不存在的属性
				Iterator iter=source.getCustomProperty().keySet().iterator();
				while(iter.hasNext()){
					Object key=iter.next();
					if(!this.getCustomProperty().containsKey(key))
						this.getCustomProperty().put(key,source.getCustomProperty().get(key));
				}
			}
		}
	}
}
