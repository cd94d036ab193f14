/*
 * Serializable settings bean for one import configuration file. It holds the file path, a display
 * name, an on/off status, period and flag strings, filter SQL for the source and target tables, a
 * per-file context map and the invoke-event configurations. QuartzImportDataJob reads these beans
 * from ImportDataTaskConfig.getConfigFiles(). It skips those whose status is "0", prefixes a bare
 * fileName with the default path, merges contextMap into its job context and creates an event
 * instance for each invokeEventList entry. Setters store the given references as they are, with no
 * copying or checking.
 */
package com.ts.core.report.importdata;

import com.ts.core.report.bean.InvokeEventConfigure;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConfigImportXmlFile implements Serializable {
	public ConfigImportXmlFile() {

	}

	/**
	 * Without a "/" the job overwrites this on the shared bean with defaultPath prepended, so
	 * after a run it holds the combined path.
	 */
	private String fileName;
	private String name;
	/**
	 * Only the exact string "0" disables the file in the scheduled job; any other value, including
	 * null, lets it run.
	 */
	private String status;

	private String periodDays;
	/**
	 * 自动导入数据标识,默认是3
	 */
	private String nsImportDataFlag;

	private String validateRecordStatus;
	private String filterSourceTableSql;
	private String filterTargetTableSql;
	/**
	 * Raw map whose values the job casts to String and evaluates as script expressions; its
	 * entries override task-level context keys of the same name.
	 */
	private Map contextMap;
	/**
	 * The job mutates these entries in place, filling a default implementation class name where
	 * none is set and attaching a new event instance.
	 */
	private List<InvokeEventConfigure> invokeEventList;

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the filterSourceTableSql
	 */
	public String getFilterSourceTableSql() {
		return filterSourceTableSql;
	}

	/**
	 * @param filterSourceTableSql
	 *            the filterSourceTableSql to set
	 */
	public void setFilterSourceTableSql(String filterSourceTableSql) {
		this.filterSourceTableSql = filterSourceTableSql;
	}

	/**
	 * @return the filterTargetTableSql
	 */
	public String getFilterTargetTableSql() {
		return filterTargetTableSql;
	}

	/**
	 * @param filterTargetTableSql
	 *            the filterTargetTableSql to set
	 */
	public void setFilterTargetTableSql(String filterTargetTableSql) {
		this.filterTargetTableSql = filterTargetTableSql;
	}

	public List<InvokeEventConfigure> getInvokeEventList() {
		return invokeEventList;
	}

	public void setInvokeEventList(List<InvokeEventConfigure> invokeEventList) {
		this.invokeEventList = invokeEventList;
	}

	public Map getContextMap() {
		return contextMap;
	}

	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}

	public String getValidateRecordStatus() {
		return validateRecordStatus;
	}

	public void setValidateRecordStatus(String validateRecordStatus) {
		this.validateRecordStatus = validateRecordStatus;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPeriodDays() {
		return periodDays;
	}

	public void setPeriodDays(String periodDays) {
		this.periodDays = periodDays;
	}

	public String getNsImportDataFlag() {
		return nsImportDataFlag;
	}

	public void setNsImportDataFlag(String nsImportDataFlag) {
		this.nsImportDataFlag = nsImportDataFlag;
	}
}
