/*
 * Holds the per-source state a report query works with: the database service, the collected,
 * result-column and condition-column field rule lists, the SQL holder, the returned data set or
 * sets, the owning report manager, a parent DataSourceManager and a detail list. Almost every
 * member is a plain accessor that stores and returns references without copying, so a list fetched
 * from a getter and changed afterwards changes this object's state too. The one piece of logic,
 * displayOrderCompareToList, sorts a caller-supplied field list in place by display result order
 * and reads none of the instance fields.
 */
package com.ts.core.report.bean;

import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.intf.IReportDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSourceManager implements Serializable{
    private String dsAlias;//该数据源在查询该数据源的repManager的alias
    private IHibernateService dbService;
    //查询配置中采集的字段集合
    private List<SourceFieldRuleBean> dataSetFieldList;
    //多维表字段配置规则中查询结果表字段的那一部分，包含dataSetFieldList中的数据
    private List<SourceFieldRuleBean> queryResultTableColumnList=new ArrayList<SourceFieldRuleBean>();
    /**
     * Starts as an empty list rather than null, so callers can add to it before any setter runs;
     * the setter swaps in whatever list it is given, null included.
     */
    private List<SourceFieldRuleBean> queryConditionColumnList=new ArrayList<SourceFieldRuleBean>();
    /**
     * Created eagerly so getSqlBean returns a usable SqlManager even when setSqlBean is never
     * called.
     */
    private SqlManager sqlBean=new SqlManager();
    private IReportDataSet reportDataSet;
    /**
     * Raw list that stays null until set, unlike the result and condition column lists, which
     * begin empty.
     */
    private List reportDataSetList;
    private SourceTableRuleBean sourceTableRuleBean;
    private RepManager ownerRepManager;
    /**
     * Raw HashMap created per instance; setContextMap replaces the whole map rather than merging
     * entries into it.
     */
    private Map contextMap=new HashMap();
    /**
     * Plain int, so it reads 0 until setDataSetRecords is called; no method here derives it from
     * the data set.
     */
    private int dataSetRecords;
    /**
     * Reference to another DataSourceManager; no method here keeps it in step with detailDsMs, so
     * both sides must be set by the caller.
     */
    private DataSourceManager parentDsManager;
    private List detailDsMs;
    public List<SourceFieldRuleBean> getQueryResultTableColumnList() {
        return queryResultTableColumnList;
    }


    public int getDataSetRecords() {
        return dataSetRecords;
    }

    public void setDataSetRecords(int dataSetRecords) {
        this.dataSetRecords = dataSetRecords;
    }

    public List getReportDataSetList() {
        return reportDataSetList;
    }

    public void setReportDataSetList(List reportDataSetList) {
        this.reportDataSetList = reportDataSetList;
    }

    public List getDetailDsMs() {
        return detailDsMs;
    }

    public void setDetailDsMs(List detailDsMs) {
        this.detailDsMs = detailDsMs;
    }

    public DataSourceManager getParentDsManager() {
        return parentDsManager;
    }

    public void setParentDsManager(DataSourceManager parentDsManager) {
        this.parentDsManager = parentDsManager;
    }

    public Map getContextMap() {
        return contextMap;
    }

    public void setContextMap(Map contextMap) {
        this.contextMap = contextMap;
    }

    public List<SourceFieldRuleBean> getQueryConditionColumnList() {
        return queryConditionColumnList;
    }

    public void setQueryConditionColumnList(List<SourceFieldRuleBean> queryConditionColumnList) {
        this.queryConditionColumnList = queryConditionColumnList;
    }

    public SourceTableRuleBean getSourceTableRuleBean() {
        return sourceTableRuleBean;
    }

    public void setSourceTableRuleBean(SourceTableRuleBean sourceTableRuleBean) {
        this.sourceTableRuleBean = sourceTableRuleBean;
    }

    public RepManager getOwnerRepManager() {
        return ownerRepManager;
    }

    public void setOwnerRepManager(RepManager ownerRepManager) {
        this.ownerRepManager = ownerRepManager;
    }

    public IReportDataSet getReportDataSet() {
        return reportDataSet;
    }

    public void setReportDataSet(IReportDataSet reportDataSet) {
        this.reportDataSet = reportDataSet;
    }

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

    public List<SourceFieldRuleBean> getDataSetFieldList() {
        return dataSetFieldList;
    }

    public void setDataSetFieldList(List<SourceFieldRuleBean> dataSetFieldList) {
        this.dataSetFieldList = dataSetFieldList;
    }

    public void setQueryResultTableColumnList(List<SourceFieldRuleBean> queryResultTableColumnList) {
        this.queryResultTableColumnList = queryResultTableColumnList;
    }

    public SqlManager getSqlBean() {
        return sqlBean;
    }

    public void setSqlBean(SqlManager sqlBean) {
        this.sqlBean = sqlBean;
    }
    
    /**
     * Sorts the given list in place, so it must be non-null and modifiable; a null order sorts
     * before any set order, and two nulls compare equal. Collections.sort is stable, so entries
     * with equal or missing orders keep their incoming sequence, e.g. orders [3, null, 1, null]
     * become [null, null, 1, 3] with the two nulls in their original order.
     */
    public void displayOrderCompareToList(List<SourceFieldRuleBean> logList){    	
    	Comparator comparator = new Comparator(){
    		public int compare(Object o1,Object o2) {
    			SourceFieldRuleBean p1 = (SourceFieldRuleBean)o1;
    			SourceFieldRuleBean p2 = (SourceFieldRuleBean)o2;
    			if(p1.getDisplayResultOrder()==null&&p2.getDisplayResultOrder()==null){
    				return 0;
    			}else if(p1.getDisplayResultOrder()!=null&&p2.getDisplayResultOrder()==null){
    				return 1;
    			}else if(p1.getDisplayResultOrder()==null&&p2.getDisplayResultOrder()!=null){
    				return -1;
    			}
    			// Reached only when both orders are non-null, so ordering then follows the natural
    			// compareTo of the order values.
    			return p1.getDisplayResultOrder().compareTo(p2.getDisplayResultOrder());
    	    }
    	};   			
    	Collections.sort(logList, comparator);       
    }
}
