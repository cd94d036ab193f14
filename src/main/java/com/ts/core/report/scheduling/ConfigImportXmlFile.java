package com.ts.core.report.scheduling;

import com.ts.core.report.bean.InvokeEventConfigure;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConfigImportXmlFile implements Serializable {
	private String fileName;
	private String periodDays; //周期天数
	private String nsImportDataFlag; //审核系统标志
	private String validateRecordStatus; //记录状态
	
	private Map    contextMap; //上下文变量
	
	private List<InvokeEventConfigure> invokeEventList; //调用事件
	/**
	 * @return the invokeEventList
	 */
	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}
	/**
	 * @param invokeEventList the invokeEventList to set
	 */
	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}
	/**
	 * @return the contextMap
	 */
	public Map getContextMap() {
		return contextMap;
	}
	/**
	 * @param contextMap the contextMap to set
	 */
	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}
	/**
	 * @return the validateRecordStatus
	 */
	public String getValidateRecordStatus() {
		return validateRecordStatus;
	}
	/**
	 * @param validateRecordStatus the validateRecordStatus to set
	 */
	public void setValidateRecordStatus(String validateRecordStatus) {
		this.validateRecordStatus = validateRecordStatus;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the periodDays
	 */
	public String getPeriodDays() {
		return periodDays;
	}
	/**
	 * @param periodDays the periodDays to set
	 */
	public void setPeriodDays(String periodDays) {
		this.periodDays = periodDays;
	}
	/**
	 * @return the nsImportDataFlag
	 */
	public String getNsImportDataFlag() {
		return nsImportDataFlag;
	}
	/**
	 * @param nsImportDataFlag the nsImportDataFlag to set
	 */
	public void setNsImportDataFlag(String nsImportDataFlag) {
		this.nsImportDataFlag = nsImportDataFlag;
	}

	
}
