/*
 * Carries the plain string inputs for managing an XML import. These are database service names,
 * main and detail table names and labels, a file name, transaction settings and two SQL texts, all
 * stored and returned unchanged.
 */
package com.ts.core.report.form;

import com.ts.core.common.form.BaseInfoForm;

public class ManagerImportXmlForm extends BaseInfoForm{
	private String sysDbService; 
	
	/**
	 * Unlike the other fields this one is public, so callers can read and write it directly as
	 * well as through its getter and setter.
	 */
	public String dbServiceName;
	
	private String mainTableName;
	
	private String mainTableLabel;
	
	private String detailTableName;
	
	/**
	 * The lower-case t in this name is carried into getDetailtableLabel and setDetailtableLabel,
	 * so bound property names must match that spelling.
	 */
	private String detailtableLabel;
	
	private String fileName;
	
	private String sourceDbServiceName;
	private String targetDbServiceName;
	
	private String transactionName;
	
	/**
	 * Stored as a string rather than a boolean; this form does no conversion or checking.
	 */
	private String needTransactioManage;
	
	/**
	 * Both SQL texts are kept exactly as given, with no parsing or validation here.
	 */
	private String sql;
	
	private String detailSql;

	public String getMainTableLabel() {
		return mainTableLabel;
	}

	public void setMainTableLabel(String mainTableLabel) {
		this.mainTableLabel = mainTableLabel;
	}

	public String getDetailtableLabel() {
		return detailtableLabel;
	}

	public void setDetailtableLabel(String detailtableLabel) {
		this.detailtableLabel = detailtableLabel;
	}

	public String getDetailSql() {
		return detailSql;
	}

	public void setDetailSql(String detailSql) {
		this.detailSql = detailSql;
	}

	public String getSysDbService() {
		return sysDbService;
	}

	public void setSysDbService(String sysDbService) {
		this.sysDbService = sysDbService;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSourceDbServiceName() {
		return sourceDbServiceName;
	}

	public void setSourceDbServiceName(String sourceDbServiceName) {
		this.sourceDbServiceName = sourceDbServiceName;
	}

	public String getTargetDbServiceName() {
		return targetDbServiceName;
	}

	public void setTargetDbServiceName(String targetDbServiceName) {
		this.targetDbServiceName = targetDbServiceName;
	}

	public String getTransactionName() {
		return transactionName;
	}

	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public String getNeedTransactioManage() {
		return needTransactioManage;
	}

	public void setNeedTransactioManage(String needTransactioManage) {
		this.needTransactioManage = needTransactioManage;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDbServiceName() {
		return dbServiceName;
	}

	public void setDbServiceName(String dbServiceName) {
		this.dbServiceName = dbServiceName;
	}

	public String getMainTableName() {
		return mainTableName;
	}

	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}

	public String getDetailTableName() {
		return detailTableName;
	}

	public void setDetailTableName(String detailTableName) {
		this.detailTableName = detailTableName;
	}

}
