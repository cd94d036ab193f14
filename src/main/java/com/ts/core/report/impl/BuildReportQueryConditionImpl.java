/*
 * Builds the SQL filter for a report data set from the page's request values and stores it on the
 * data source's SQL bean, then does the same for every nested detail table. buildQuerySql saves
 * the report and data source managers in fields that getQueryConditionSql reads, so it must run
 * first. Each field flagged as a query condition gets a web component from ReportFactory, and that
 * component returns an SQL fragment. Each detail table is handled by a fresh instance that shares
 * this one's base services but uses its own database service.
 */
package com.ts.core.report.impl;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.MultiCheckComponent;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildReportQueryConditionImpl extends BaseServiceManger implements IBuildReportSqlIntf{
	private RepManager repManager;
	private DataSourceManager dsManager; //数据源
	
	/**
	 * 根据页面条件，构建查询条件sql
	 */
	private String getQueryConditionSql(RequestContext requestContext){
		List<SourceFieldRuleBean> lt = dsManager.getDataSetFieldList();
		ReportFactory.getInstance(this.getDbService(),requestContext.getRequest(), requestContext.getResponse());//条件过滤时， 第一个地方需要用到报表组件相关方法，这里提前初始化
		StringBuffer conditionSql = new StringBuffer();//查询条件sql	
		// The list is replaced on every build, so condition fields from an earlier request never
		// pile up.
		dsManager.setQueryConditionColumnList(new ArrayList<SourceFieldRuleBean>());
		for (SourceFieldRuleBean  reportField : lt) {
			// Only the exact string "1" marks a condition field; null or any other value skips the
			// field.
			if(!"1".equals(reportField.getIsQueryCondition()))continue;
			dsManager.getQueryConditionColumnList().add(reportField);//将查询条件字段添加一个便于前台遍历的集合
			
			IWebComponentIntf webComponentService = ReportFactory.getWebComponentService(
					reportField,requestContext.getRequest(),this.getDbService(),
					repManager.getContextMap(),requestContext);
			// The default is set only when no symbol is configured, and before the component
			// builds its SQL. It changes the shared field bean, so later builds see " in " too.
			if(webComponentService instanceof MultiCheckComponent && StringUtils.isNoValue(reportField.getConditinSymbol())){//多选下拉框插件默认查询为 in
				reportField.setConditinSymbol(" in ");
			}
			webComponentService.setRepManager(repManager);
			// Fragments are appended exactly as returned, with nothing inserted between them.
			String fieldSql = webComponentService.buildQueryConditionSql(repManager.getContextMap());
			conditionSql.append(fieldSql);
		}
		//构建查询条件 防止遇到整个查询条件为空
		if(!StringUtils.isNoValue(conditionSql.toString())){
			return new StringBuilder(" (1==1)")
			.append(conditionSql.toString()).toString();
		}			
		return conditionSql.toString();
		
	}

	public IBuildReportSqlIntf getQuerySqlService() {
		// A separate instance is used so a child build sets its own manager fields and leaves this
		// instance's fields alone.
		IBuildReportSqlIntf buildQuerySqlIntf = new BuildReportQueryConditionImpl();
		buildQuerySqlIntf.initBaseService(this);
		return buildQuerySqlIntf;
	}
 
	public void buildQuerySql(RepManager repManager, DataSourceManager dataSourceManager,
			RequestContext requestContext) {
		this.repManager = repManager;
		this.dsManager = dataSourceManager;
		dsManager.setOwnerRepManager(repManager);
		// A null or empty field list returns early, so neither the condition SQL nor any detail
		// table is built.
		if(this.dsManager.getDataSetFieldList()==null 
				|| this.dsManager.getDataSetFieldList().size()<=0){
			return;
		}
		
		// The condition SQL is stored before the detail tables are processed.
		this.dsManager.getSqlBean().setConditionSql(getQueryConditionSql(requestContext));//构建条件sql	     			
		//构建明细表sql
		buildDetailTableQuerySql(this.dsManager.getSourceTableRuleBean(), requestContext);

	}
	private void buildDetailTableQuerySql(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext){
		List<SourceTableRuleBean> detailTables = sourceTableRuleBean.getDetailTableRules();
		if(detailTables != null){
			for(int i = 0;i < detailTables.size();i++){
				SourceTableRuleBean detailTableRuleBean = detailTables.get(i);//获取子表
				DataSourceManager dsm = detailTableRuleBean.getDsm();
				IBuildReportSqlIntf sqlIntf = getQuerySqlService();
				// The child's own database service is injected before the build, so its components
				// query the detail table's database.
				sqlIntf.injectDbService(dsm.getDbService());
				sqlIntf.buildQuerySql(repManager, dsm, requestContext);
				// This walks down into the detail table's own children, so any depth of nesting is
				// covered.
				buildDetailTableQuerySql(detailTableRuleBean,requestContext);//递归生成明细表sql
			}
		}
	}

	public void buildQueryImportDataSql(RepManager repManager,
			DataSourceManager dataSourceManager,RequestContext requestContext) {
		
	}

	public void setDsManager(DataSourceManager dsManager) {
		
	}

	public void setRepManager(RepManager repManager) {
		
	}

	public DataSourceManager getDsManager() {
		return null;
	}

	public String getQueryConditionSql(String selectRowParams, RequestContext requestContext){
		return null;
	}

	public TargetDataSourceManager getTDsManager() {
		return null;
	}

	public void setTDsManager(TargetDataSourceManager dsManager) {
		
	}
	public void buildQueryImportDataSql(RepManager repManager,
			TargetDataSourceManager dataSourceManager,RequestContext requestContext) {
		
	}

}
