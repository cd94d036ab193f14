/*
 * Builds the SQL statements of a report data source from its configured table rule and field tree,
 * and stores every fragment and finished statement on the data source's SQL bean. A build starts
 * with buildQuerySql or buildQueryImportDataSql, which first set the shared repManager and
 * dsManager fields that every private helper reads. The SQL bean is filled in a fixed order:
 * column list, from clause, conditions, group by, sort, and then the composed statements read back
 * from the bean. Conditions come from per-field web components, an optional UI filter held in the
 * report context, and filter-SQL invoke events. Detail tables and a delete-table rule are then
 * built by fresh builder instances, so this instance's state is not overwritten.
 */
package com.ts.core.report.impl;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.intf.IBuildReportSqlIntf;
import com.ts.core.report.intf.ICompareRecordIntf;
import com.ts.core.report.invokeevent.IReportInvokeEvent;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.report.publicmodule.SortTypeConstant;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.report.webcomponent.MultiCheckComponent;
import com.ts.core.util.ComparatorUtil;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 功能说明：构造单据类报表和明细帐报表和分组报表的SQL语句
 */
public class BuildReportSqlImpl extends BaseServiceManger implements IBuildReportSqlIntf{
	
	/**
	 * Report being built. Its context map supplies the UI filter, the filter-SQL flag, the
	 * group-by script variables and the context given to each web component. It is set only at the
	 * start of a build, so the private helpers fail with a NullPointerException if they run before
	 * one.
	 */
	private RepManager repManager;
	/**
	 * 数据源信息
	 */
	private DataSourceManager dsManager;
	
	/**
	 * 目标数据源信息
	 */
	private TargetDataSourceManager tDsManager;
	
	
	public TargetDataSourceManager getTDsManager() {
		return tDsManager;
	}

	public void setTDsManager(TargetDataSourceManager dsManager) {
		this.tDsManager = dsManager;
	}


	public RepManager getRepManager() {
		return repManager;
	}

	
	public void setRepManager(RepManager repManager) {
		this.repManager = repManager;
	}
	public DataSourceManager getDsManager(){
		return dsManager;
	}
	public void setDsManager(DataSourceManager dsManager) {
		this.dsManager = dsManager;
	}

	   /**
	    * Returns the from clause plus a where keyword. For example, the rule SQL "t_order o"
	    * becomes " from t_order o where 1=1 ". The "from " test is case-insensitive but needs the
	    * trailing space.
	    */
	   private String getFromSql(){
		    String relationSql=dsManager.getSourceTableRuleBean().getSql();
		    if (relationSql.toLowerCase().indexOf("from ")<0){
		    	relationSql=" from "+relationSql;
		    }
		    // The owner report's context is copied first and the data source's context second, so
		    // on a duplicate key the data source value wins.
		    if (ScriptParseUtil.validateExecScript(relationSql)){
				Map map=new HashMap();
				if (dsManager.getOwnerRepManager()!=null){
				    map.putAll(dsManager.getOwnerRepManager().getContextMap());	
				}
				map.putAll(dsManager.getContextMap());
			    relationSql=ScriptParseUtil.parseScriptFromExpress(relationSql, map);	
			}
		     
		    // Later condition fragments are appended as " and ..." text, so a where keyword must
		    // already be present. Any occurrence of "where", even inside a name, counts as
		    // present.
		    if (relationSql.toLowerCase().indexOf("where")<0){
		    	relationSql=relationSql+" where 1=1 ";
		    }
			return relationSql;
		}
	   
	   
	    /**
	     * Clears the result column list before the walk, so after the call that list holds exactly
	     * the SELECT columns of this build, in SELECT order.
	     */
	    private String getColumnSql(RequestContext requestContext){
			dsManager.setQueryResultTableColumnList(new ArrayList<SourceFieldRuleBean>());
			StringBuffer columnSql=new StringBuffer();
			circleGetColumnSql(null,columnSql);
			ICompareRecordIntf compareRecordService=new CompareRecordImpl();
			compareRecordService.initBaseService(this);
			compareRecordService.appendDisplayTargetFields(dsManager.getSourceTableRuleBean(), requestContext, this);
			String tempSql=columnSql.toString();
			// Drops the trailing comma that every column receives, so "o.amount as amt,name,"
			// becomes "o.amount as amt,name".
			tempSql=tempSql.substring(0,tempSql.length()-1);
			return tempSql;
		}
	    
	    /**
	     * Depth-first walk over the field tree, starting at the data set's top-level fields. A
	     * parent column is always written before its children.
	     */
	    private  void circleGetColumnSql(SourceFieldRuleBean parentField,StringBuffer columnSql){
	    	List<SourceFieldRuleBean> lt=null;
	    	if (parentField==null){
	    		lt=dsManager.getDataSetFieldList();
	    	}else{
	    		lt=parentField.getChildNodes();
	    	}
	    	if (lt==null||lt.size()<=0){
	    		return;
	    	}
	    	for (SourceFieldRuleBean reportField:lt){
	    		// An extension field is skipped together with its whole subtree.
	    		if ("1".equals(reportField.getIsExtendField())){//扩展字段
	        			continue;
	        	}
	    		// A field that is not a SQL column gets index -1 and writes nothing, but its
	    		// children are still walked, so columns nested under such a field still reach the
	    		// SELECT list.
	    		if ("0".equals(reportField.getIsSqlColumn())){//不是列，可能是一个按钮列，这里是仅做一个循环
	    			reportField.setSqlColumnIndex(-1);
		    		if(reportField.getChildNodes()!=null && reportField.getChildNodes().size()>0){	
		    			   circleGetColumnSql(reportField,columnSql);
		    		}
		    		continue;
		    	}
	    		
	    		// Calculated fields are written with no table prefix. Other fields prefer the
	    		// table alias over the table name: table "t_order" with alias "o" gives "o.", and
	    		// a table name alone gives "t_order.".
	    		if (!"1".equals(reportField.getIsCalculateField())){
			    		//支持没有表名(主表的字段)，如果有表名就使用别名，否则使用表名
			    		if (!StringUtils.isNoValue(reportField.getTableName())){
			    			if (StringUtils.isNoValue(reportField.getTableAliasName())){
			    				columnSql.append(reportField.getTableName()+".");
			    			}else{
			    			    columnSql.append(reportField.getTableAliasName()+".");		
			    			}
						}else if (!StringUtils.isNoValue(reportField.getTableAliasName())){
			    			columnSql.append(reportField.getTableAliasName()+".");
						}
	    		} 
	    		
				String fieldName=reportField.getFieldName();
				if (!StringUtils.isNoValue(fieldName)){//如果字段名称表达式不为空
				    // The field name is parsed as a script expression against the data source
				    // context before it is appended, so it may hold variables rather than a plain
				    // column.
				    fieldName=ScriptParseUtil.parseScriptFromExpress(fieldName, dsManager.getContextMap());
				    columnSql.append(fieldName);
				}
				
				if (!StringUtils.isNoValue(reportField.getFieldAliasName())){
			    	columnSql.append(" as "+reportField.getFieldAliasName());
				}
			    columnSql.append(",");
			    // Records the field in the same order as its SELECT column, before its children
			    // are visited.
			    dsManager.getQueryResultTableColumnList().add(reportField);//添加到查询得到的字段里面
			    
			    if(reportField.getChildNodes()!=null && reportField.getChildNodes().size()>0){	
		    			   circleGetColumnSql(reportField,columnSql);
		    	 }
	    	}
		}
	    
	    
	 /**
	  * Builds the where-clause body in this order: web-component conditions from the field tree,
	  * then the UI filter, then the filter-SQL events. The result carries no where keyword of its
	  * own.
	  */
	 private String getQueryConditionSql(RequestContext requestContext,IBaseServiceManger baseService){
		 dsManager.getDataSetFieldList();
		
		 ReportFactory reportFactory=ReportFactory.getInstance(this.getDbService(),requestContext.getRequest(),requestContext.getResponse());
		 StringBuffer conditionSql=new StringBuffer();
		
		 dsManager.setQueryConditionColumnList(new ArrayList<SourceFieldRuleBean>());
		 circleGetQueryConditionSql(null, reportFactory, conditionSql, requestContext);
		 getUiFilterSql(conditionSql);
		 String filterSqlFlag=(String)repManager.getContextMap().get(ReportConstant.tsFilterSqlAuthFlag);
		 // A missing flag counts as enabled. Only the exact string "0" turns the filter-SQL events
		 // off.
		 if (!"0".equals(filterSqlFlag)){
			 appendFilterSql(dsManager,conditionSql,requestContext,baseService);//获取过滤SQL
		 }
		 return conditionSql.toString();
	 }
	 /**
	  * Appends the UI filter from the report context. For example, "{status=1}" becomes " and
	  * (status=1 ) ", and "and a=2" is appended as " and a=2".
	  */
	 private void getUiFilterSql(StringBuffer conditionSql){
		 if (repManager.getContextMap().containsKey(ReportConstant.tsFilterSql)){
			 String filter=(String)repManager.getContextMap().get(ReportConstant.tsFilterSql);
         	 if (!StringUtils.isNoValue(filter)){
         		 // Only a trimmed value that starts with "{" is unwrapped. The last character is
         		 // dropped whatever it is.
         		 if (filter.trim().indexOf("{")==0){
         			 filter=filter.trim().substring(1, filter.trim().length()-1);
         		 }
         		 // The test for a leading "and" is case-insensitive. Any other start causes the
         		 // text to be wrapped in " and ( ... ) ".
         		 if (filter.trim().toLowerCase().indexOf("and")!=0){
         			conditionSql.append(" and (");
         			conditionSql.append(filter);
         			conditionSql.append(" ) ");
         		 }else{
         		    conditionSql.append(" "+filter);
         		 }
         	 }	
		 }
	 }
	  /**
	   * Children are walked only under fields that are query conditions and not target fields. A
	   * skipped field's subtree is not visited at all.
	   */
	  private void circleGetQueryConditionSql(SourceFieldRuleBean parentField,ReportFactory reportFactory,StringBuffer conditionSql,RequestContext requestContext){
		  List<SourceFieldRuleBean> lt=null;
	    	if (parentField==null){
	    		lt=dsManager.getDataSetFieldList();
	    	}else{
	    		lt=parentField.getChildNodes();
	    	}
	    	if (lt==null){
	    		return;
	    	}
	    	 for(SourceFieldRuleBean reportField:lt){
		    	 if (!"1".equals(reportField.getIsQueryCondition())) {
		    		    continue;
					}
		    	 if ("1".equals(reportField.getIsTargetField())){
		    		 continue;
		    	 }
		    	 dsManager.getQueryConditionColumnList().add(reportField);
	        	IWebComponentIntf webComponentService=ReportFactory.getWebComponentService(reportField, requestContext.getRequest(),this.getDbService(),repManager.getContextMap(),requestContext);
	        	// A multi-check component with no configured symbol gets " in ". The symbol is
	        	// written back onto the field bean, so it persists for later builds.
	        	if (webComponentService instanceof  MultiCheckComponent&&StringUtils.isNoValue(reportField.getConditinSymbol())){
	        		reportField.setConditinSymbol(" in ");
	        	}
	        	webComponentService.setRepManager(repManager); 
	        	webComponentService.setDsManager(this.getDsManager());
	        	
	        	// Blank fragments are dropped. Each non-blank fragment is appended as returned, so
	        	// any leading " and " must come from the component.
	        	String fieldSql=webComponentService.buildQueryConditionSql(repManager.getContextMap());
	        	if (!StringUtils.isNoValue(fieldSql)){
	        		conditionSql.append(fieldSql);
	        	}
	        	circleGetQueryConditionSql(reportField,reportFactory,conditionSql,requestContext);
	    	}
	  }
	   /**
	    * Runs every invoke event of type appendFilterSql for the source table and joins their
	    * string results into one parenthesised " and (...)" group. A table-level filter SQL is
	    * turned into one more such event, handled by the reportFilterSqlParserService bean.
	    */
	   private void appendFilterSql(DataSourceManager ds,StringBuffer conditionSql,RequestContext requestContext,IBaseServiceManger baseService){
		    SourceTableRuleBean st=ds.getSourceTableRuleBean();
		    StringBuffer sb=new StringBuffer("");
		    List<InvokeEventConfigure> invokeEventList=st.getInvokeEventList();
		    if (!StringUtils.isNoValue(st.getFilterSql())){
		    	 InvokeEventConfigure configure=new InvokeEventConfigure();
		    	 configure.setSql(st.getFilterSql());
		    	 configure.setEventType(ReportConstant.invokeEventType.appendFilterSql.name());
		    	 IReportInvokeEvent  invokeEvent=(IReportInvokeEvent)AppContext.getBean("reportFilterSqlParserService");
		    	 configure.setInvokeEvent(invokeEvent);
		    	 if (invokeEventList==null){
		    		 invokeEventList=new ArrayList<InvokeEventConfigure>();
		    	 }
		    	 // When the table rule already has an event list, the generated event is added to
		    	 // that same list. Otherwise it goes into a new local list.
		    	 invokeEventList.add(configure);
		    }
		    if (invokeEventList!=null&&invokeEventList.size()>0){
		    	for (int s=0;s<invokeEventList.size();s++){
		    		     InvokeEventConfigure configure=invokeEventList.get(s);
		    		     if (ReportConstant.invokeEventType.appendFilterSql.name().equals(configure.getEventType())){
		    		    	  if (configure.getInvokeEvent()==null){
		    		    		  IReportInvokeEvent  invokeEvent=(IReportInvokeEvent)AppContext.getBean("reportFilterSqlParserService");
		    		    		  configure.setInvokeEvent(invokeEvent);
		    		    	  }
		    		    	  try {
								// Any exception from an event is printed and rethrown unchecked,
								// which aborts the whole build. Non-string results are ignored.
								Object result=configure.getInvokeEvent().execute(configure, repManager, st, null, ds.getContextMap(), null, requestContext, baseService);
								if (result!=null&&result instanceof String){
			    		    		  // The first result is taken as is. A later non-blank result
			    		    		  // is joined with " and " unless its trimmed text starts with
			    		    		  // lowercase "and" or "or". For example, "a=1" then "b=2"
			    		    		  // gives "a=1 and b=2".
			    		    		  if (!StringUtils.isNoValue(sb.toString())){
			    		    			  String str=(String)result;
			    		    			  if (!StringUtils.isNoValue(str)){
			    		    				  if (str.trim().indexOf("and")!=0&&str.trim().indexOf("or")!=0){
			    		    					  sb.append(" and ").append(result);
			    		    				  }else{
			    		    					  sb.append(result);
			    		    				  } 
				    		    		  }
				    		    	   }else{
				    		    		  sb.append(result);
				    		    	  } 
								}
							} catch (Exception e) {
								e.printStackTrace();
								throw new RuntimeException(e);
							}
								
		    		     }
		    	}
		    }
		    // The group is added only when some event returned text, giving " and (a=1 and b=2)".
		    if (!sb.toString().equals("")){
				   conditionSql.append(" and (");
				   conditionSql.append(sb.toString());
				   conditionSql.append(")");
			}
	   }
	  private Map parseSelectRowParamsToFieldValue(String selectRowParams){
	       //tableId1=fad213df2f584523a6c72ef046d5c45e&tableId2=bd8c87128cf94d36bdf25ab7c0a9b985&pk=1fa5f1eb2f34439e953f94d20768970a&applyClassId=d7e4c2bdb87a4701ab8b70fe6d65026e&id=b58ba896fffa457f85eab542b6af5086
	  	Map rowParamMap=new HashMap();
	  	// Splits only at an "&" whose following text reaches an "=" before the next "&". For
	  	// example, "a=1&b=x&y&c=3" gives "a=1", "b=x&y" and "c=3".
	  	String row[]=selectRowParams.split("&(?=[^&]*=)");//值中的&不拆分
	  	if (row!=null){
	  		for (int n=0;n<row.length;n++){
	  			if (!StringUtils.isNoValue(row[n])){
	  			    // Splits at the first "=", so the value may itself contain "=". A key seen
	  			    // again replaces the earlier value.
	  			    String key=row[n].substring(0,row[n].indexOf("="));
	  		        String value=row[n].substring(row[n].indexOf("=")+1,row[n].length());
	  		        rowParamMap.put(key, value);
	  			}
	  		}
	  	}
	   return rowParamMap;
	  }
	 
	 /**
	  * Builds conditions from a selected row's parameter string rather than from the request. Only
	  * top-level fields that are query conditions and whose field alias appears as a parameter key
	  * are used.
	  */
	 public String getQueryConditionSql(String selectRowParams,RequestContext requestContext){
		 List<SourceFieldRuleBean> lt=dsManager.getDataSetFieldList();
		 ReportFactory.getInstance(this.getDbService(),requestContext.getRequest(),requestContext.getResponse());
		 StringBuffer conditionSql=new StringBuffer();
		
		 dsManager.setQueryConditionColumnList(new ArrayList<SourceFieldRuleBean>());
		 Map rowParamMap=parseSelectRowParamsToFieldValue(selectRowParams);//解析选择行提交的字，比如{tableId1:"aafafd"}
		 for (SourceFieldRuleBean reportField:lt){
			 if (!"1".equals(reportField.getIsQueryCondition())){
		    		continue;
		     }
			 if (!rowParamMap.containsKey(reportField.getFieldAliasName())){
				 continue;
			 }
			 dsManager.getQueryConditionColumnList().add(reportField);
			 // A ConcurrentHashMap rejects null keys and values, so a null entry in the report
			 // context makes putAll throw a NullPointerException.
			 Map contextMap=new ConcurrentHashMap();
			 contextMap.putAll(this.repManager.getContextMap());
			 // The row value is stored under the field alias, overriding any context entry with
			 // the same key, so the component builds its condition from the selected row.
			 contextMap.put(reportField.getFieldAliasName(), rowParamMap.get(reportField.getFieldAliasName()));
			 QueryControlKindConstant.date.setRecordCondition(contextMap, reportField, rowParamMap);
			 IWebComponentIntf webComponentService=ReportFactory.getWebComponentService(reportField, requestContext.getRequest(),this.getDbService(),contextMap,requestContext);
        	 if (webComponentService instanceof  MultiCheckComponent&&StringUtils.isNoValue(reportField.getConditinSymbol())){
	        	 reportField.setConditinSymbol(" in ");
        	 }
        	 webComponentService.setRepManager(repManager); 
        	 String fieldSql=webComponentService.buildQueryConditionSql(contextMap);
        	 conditionSql.append(fieldSql);
		 }
       
		return conditionSql.toString();
	 }
	 
	    /**
	     * Collects the sort fields from the whole source-field tree and tracks the largest
	     * explicit compositor order. maxOrders is a one-element cell shared across the recursion,
	     * so the maximum found in a subtree reaches the caller.
	     */
	    private void circleGetSortFieldList(SourceFieldRuleBean parentField,List<SourceFieldRuleBean> lt,Integer[] maxOrders){
	    	List<SourceFieldRuleBean> fieldList=null;
	    	if (parentField==null){
	    		fieldList=dsManager.getSourceTableRuleBean().getSourceFields();
	    	}else{
	    		fieldList=parentField.getChildNodes();
	    	}
	    	int maxOrder=maxOrders[0];
	    	if (fieldList==null){
	    		return;
	    	}
	    	for (SourceFieldRuleBean reportField:fieldList){
	    		if (reportField.getCompositorOrder()!=null&&reportField.getCompositorOrder()>maxOrder){
	    			maxOrder=reportField.getCompositorOrder();
	    		}
	    		// A field is sorted when it is a SQL column with a sort type, or when it has a
	    		// sort sentence of its own. Its children are walked in either case.
	    		if (!"0".equals(reportField.getIsSqlColumn())&&!StringUtils.isNoValue(reportField.getSortType())){
	        		lt.add(reportField);
	        	}else if (!StringUtils.isNoValue(reportField.getSortSentence())){
	        		lt.add(reportField);
	        	}
	        	circleGetSortFieldList(reportField,lt,maxOrders);
	        	maxOrder=Math.max(maxOrder,maxOrders[0]);
	    	}
	     maxOrders[0]=maxOrder;
	  }
	    
	    /**
	     * Fields with no positive order are numbered after the largest explicit one, in discovery
	     * order. For example, with orders 2, null, 5 and null, the nulls get 6 and 7. The list is
	     * then sorted by compositor order.
	     */
	    private List<SourceFieldRuleBean> getSortFieldList(){
	    	   List<SourceFieldRuleBean> lt=new ArrayList<SourceFieldRuleBean>();
	    	   Integer[] maxOrders=new Integer[1];
	    	   maxOrders[0]=0;
	    	   circleGetSortFieldList(null,lt,maxOrders);
	    	   int maxOrder=maxOrders[0];
	    	   int index=maxOrder+1;
	    	   for (int i=0;i< lt.size();i++){
		    		SourceFieldRuleBean reportField= lt.get(i);
	       		    if (reportField.getCompositorOrder()==null||reportField.getCompositorOrder()<=0){
	       		    	// The number is written back onto the bean, so a later build treats it as
	       		    	// an explicit order.
	       		    	reportField.setCompositorOrder(index);
	    			    index=index+1;
	       		    }
	    	   }
	    	   String[] sortPropertys={SourceFieldRuleBean.PROP_COMPOSITORORDER}; 
		       ComparatorUtil.compare(lt,sortPropertys,null);
		       return lt;
	    }
	 
	 
	 /**
	  * Returns "" when no field sorts. Otherwise it joins the sort sentences and field sort
	  * entries after " order by ", in the sorted-list order.
	  */
	 private String getSortSql(){
		 List<SourceFieldRuleBean> lt=getSortFieldList();
		 if (lt.size()<=0){
			 return "";
		 }
		 StringBuffer sortSql=new StringBuffer();
		 sortSql.append(" order by ");
		 for (SourceFieldRuleBean reportField:lt){
	    		// A sort sentence is appended verbatim and replaces the field name and sort type
	    		// entirely.
	    		if (!StringUtils.isNoValue(reportField.getSortSentence())){
	    			sortSql.append(" "+reportField.getSortSentence()+",");
	    			continue;
	    		}
	    		  String sortTypeName=SortTypeConstant.getSortType(reportField.getSortType()).getsortTypeName();
	    		  //有别名时使用别名作为表名前缀，否则只使用字段名
		    	  if (!StringUtils.isNoValue(reportField.getTableAliasName())){
		    		  sortSql.append(reportField.getTableAliasName()+"."+reportField.getFieldName());
		    	  }else{
		    		  sortSql.append(reportField.getFieldName());
		    	  }
		    	  sortSql.append(" "+sortTypeName+",");
		    	  
	    	}
		 String tempSql=sortSql.toString();
		 tempSql=tempSql.substring(0,tempSql.length()-1);
		return tempSql;
	 }
	 private String getGroupBySql(){
		 // The configured group-by text is script-parsed with the report context and appended
		 // directly after the conditions, so it must carry its own "group by" keyword.
		 if (StringUtils.isNoValue(dsManager.getSourceTableRuleBean().getGroupBySql())){
			 return "";
		 }
		 String groupBySql=ScriptParseUtil.parseScriptFromExpress(dsManager.getSourceTableRuleBean().getGroupBySql(), this.repManager.getContextMap());
		 return groupBySql;
	 }
	 /**
	  * Wraps the full query in "select count(1) from (...) as temporaryQueryTable". TOP 100
	  * PERCENT is inserted after select because SQL Server refuses an ORDER BY inside a derived
	  * table without TOP.
	  */
	 private String  getExecuteRecordCountSql(String sqlHead){
		 StringBuffer sql=new StringBuffer();
		 sql.append(" select count(1) from (");
		 sql.append(sqlHead);
		 sql.append(" TOP 100 PERCENT ");//这里仅用于计算记录数，因此TOP句柄没有意义
		 sql.append(dsManager.getSqlBean().getColumnSql());
		 sql.append(dsManager.getSqlBean().getFromSql());
		 sql.append(dsManager.getSqlBean().getConditionSql());
		 sql.append(dsManager.getSqlBean().getGroupBySql());
		 sql.append(dsManager.getSqlBean().getSortSql());
		 sql.append(") as temporaryQueryTable");
		 return sql.toString();
	 }
	 /**
	  * Full statement read back from the SQL bean, so every fragment must be set on the bean
	  * before this is called.
	  */
	 private String  getExecuteSql(String sqlHead){
		 StringBuffer sql=new StringBuffer();
		 sql.append(sqlHead);
		 sql.append(dsManager.getSqlBean().getColumnSql());
		 sql.append(dsManager.getSqlBean().getFromSql());
		 sql.append(dsManager.getSqlBean().getConditionSql());
		 sql.append(dsManager.getSqlBean().getGroupBySql());
		 sql.append(dsManager.getSqlBean().getSortSql());
		 return sql.toString();
	 }
	 /**
	  * Same statement without group by and order by.
	  */
	 private String  getExecuteNoGroupBySql(String sqlHead){
		 StringBuffer sql=new StringBuffer();
		 sql.append(sqlHead);
		 sql.append(dsManager.getSqlBean().getColumnSql());
		 sql.append(dsManager.getSqlBean().getFromSql());
		 sql.append(dsManager.getSqlBean().getConditionSql());
		 return sql.toString();
	 }
	 /**
	  * Only the from clause and conditions, for joining against this data source. The sqlHead
	  * argument is not used.
	  */
	 private String getJoinTableSql(String sqlHead){//制作表（定义为临时表）连接信息
		 StringBuffer sql=new StringBuffer();
		 sql.append(dsManager.getSqlBean().getFromSql());
		 sql.append(dsManager.getSqlBean().getConditionSql());
		 return sql.toString();
	 }
	 /**
	  * Select, columns, from and conditions. In the import build, the conditions are only the
	  * where flag.
	  */
	 private String  getQueryImportDataSql(String sqlHead){//制作导入类别的的数据 SQL
		 StringBuffer sql=new StringBuffer();
		 sql.append(sqlHead);
		 sql.append(dsManager.getSqlBean().getColumnSql());
		 sql.append(dsManager.getSqlBean().getFromSql());
		 sql.append(dsManager.getSqlBean().getConditionSql());
		 return sql.toString();
	 }
	 
	 /**
	  * Returns a new builder that shares this one's base services but has its own repManager and
	  * dsManager, so a nested build does not replace this instance's state.
	  */
	 public IBuildReportSqlIntf getQuerySqlService(){
		  IBuildReportSqlIntf buildQuerySqlIntf=new BuildReportSqlImpl();
		  buildQuerySqlIntf.initBaseService(this);
		  return  buildQuerySqlIntf;
	 }
	@Override
	public void buildQuerySql(RepManager repManager,DataSourceManager dataSourceManager,RequestContext requestContext) {
		 // These assignments must come first: every helper below reads these fields.
		 this.repManager=repManager;
		 this.dsManager=dataSourceManager;
		 dsManager.setOwnerRepManager(repManager);
		 // With no data-set fields the SQL bean is left untouched, and neither detail tables nor
		 // the delete-table rule are built.
		 if (dsManager.getDataSetFieldList()==null||dsManager.getDataSetFieldList().size()<=0){
			 return;
		 }
		 String sqlHead=" select ";
		 dsManager.getSqlBean().setSqlHead(sqlHead);
		 dsManager.getSqlBean().setColumnSql(this.getColumnSql(requestContext));
		 dsManager.getSqlBean().setFromSql(getFromSql());
		 String whereFlag="";
		 // getFromSql already ends in a where keyword unless the rule text contained one, so "
		 // where (1=1) " is added only when no "where" text is present.
		 if (dsManager.getSqlBean().getFromSql().toLowerCase().indexOf("where")<0){//没有Where字句
			 whereFlag=" where (1=1) ";
		 }
		 dsManager.getSqlBean().setWhereFlag(whereFlag);
		 
		 dsManager.getSqlBean().setConditionSql(whereFlag+getQueryConditionSql(requestContext,this));
		 dsManager.getSqlBean().setGroupBySql(getGroupBySql());
		 dsManager.getSqlBean().setSortSql(getSortSql());
		 // The composed statements read fragments from the SQL bean, so they come after all the
		 // fragment setters.
		 dsManager.getSqlBean().setNoGroupBySql(getExecuteNoGroupBySql(sqlHead));
		 String executeSql=getExecuteSql(sqlHead);
		 dsManager.getSqlBean().setExecuteSql(executeSql);
		 String joinTableSql=getJoinTableSql("");
		 dsManager.getSqlBean().setJoinTableSql(joinTableSql);
		 String recordCountSql=getExecuteRecordCountSql(sqlHead);
		 this.dsManager.getSqlBean().setExecuteRecordCountSql(recordCountSql);
		 // Detail tables are built after the main bean is complete, because each detail data
		 // source keeps this one as its parent.
		 buildDetailTableQuerySql(dsManager,dsManager.getSourceTableRuleBean(),requestContext);	
		 // The delete-table rule's data source gets a full query build from a separate builder
		 // instance.
		 if (dataSourceManager.getSourceTableRuleBean()!=null&&dataSourceManager.getSourceTableRuleBean().getDeleteTableRule()!=null){
		     IBuildReportSqlIntf buildQuerySqlIntf=new BuildReportSqlImpl();
		     buildQuerySqlIntf.initBaseService(this);
		     buildQuerySqlIntf.buildQuerySql(repManager, dataSourceManager.getSourceTableRuleBean().getDeleteTableRule().getDsm(), requestContext);
		 }

	}
    /**
     * For each detail table, links it to its parent, builds it with a fresh builder using the
     * detail's own database service, and then walks that detail's own detail tables.
     */
    private void buildDetailTableQuerySql(DataSourceManager dsManager,SourceTableRuleBean sourceTableRuleBean,RequestContext requestContext){
    	List<SourceTableRuleBean> detailTables= sourceTableRuleBean.getDetailTableRules();
    	if (detailTables!=null){
    		for (int i=0;i<detailTables.size();i++){
    			   SourceTableRuleBean detailTableRuleBean=detailTables.get(i);
    			   DataSourceManager dsm=detailTableRuleBean.getDsm();
    			   // The parent data source is stored on the child so the child's build can read
    			   // it.
    			   dsm.setParentDsManager(dsManager);//把主数据源临时放到子数据源里面，在制作SQL的时候使用
    			   IBuildReportSqlIntf sqlIntf=this.getQuerySqlService();
    			   // Injected after the base services are copied from this builder, so the detail
    			   // query runs against the detail's own database service.
    			   sqlIntf.injectDbService(dsm.getDbService());
  				   sqlIntf.buildQuerySql(repManager, dsm, requestContext);
  				   buildDetailTableQuerySql(dsm,detailTableRuleBean,requestContext);
    		}
    	}
    }
    @Override
	public void buildQueryImportDataSql(RepManager repManager, DataSourceManager dataSourceManager, RequestContext requestContext) {
		 this.repManager=repManager;
		 this.dsManager=dataSourceManager;
		 dsManager.setOwnerRepManager(repManager);
		 if (dsManager.getDataSetFieldList()==null||dsManager.getDataSetFieldList().size()<=0){
			 return;
		 }
		 String sqlHead=" select ";
		 dsManager.getSqlBean().setSqlHead(sqlHead);
		 dsManager.getSqlBean().setColumnSql(this.getColumnSql(requestContext));
		 dsManager.getSqlBean().setFromSql(getFromSql());
		 String whereFlag="";
		 if (dsManager.getSqlBean().getFromSql().toLowerCase().indexOf("where")<0){//没有Where字句
			 whereFlag=" where (1=1) ";
		 }
		 dsManager.getSqlBean().setConditionSql(whereFlag);
		 dsManager.getSqlBean().setGroupBySql(getGroupBySql());
		 dsManager.getSqlBean().setSortSql(getSortSql());
		 // The import execute SQL omits group by and order by, while the count SQL below still
		 // includes both.
		 String executeSql=getQueryImportDataSql(sqlHead);
		 dsManager.getSqlBean().setExecuteSql(executeSql);
		 String recordCountSql=getExecuteRecordCountSql(sqlHead);
		 this.dsManager.getSqlBean().setExecuteRecordCountSql(recordCountSql);
		 buildDetailTableQuerySql(dsManager,dsManager.getSourceTableRuleBean(),requestContext);	
		 if (dataSourceManager.getSourceTableRuleBean()!=null&&dataSourceManager.getSourceTableRuleBean().getDeleteTableRule()!=null){
		     IBuildReportSqlIntf buildQuerySqlIntf=new BuildReportSqlImpl();
		     buildQuerySqlIntf.initBaseService(this);
		     buildQuerySqlIntf.buildQuerySql(repManager, dataSourceManager.getSourceTableRuleBean().getDeleteTableRule().getDsm(), requestContext);
		 }
	}

	@Override
	public void buildQueryImportDataSql(RepManager repManager, TargetDataSourceManager dataSourceManager,
			RequestContext requestContext) {
		
	}

	
	
}
