/*
 * Gathers the state one data source needs while a report runs: its alias and database service,
 * field rules split into data-set, result-column and query-condition lists, a SqlManager for its
 * SQL text, the loaded data set or sets, a table rule, a free-form context map and a record count.
 * Managers can form a tree through a parent link and a list of detail managers, and each points
 * back at its owning RepManager. Every method is a plain accessor with no checks, and the getters
 * hand out the live field objects.
 */
package com.ts.core.report.bean;

import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.intf.IReportDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetDataSourceManager implements Serializable {
	private String dsAlias;//此dataSourceM的标示
	private IHibernateService dbService;
	private List <TargetFieldRuleBean> dataSetFieldList;//数据集字段
	/**
	 * Begins as an empty list, so result columns can be added through the getter without a null
	 * check. After setQueryResultTableColumnList runs, a list taken earlier from the getter no
	 * longer reaches this manager.
	 */
	private List <TargetFieldRuleBean> queryResultTableColumnList=new ArrayList<TargetFieldRuleBean>();//查询返回结果集字段
	private List <TargetFieldRuleBean> queryConditionColumnList=new ArrayList<TargetFieldRuleBean>();//查询条件字段
	/**
	 * Each manager gets its own empty SqlManager, so getSqlBean returns non-null unless
	 * setSqlBean(null) is called.
	 */
	private SqlManager sqlBean=new SqlManager();
	private IReportDataSet reportDataSet;
	private List reportDataSetList;
	private TargetTableRuleBean targetTableRuleBean;
	
	/**
	 * Raw map with untyped keys and values, so readers cast whatever they take out.
	 */
	private Map contextMap=new HashMap();//上下文数据
	/**
	 * Stays 0 until setDataSetRecords runs, so 0 cannot tell an empty data set from one not yet
	 * counted.
	 */
	private int dataSetRecords;//数据集总记录数
	private RepManager ownerRepManager; //拥有此datasourcemanage的repmanager
	/**
	 * The parent link and detailDsMs are set separately, and setting one does not touch the other.
	 * Code that walks both directions must keep them matched itself.
	 */
	private  TargetDataSourceManager parentDsManager;
	private List detailDsMs; 
	public String getDsAlias() {
		return dsAlias;
	}
	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}
	public IHibernateService getDbService() {
		return dbService;
	}
	public void setDbService(IHibernateService dbService) {
		this.dbService = dbService;
	}
	/**
	 * Null until set, unlike the two column lists that start empty.
	 */
	public List<TargetFieldRuleBean> getDataSetFieldList() {
		return dataSetFieldList;
	}
	public void setDataSetFieldList(List<TargetFieldRuleBean> dataSetFieldList) {
		this.dataSetFieldList = dataSetFieldList;
	}
	public List<TargetFieldRuleBean> getQueryResultTableColumnList() {
		return queryResultTableColumnList;
	}
	public void setQueryResultTableColumnList(
			List<TargetFieldRuleBean> queryResultTableColumnList) {
		this.queryResultTableColumnList = queryResultTableColumnList;
	}
	public List<TargetFieldRuleBean> getQueryConditionColumnList() {
		return queryConditionColumnList;
	}
	public void setQueryConditionColumnList(
			List<TargetFieldRuleBean> queryConditionColumnList) {
		this.queryConditionColumnList = queryConditionColumnList;
	}
	public SqlManager getSqlBean() {
		return sqlBean;
	}
	public void setSqlBean(SqlManager sqlBean) {
		this.sqlBean = sqlBean;
	}
	public IReportDataSet getReportDataSet() {
		return reportDataSet;
	}
	public void setReportDataSet(IReportDataSet reportDataSet) {
		this.reportDataSet = reportDataSet;
	}
	public List getReportDataSetList() {
		return reportDataSetList;
	}
	public void setReportDataSetList(List reportDataSetList) {
		this.reportDataSetList = reportDataSetList;
	}
	public TargetTableRuleBean getTargetTableRuleBean() {
		return targetTableRuleBean;
	}
	public void setTargetTableRuleBean(TargetTableRuleBean targetTableRuleBean) {
		this.targetTableRuleBean = targetTableRuleBean;
	}
	public Map getContextMap() {
		return contextMap;
	}
	public void setContextMap(Map contextMap) {
		this.contextMap = contextMap;
	}
	public int getDataSetRecords() {
		return dataSetRecords;
	}
	public void setDataSetRecords(int dataSetRecords) {
		this.dataSetRecords = dataSetRecords;
	}
	public RepManager getOwnerRepManager() {
		return ownerRepManager;
	}
	public void setOwnerRepManager(RepManager ownerRepManager) {
		this.ownerRepManager = ownerRepManager;
	}
	public TargetDataSourceManager getParentDsManager() {
		return parentDsManager;
	}
	public void setParentDsManager(TargetDataSourceManager parentDsManager) {
		this.parentDsManager = parentDsManager;
	}
	public List getDetailDsMs() {
		return detailDsMs;
	}
	public void setDetailDsMs(List detailDsMs) {
		this.detailDsMs = detailDsMs;
	}
	
	

}
