/*
 * Builds a report's query-condition area. buildQueryConditionContext gathers each source field
 * marked isQueryCondition "1" across all source table rules, has HandleReportFieldService order
 * them, and stores the list on the RepManager. sysSortControlPosition then gives each field a web
 * component and places it either in the hidden div or in rows of the condition table. All state is
 * shared through the RepManager: its condition list, table tag, hidden div and context map.
 */
package com.ts.core.report.impl;

import com.ts.core.api.htmlparser.tags.TableColumn;
import com.ts.core.api.htmlparser.tags.TableRow;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.core.HandleReportFieldService;
import com.ts.core.report.intf.IQueryConditionContextIntf;
import com.ts.core.report.publicmodule.QueryControlKindConstant;
import com.ts.core.report.publicmodule.ReportFactory;
import com.ts.core.report.webcomponent.IWebComponentIntf;
import com.ts.core.util.ComparatorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *描述一个查询条件是怎样进行控制的
 */
public class QueryConditionContextImpl extends BaseServiceManger implements
		IQueryConditionContextIntf {
	
	private ComparatorUtil comparatorUtil;
	/**
	 * Creates a new comparator on each call, sorting by condiRowIndex then condiColIndex, and
	 * overwrites any comparator set through the setter.
	 */
	public ComparatorUtil getComparatorUtil() {
		comparatorUtil = new ComparatorUtil();
		String[] sortPropertys = {"condiRowIndex","condiColIndex"};
		comparatorUtil.setSortPropertyArray(sortPropertys);
		return comparatorUtil;
	}
	public void setComparatorUtil(ComparatorUtil comparatorUtil) {
		this.comparatorUtil = comparatorUtil;
	}

	/**
	 * 
	 *对每个查询条件，排定它的排列位置
	 */
	private void sysSortControlPosition(RepManager rep, RequestContext requestContext) {
		
		int rowIndex = 0;
		// rowDivideCols is the number of cells in a row; the report configuration's
		// queryCondiRowCols replaces it only when that value is positive. condiNum counts the
		// cells used in the current row.
		int rowDivideCols = rep.getCondiRowDivideCols();
		if(rep.getReportConfigureBean().getQueryCondiRowCols()!=null && rep.getReportConfigureBean().getQueryCondiRowCols()>0){
			rowDivideCols = rep.getReportConfigureBean().getQueryCondiRowCols();
		}
		int condiNum  = 0;
		
		IWebComponentIntf webComponentService ;
		
		// The attribute values carry their own double quotes.
		rep.getHiddenDivTag().setAttribute("style", "\"display:none\"");
		rep.getHiddenDivTag().setAttribute("id", "\"reportHiddenContainer\"");
		ReportFactory.getInstance(rep.getReportConfigureBean().getSourceDbService(),requestContext.getRequest(),requestContext.getResponse());
		
		for(int i=0;i<rep.getQueryConditionFieldList().size();i++)
		{
			SourceFieldRuleBean reportField = (SourceFieldRuleBean)rep.getQueryConditionFieldList().get(i);

			webComponentService = ReportFactory.getWebComponentService(reportField,requestContext.getRequest(),rep.getReportConfigureBean().getSourceDbService(),rep.getContextMap(),requestContext);
			webComponentService.setRepManager(rep);
			int columns = webComponentService.getPlaceColNum();

			// Hidden controls go into the hidden div and use no cells, so condiNum and rowIndex
			// stay unchanged.
			if(QueryControlKindConstant.hidden.equals(QueryControlKindConstant.getControlKind(reportField.getQueryControlKind())))
			{
				webComponentService.displayQueryConditionContext(rep.getHiddenDivTag(),rep.getContextMap());
			}
			else 
			{
				// A new row starts whenever condiNum is a multiple of the width, including the
				// first visible field at 0. With width 4 and controls two cells wide, the third
				// control arrives at 4 and opens row two.
				if(condiNum % rowDivideCols == 0){
					//这条语句要放在 每行最开头 增加一行tr的语句的前面
					rowIndex = rowIndex + webComponentService.getPlaceRowNum();
					condiNum = 0;
					rep.getQueryCondiTableTag().addChildNode(new TableRow(true));
				}else if(condiNum + columns > rowDivideCols){
					//在换行时 要加. 如果本行剩下的td少于 控件需要占用的td数量 ，则增加补全其他行的空白td的数量 
					int addBlankTds = rowDivideCols-condiNum;
					TableRow currentTableRow = (TableRow)rep.getQueryCondiTableTag().getChild(rep.getQueryCondiTableTag().getChildCount()-1);
					for(int k=0;k<addBlankTds; k++){
						currentTableRow.addChildNode( new TableColumn(true));
					}
					rowIndex = rowIndex + webComponentService.getPlaceRowNum();
					condiNum = 0;
					rep.getQueryCondiTableTag().addChildNode(new TableRow(true));
				}
				reportField.setCondiRowIndex(rowIndex);

				//在上面已经为表格增加了一行，所以在这边要得到最后一行
				TableRow  currentTableRow = (TableRow)rep.getQueryCondiTableTag().getChild(rep.getQueryCondiTableTag().getChildCount()-1);
				webComponentService.displayQueryConditionContext(currentTableRow,rep.getContextMap());
				
				columns = webComponentService.getPlaceColNum();
				// condiNum grows by the control's column count, which is read again after the
				// control is rendered.
				condiNum += columns;
			}
			
		}
	

	}
	

	@Override
	public void buildQueryConditionContext(RepManager rep, RequestContext requestContext) {
		SourceFieldRuleBean sourceFieldRuleBean;

		List<SourceFieldRuleBean> fields = new ArrayList<SourceFieldRuleBean>();
		List list = rep.getReportConfigureBean().getSourceTableRules();
		
		
		int maxOrderNo = 0;
		
		for(int i=0;i<list.size();i++){
			SourceTableRuleBean sourceTableRuleBean = (SourceTableRuleBean)list.get(i);
			String tableName = "";
			// SQL without "from" is taken as a table name. Otherwise tableName stays empty. The
			// check ignores case.
			if(sourceTableRuleBean.getSql()!=null && sourceTableRuleBean.getSql().toLowerCase(java.util.Locale.ROOT).indexOf("from")<0){
				tableName = sourceTableRuleBean.getSql();
			}
			for(int n=0;n<sourceTableRuleBean.getSourceFields().size();n++){
				sourceFieldRuleBean = (SourceFieldRuleBean)sourceTableRuleBean.getSourceFields().get(n);
				// initSourceFieldBean returns the updated highest order number, which is carried
				// across every table and field.
				maxOrderNo = HandleReportFieldService.initSourceFieldBean(sourceFieldRuleBean, tableName, maxOrderNo,rep);
				
				if("1".equals(sourceFieldRuleBean.getIsQueryCondition())){
					fields.add(sourceFieldRuleBean);
				}
			}
		}
		
		//设置查询条件的顺序
		HandleReportFieldService.setqueryConditionOrder(fields, maxOrderNo);	
		//对查询条件进行排序
		HandleReportFieldService.compareCondtiOrderToFieldList(fields);	

		// The list must be stored before layout, because sysSortControlPosition reads it back from
		// the RepManager.
		rep.setQueryConditionFieldList(fields);
		
		sysSortControlPosition(rep,requestContext);
	}
	
}
