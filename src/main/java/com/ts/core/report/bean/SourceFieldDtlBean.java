/*
 * Serializable record of one property attached to a report field: the owning report id, the field
 * rule, kind and record type, control and event names, a name/value pair and an attribute map,
 * with shallow cloning.
 */
package com.ts.core.report.bean;

import java.util.Map;

public class SourceFieldDtlBean implements java.io.Serializable,Cloneable{
	private Integer reportId;
	/**
	 * Starts as a new empty field rule, so getReportField returns non-null unless
	 * setReportField(null) is called.
	 */
	private SourceFieldRuleBean reportField=new SourceFieldRuleBean();
	private String propertyKind;
	private String recordType ;
	private String controlName;
	private String eventPropertyName;
	private String propertyName;
	private String propertyValue;
	/**
	 * Raw map, so keys and values are not type-checked.
	 */
	private java.util.Map attributes;

	/**
	 * super.clone() copies fields shallowly, so the clone shares reportField and the attributes
	 * map with this record; a change made through one record shows in the other.
	 */
	public Object clone(){
		SourceFieldDtlBean o=new SourceFieldDtlBean();
		try{
			o=(SourceFieldDtlBean)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}
	
	public Map getAttributes() {
		return attributes;
	}
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public String getPropertyValue() {
		return propertyValue;
	}
	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}
	public String getPropertyKind() {
		return propertyKind;
	}
	public void setPropertyKind(String propertyKind) {
		this.propertyKind = propertyKind;
	}
	public String getControlName() {
		return controlName;
	}
	public void setControlName(String controlName) {
		this.controlName = controlName;
	}
	public String getEventPropertyName() {
		return eventPropertyName;
	}
	public void setEventPropertyName(String eventPropertyName) {
		this.eventPropertyName = eventPropertyName;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public Integer getReportId() {
		return reportId;
	}
	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}
	public SourceFieldRuleBean getReportField() {
		return reportField;
	}
	public void setReportField(SourceFieldRuleBean reportField) {
		this.reportField = reportField;
	}
}
