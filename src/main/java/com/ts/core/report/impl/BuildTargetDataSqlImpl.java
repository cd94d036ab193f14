/*
 * Builds the SELECT statements for a report data set from its configured field and table rules,
 * and stores each part and each finished statement on a manager's sql bean. A build method first
 * sets the report and data-source managers. Then the private helpers produce the column list, the
 * from clause, the conditions, the group-by and the order-by from the target manager's field list,
 * table rule and context map. The assemblers join the stored pieces into the execute, no-condition
 * and record-count statements. Detail tables are then walked recursively, and each gets a fresh
 * instance that builds its own import SQL.
 */
package com.ts.core.report.impl;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.bean.TargetDataSourceManager;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.intf.IBuildReportSqlIntf;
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
 * 对应报表对象： TargetDataSourceManager 构建报表的查询语句
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BuildTargetDataSqlImpl extends BaseServiceManger implements IBuildReportSqlIntf {
	// Supplies the context map used for condition fragments and for group-by script expansion;
	// each build method assigns it.
	private RepManager repManager;
	// Receives the owner report manager at the start of every build, so it must be set before the
	// target-manager build runs; the detail walk does this through setDsManager.
	private DataSourceManager dsManager;
	// Source of the field list, table rule, context map and sql bean that every private builder
	// reads, so it must be set before any build.
	private TargetDataSourceManager tDsManager;

	public RepManager getRepManager() {
		return repManager;
	}

	public void setRepManager(RepManager repManager) {
		this.repManager = repManager;
	}

	public DataSourceManager getDsManager() {
		return dsManager;
	}

	public void setDsManager(DataSourceManager dsManager) {
		this.dsManager = dsManager;
	}

	public TargetDataSourceManager getTDsManager() {
		return tDsManager;
	}

	public void setTDsManager(TargetDataSourceManager dsManager) {
		this.tDsManager = dsManager;
	}

	// The steps run in order. An empty sql falls back to the table name, "from " is prefixed if
	// absent, scripts are expanded, and " where 1=1 " is added so later conditions can just
	// append. The "from " and "where" checks ignore case but also match inside names or
	// strings. Table t_a gives " from t_a where 1=1 ".
	private String getFromSql() {
		String relationSql = tDsManager.getTargetTableRuleBean().getSql();
		if (StringUtils.isNoValue(relationSql)) {
			relationSql = new StringBuilder(" from ").append(tDsManager.getTargetTableRuleBean().getTableName()).toString();
		}
		if (relationSql.toLowerCase().indexOf("from ") < 0) {
			relationSql = new StringBuilder(" from ").append(relationSql).toString();
		}
		relationSql = ScriptParseUtil.parseScriptFromExpress(relationSql, tDsManager.getContextMap());
		if (relationSql.toLowerCase().indexOf("where") < 0) {
			relationSql = new StringBuilder(relationSql).append(" where 1=1 ").toString();
		}
		return relationSql;
	}

	// Joins the SQL columns into a comma list and records each column's position in the result
	// set. For example, field A with isSqlColumn "0", field B on t_a with alias b, and calculated
	// field sum(x) with alias s give "t_a.B as b,sum(x) as s" and indexes -1, 0 and 1. The result
	// column list is replaced on each call.
	private String getColumnSql() {
		List<TargetFieldRuleBean> lt = tDsManager.getDataSetFieldList();
		tDsManager.setQueryResultTableColumnList(new ArrayList<TargetFieldRuleBean>());
		StringBuffer columnSql = new StringBuffer();
		int i = -1;
		if (lt != null) {
			if (lt.size() > 0) {
				for (TargetFieldRuleBean reportField : lt) {
					// 如果不是数据库列名称，应该被忽略，不应该出现再获取DB数据集的语句上
					if ("0".equals(reportField.getIsSqlColumn())) {
						reportField.setSqlColumnIndex(-1);
						continue;
					}
					// Counts only the fields that are emitted, so sqlColumnIndex matches the
					// column's position in the query result.
					i++;
					// Calculated fields are expressions and get no table prefix; the others are
					// qualified by table name.
					if (!"1".equals(reportField.getIsCalculateField())) {
						if (StringUtils.isNoValue(reportField.getTableName())) {
							// The default table name is written back into the field bean, so later
							// readers of that bean see it too.
							reportField.setTableName(tDsManager.getTargetTableRuleBean().getTableName());
						}
						columnSql.append(new StringBuilder(String.valueOf(reportField.getTableName())).append(".").toString());
					}
					// 解析字段名中的脚本表达式
					String fieldName = reportField.getFieldName();
					if (!StringUtils.isNoValue(fieldName)) {
						fieldName = ScriptParseUtil.parseScriptFromExpress(fieldName, tDsManager.getContextMap());
						columnSql.append(fieldName);
					}
					// 加入别名
					if (!StringUtils.isNoValue(reportField.getFieldAliasName())) {
						columnSql.append(new StringBuilder(" as ").append(reportField.getFieldAliasName()).toString());
					}
					columnSql.append(",");
					reportField.setSqlColumnIndex(i);
					tDsManager.getQueryResultTableColumnList().add(reportField);
				}
			}
		}
		String tempSql = columnSql.toString();
		// Drops the trailing comma, which assumes at least one SQL column; an empty buffer makes
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		tempSql = tempSql.substring(0, tempSql.length() - 1);
		return tempSql;
	}

	// Concatenates one condition fragment per qualifying field, with no separator between them. A
	// field qualifies only when its own isQueryCondition is not "0", it references a source field
	// rule, and that rule's isQueryCondition is "1". ReportFactory chooses the web component that
	// renders each fragment.
	private String getQueryConditionSql(RequestContext requestContext) {
		List<TargetFieldRuleBean> lt = tDsManager.getDataSetFieldList();
		ReportFactory reportFactory = ReportFactory.getInstance(getDbService(), requestContext.getRequest(),
				requestContext.getResponse());
		StringBuffer conditionSql = new StringBuffer();
		// 加入查询条件相关参数
		tDsManager.setQueryConditionColumnList(new ArrayList<TargetFieldRuleBean>());
		for (TargetFieldRuleBean reportField : lt) {
			if ("0".equals(reportField.getIsQueryCondition())) {
				continue;
			} else {
				SourceFieldRuleBean sourceRule = reportField.getRefSourceFieldRuleBean();
				if (sourceRule == null) {
					continue;
				}
				if (!"1".equals(sourceRule.getIsQueryCondition())) {
					continue;
				}
				tDsManager.getQueryConditionColumnList().add(reportField);
				IWebComponentIntf webComponentService = reportFactory.getWebComponentService(sourceRule, reportField,
						requestContext.getRequest(), getDbService(), repManager.getContextMap(), requestContext);
				// A multi-check component with no symbol defaults to " in ". The symbol is stored
				// on the shared source rule, so it stays set for later builds.
				if (webComponentService instanceof MultiCheckComponent && StringUtils.isNoValue(sourceRule.getConditinSymbol())) {
					sourceRule.setConditinSymbol(" in ");
				}
				webComponentService.setRepManager(repManager);
				String fieldSql = webComponentService.buildQueryConditionSql(repManager.getContextMap());
				conditionSql.append(fieldSql);
			}
		}
		// 数据导入的右括号位置控制
		if (repManager.getContextMap().containsKey(ReportConstant.para_autoImportDataFlag)) {
			// During data import, a closing bracket stored under "<tableName>_rightBracket" is
			// appended, for example the key "t_a_rightBracket", when it holds only ")" and blanks.
			if (String.valueOf(repManager.getContextMap().get(new StringBuilder(String.valueOf(tDsManager.getTargetTableRuleBean().getTableName()))
					.append("_rightBracket").toString())).matches("[\\s)]*")) {
				// A missing key gives String.valueOf "null", which fails the pattern, so nothing
				// is appended in that case.
				conditionSql.append(repManager.getContextMap().get(new StringBuilder(String.valueOf(tDsManager.getTargetTableRuleBean().getTableName()))
						.append("_rightBracket").toString()));
			}
		}
		return conditionSql.toString();
	}
	
	/**
	 * 将一条数据集行数据转化为Map数据集
	 * @param selectRowParams
	 * @return
	 */
	private Map parseSelectRowParamsToFieldValue(String selectRowParams){
		// The input "a=1&b=2" gives {a=1, b=2}. Each piece splits at its first "=", so "a=x=y"
		// gives a -> "x=y". An "&" not followed by a piece with "=" stays in the value, so
		// "a=x&y&b=2" gives a -> "x&y". A repeated key keeps its last value, and nothing is decoded.
		Map rowParamMap = new HashMap();
		String[] row = selectRowParams.split("&(?=[^&]*=)");
		for(int n= 0;n<row.length; n++){
			// A piece without "=" makes indexOf return -1, and substring then throws. This
			// happens, for example, for an input with no "=" at all.
			String key = row[n].substring(0, row[n].indexOf("="));
			String value = row[n].substring(row[n].indexOf("=")+1,row[n].length());
			rowParamMap.put(key, value);
		}
		return rowParamMap;
	}

	/**
	 * 根据选中行参数构建查询条件语句
	 * 
	 * @return
	 */
	public String getQueryConditionSql(String selectRowParams, RequestContext requestContext) {
		// Builds conditions from one selected row, not from request values. Only fields whose
		// target alias or referenced source alias is a key in the row are used, and the matching
		// source rules are collected on dsManager's condition list.
		List<TargetFieldRuleBean> lt = tDsManager.getDataSetFieldList();
		ReportFactory reportFactory = ReportFactory.getInstance(getDbService(), requestContext.getRequest(),
				requestContext.getResponse());
		StringBuffer conditionSql = new StringBuffer();
		// 加入查询条件相关参数
		dsManager.setQueryConditionColumnList(new ArrayList<SourceFieldRuleBean>());
		Map rowParamMap = parseSelectRowParamsToFieldValue(selectRowParams);
		for (TargetFieldRuleBean reportField : lt) {
			if ("0".equals(reportField.getIsQueryCondition())) {
				continue;
			} else {
				SourceFieldRuleBean sourceRule = reportField.getRefSourceFieldRuleBean();
				if (sourceRule == null) {
					continue;
				}
				if (!"1".equals(sourceRule.getIsQueryCondition())) {
					continue;
				}
				if (rowParamMap.containsKey(reportField.getFieldAliasName()) || rowParamMap.containsKey(reportField.getRefSourceFieldAliasName())) {
					dsManager.getQueryConditionColumnList().add(sourceRule);
				} else {
					continue;
				}
				// A fresh copy per field keeps one field's row value out of the shared report
				// context and out of the next field. ConcurrentHashMap rejects null keys and
				// values, so a null context entry or a null source alias throws
				// NullPointerException here.
				Map contextMap = new ConcurrentHashMap();
				contextMap.putAll(repManager.getContextMap());
				// The target alias is preferred. For example, the row "amt=5" with target alias
				// amt and source alias src_amt puts src_amt -> "5" into the copy.
				if (rowParamMap.containsKey(reportField.getFieldAliasName())) {
					contextMap.put(sourceRule.getFieldAliasName(), rowParamMap.get(reportField.getFieldAliasName()));
				} else {
					contextMap.put(sourceRule.getFieldAliasName(), rowParamMap.get(reportField.getRefSourceFieldAliasName()));
				}
				// The date control kind may add further entries to the copy from the row values
				// before the component is created.
				QueryControlKindConstant.date.setRecordCondition(contextMap, sourceRule, rowParamMap);
				// The copied map goes to the factory, while buildQueryConditionSql below receives
				// the shared report context map.
				IWebComponentIntf webComponentService = reportFactory.getWebComponentService(sourceRule, reportField,
						requestContext.getRequest(), getDbService(), contextMap, requestContext);
				if (webComponentService instanceof MultiCheckComponent && StringUtils.isNoValue(sourceRule.getConditinSymbol())) {
					sourceRule.setConditinSymbol(" in ");
				}
				webComponentService.setRepManager(repManager);
				String fieldSql = webComponentService.buildQueryConditionSql(repManager.getContextMap());
				conditionSql.append(fieldSql);
			}
		}
		return conditionSql.toString();
	}

	/**
	 * 获取排序字段列表
	 * 
	 * @return
	 */
	private List<TargetFieldRuleBean> getSortFieldList() {
		// Takes fields from the whole table rule, not only the data-set list. A field qualifies if
		// it is an SQL column with a sort type, or if it has its own sort sentence.
		List<TargetFieldRuleBean> lt = new ArrayList<TargetFieldRuleBean>();
		List<TargetFieldRuleBean> fieldList = tDsManager.getTargetTableRuleBean().getTargetFields();
		// Taken over all fields, including those that are not sorted, so default numbers never
		// collide with any configured order; negative orders never raise it.
		int maxOrder = 0;
		for (TargetFieldRuleBean reportField : fieldList) {
			if (reportField.getCompositorOrder() != null) {
				if (reportField.getCompositorOrder() > maxOrder) {
					maxOrder = reportField.getCompositorOrder();
				}
			}
			if (!"0".equals(reportField.getIsSqlColumn()) && !StringUtils.isNoValue(reportField.getSortType())) {
				lt.add(reportField);
				continue;
			}
			if (!StringUtils.isNoValue(reportField.getSortSentence())) {
				lt.add(reportField);
			}
		}
		// 给排序字段赋予默认排序号
		int index = maxOrder + 1;
		for (int i = 0; i < lt.size(); i++) {
			TargetFieldRuleBean reportField = lt.get(i);
			if (reportField.getCompositorOrder() == null || reportField.getCompositorOrder() <= 0) {
				reportField.setCompositorOrder(index);
				index++;
			}
		}
		// 按照字段排序号对字段队列进行排序
		String[] sortPropertys = { SourceFieldRuleBean.PROP_COMPOSITORORDER };
		ComparatorUtil.compare(lt, sortPropertys, null);
		return lt;
	}

	private String getSortSql() {
		// Sort sentences are emitted as given, each with a leading space. Other fields become
		// "alias.field <sortTypeName>", or just the bare field name when the field has no table
		// alias or is calculated. A sentence "x desc" followed by field amt with alias a gives "
		// order by  x desc,a.amt <sortTypeName>".
		List<TargetFieldRuleBean> lt = getSortFieldList();
		if (lt.size() <= 0) {
			// An empty string, so the assemblers can append the result unconditionally.
			return "";
		}
		StringBuffer sortSql = new StringBuffer();
		sortSql.append(" order by ");
		for (TargetFieldRuleBean reportField : lt) {
			if (!StringUtils.isNoValue(reportField.getSortSentence())) {
				sortSql.append(new StringBuilder(" ").append(reportField.getSortSentence()).append(",").toString());
				continue;
			}
			String sortTypeName = SortTypeConstant.getSortType(reportField.getSortType()).getsortTypeName();
			if (StringUtils.isNoValue(reportField.getTableAliasName())) {
				sortSql.append(reportField.getFieldName());
			} else if ("1".equals(reportField.getIsCalculateField())) {
				sortSql.append(reportField.getFieldName());
			} else {
				sortSql.append(new StringBuilder(reportField.getTableAliasName()).append(".").append(reportField.getFieldName()).toString());
			}
			sortSql.append(new StringBuilder(" ").append(sortTypeName).append(",").toString());
		}
		String tempSql = sortSql.toString();
		// Removes the final comma that each entry leaves behind.
		tempSql = tempSql.substring(0, tempSql.length() - 1);
		return tempSql;
	}

	private String getGroupBySql() {
		// 直接使用配置的GroupBy语句表达式
		if (StringUtils.isNoValue(tDsManager.getTargetTableRuleBean().getGroupBySql())) {
			return "";
		}
		String groupBySql = ScriptParseUtil.parseScriptFromExpress(tDsManager.getTargetTableRuleBean().getGroupBySql(), repManager.getContextMap());
		return groupBySql;
	}

	private String getExecuteRecordCountSql(String sqlHead) {
		// The outer query counts the rows. TOP 100 PERCENT lets SQL Server accept the ORDER BY
		// inside the derived table. The pieces come from the target manager's sql bean, so they
		// must already be stored there.
		StringBuffer sql = new StringBuffer();
		// 外层统计记录数，内层子查询加入“TOP 100 PERCENT”
		sql.append(" select count(1) from (");
		sql.append(sqlHead);
		sql.append(" TOP 100 PERCENT ");
		sql.append(tDsManager.getSqlBean().getColumnSql());
		sql.append(tDsManager.getSqlBean().getFromSql());
		sql.append(tDsManager.getSqlBean().getConditionSql());
		sql.append(tDsManager.getSqlBean().getGroupBySql());
		sql.append(tDsManager.getSqlBean().getSortSql());
		sql.append(") as temporaryQueryTable");
		return sql.toString();
	}

	private String getExecuteSql(String sqlHead) {
		// Joins the pieces in the order head, columns, from, condition, group-by, sort. Each piece
		// carries its own spacing.
		StringBuffer sql = new StringBuffer();
		sql.append(sqlHead);
		sql.append(tDsManager.getSqlBean().getColumnSql());
		sql.append(tDsManager.getSqlBean().getFromSql());
		sql.append(tDsManager.getSqlBean().getConditionSql());
		sql.append(tDsManager.getSqlBean().getGroupBySql());
		sql.append(tDsManager.getSqlBean().getSortSql());
		return sql.toString();
	}
	private String getQueryImportDataSql(String sqlHead) {
		// Same as the full statement but without group-by and sort, which import reads do not use.
		StringBuffer sql = new StringBuffer();
		sql.append(sqlHead);
		sql.append(tDsManager.getSqlBean().getColumnSql());
		sql.append(tDsManager.getSqlBean().getFromSql());
		sql.append(tDsManager.getSqlBean().getConditionSql());
		return sql.toString();
	}
	private String getNoConditionSql(String sqlHead) {
		// Repeats the first three steps of getFromSql without adding " where 1=1 ". The result
		// stops just before any condition: table t_a with columns t_a.x gives " select t_a.x from
		// t_a".
		StringBuffer sql = new StringBuffer();
		sql.append(sqlHead);
		sql.append(tDsManager.getSqlBean().getColumnSql());
		String relationSql = tDsManager.getTargetTableRuleBean().getSql();
		if (StringUtils.isNoValue(relationSql)) {
			relationSql = new StringBuilder(" from ").append(tDsManager.getTargetTableRuleBean().getTableName()).toString();
		}
		if (relationSql.toLowerCase().indexOf("from ") < 0) {
			relationSql = new StringBuilder(" from ").append(relationSql).toString();
		}
		relationSql = ScriptParseUtil.parseScriptFromExpress(relationSql, tDsManager.getContextMap());
		sql.append(relationSql);
		return sql.toString();
	}
	private String getQueryImportDataNoConditionSql(String sqlHead) {
		// Pairs the from part with the stored no-condition part, which holds only the where flag,
		// so it must be set before this runs.
		StringBuffer sql = new StringBuffer();
		sql.append(sqlHead);
		sql.append(tDsManager.getSqlBean().getColumnSql());
		sql.append(tDsManager.getSqlBean().getFromSql());
		sql.append(tDsManager.getSqlBean().getNoConditionSql());
		return sql.toString();
	}
	public IBuildReportSqlIntf getQuerySqlService() {
		// A new instance per detail table, sharing this base service, so building a detail does
		// not overwrite this instance's managers partway through the walk.
		IBuildReportSqlIntf buildQuerySqlIntf = new BuildTargetDataSqlImpl();
		buildQuerySqlIntf.initBaseService(this);
		return buildQuerySqlIntf;
	}

	@Override
	public void buildQuerySql(RepManager repManager, DataSourceManager dataSourceManager, RequestContext requestContext) {
		this.repManager = repManager;
		this.dsManager = dataSourceManager;
		// The data source is linked to its report before anything else reads it.
		dsManager.setOwnerRepManager(repManager);
		// With no data-set fields, nothing is built and detail tables are not visited.
		if ((dsManager.getDataSetFieldList() == null) || (dsManager.getDataSetFieldList().size() <= 0)) {
			return;
		}
		String sqlHead = " select ";
		dsManager.getSqlBean().setSqlHead(sqlHead);
		dsManager.getSqlBean().setColumnSql(getColumnSql());
		dsManager.getSqlBean().setFromSql(getFromSql());
		String whereFlag = "";
		if (dsManager.getSqlBean().getFromSql().toLowerCase().indexOf("where") < 0) {
			whereFlag = " where (1=1) ";
		}
		dsManager.getSqlBean().setConditionSql(new StringBuilder(whereFlag).append(getQueryConditionSql(requestContext)).toString());
		dsManager.getSqlBean().setGroupBySql(getGroupBySql());
		dsManager.getSqlBean().setSortSql(getSortSql());
		String executeSql = getExecuteSql(sqlHead);
		dsManager.getSqlBean().setExecuteSql(executeSql);
		String recordCountSql = getExecuteRecordCountSql(sqlHead);
		dsManager.getSqlBean().setExecuteRecordCountSql(recordCountSql);
		// 如果存在子表，则对子表进行查询语句解析
		buildDetailTableQuerySql(dsManager.getSourceTableRuleBean(), requestContext);
	}

	/**
	 * 对明细表进行查询语句构建
	 * 
	 * @param sourceTableRuleBean
	 */
	private void buildDetailTableQuerySql(SourceTableRuleBean sourceTableRuleBean, RequestContext requestContext) {
		// Walks the detail tables depth first. For each target table flagged "1", it builds import
		// SQL on a fresh service. It then recurses into that detail table's own details. A null
		// detail list ends a branch.
		List<SourceTableRuleBean> detailTables = sourceTableRuleBean.getDetailTableRules();
		if (detailTables == null) {
			return;
		}
		for (int i = 0; i < detailTables.size(); i++) {
			SourceTableRuleBean detailTableRuleBean = detailTables.get(i);
			if (detailTableRuleBean.getTargetTableRules() != null) {
				for (int n = 0; n < detailTableRuleBean.getTargetTableRules().size(); n++) {
					TargetTableRuleBean targetTable = (TargetTableRuleBean) detailTableRuleBean.getTargetTableRules().get(n);
					if ("1".equals(targetTable.getNeedQueryDataSet())) {
						TargetDataSourceManager dsm = targetTable.getDsm();
						IBuildReportSqlIntf sqlIntf = this.getQuerySqlService();
						// Set first because the target-manager build calls
						// dsManager.setOwnerRepManager before anything else.
						sqlIntf.setDsManager(detailTableRuleBean.getDsm());
						// Each detail query uses the database service of its own target manager.
						sqlIntf.injectDbService(dsm.getDbService());
						sqlIntf.buildQueryImportDataSql(repManager, dsm, requestContext);
					}
				}
			}
			// Recurses even when none of this detail table's targets needed a query.
			buildDetailTableQuerySql(detailTableRuleBean, requestContext);
		}
	}
	
	@Override
	public void buildQueryImportDataSql(RepManager repManager, DataSourceManager dataSourceManager, RequestContext requestContext) {
		this.repManager = repManager;
		this.dsManager = dataSourceManager;
		dsManager.setOwnerRepManager(repManager);
		if ((dsManager.getDataSetFieldList() == null) || (dsManager.getDataSetFieldList().size() <= 0)) {
			return;
		}
		String sqlHead = " select ";
		dsManager.getSqlBean().setSqlHead(sqlHead);
		dsManager.getSqlBean().setColumnSql(getColumnSql());
		dsManager.getSqlBean().setFromSql(getFromSql());
		String whereFlag = "";
		if (dsManager.getSqlBean().getFromSql().toLowerCase().indexOf("where") < 0) {
			whereFlag = " where (1=1) ";
		}
		// 数据导入，不对数据进行where过滤
		dsManager.getSqlBean().setConditionSql(whereFlag);
		dsManager.getSqlBean().setGroupBySql(getGroupBySql());
		dsManager.getSqlBean().setSortSql(getSortSql());
		
		String executeSql = getQueryImportDataSql(sqlHead);
		dsManager.getSqlBean().setExecuteSql(executeSql);
		String executeNoCondtionSql = getQueryImportDataNoConditionSql(sqlHead);
		dsManager.getSqlBean().setExecuteNoConditionSql(executeNoCondtionSql);
		String recordCountSql = getExecuteRecordCountSql(sqlHead);
		dsManager.getSqlBean().setExecuteRecordCountSql(recordCountSql);
		
		// 如果存在子表，则对子表进行查询语句解析
		buildDetailTableQuerySql(dsManager.getSourceTableRuleBean(), requestContext);
	}
	
	@Override
	public void buildQueryImportDataSql(RepManager repManager, TargetDataSourceManager dataSourceManager, RequestContext requestContext) {
		this.repManager = repManager;
		this.tDsManager = dataSourceManager;
		dsManager.setOwnerRepManager(repManager);
		if ((tDsManager.getDataSetFieldList() == null) || (tDsManager.getDataSetFieldList().size() <= 0)) {
			return;
		}
		String sqlHead = " select ";
		tDsManager.getSqlBean().setSqlHead(sqlHead);
		tDsManager.getSqlBean().setColumnSql(getColumnSql());
		tDsManager.getSqlBean().setFromSql(getFromSql());
		String whereFlag = "";
		if (tDsManager.getSqlBean().getFromSql().toLowerCase().indexOf("where") < 0) {
			whereFlag = " where (1=1) ";
		}
		// 无查询条件部分只保留where标识
		tDsManager.getSqlBean().setNoConditionSql(whereFlag);
		tDsManager.getSqlBean().setConditionSql(new StringBuilder(whereFlag).append(getQueryConditionSql(requestContext)).toString());
		tDsManager.getSqlBean().setGroupBySql(getGroupBySql());
		tDsManager.getSqlBean().setSortSql(getSortSql());
		
		String executeSql = getQueryImportDataSql(sqlHead);
		tDsManager.getSqlBean().setExecuteSql(executeSql);
		String executeNoCondtionSql = getQueryImportDataNoConditionSql(sqlHead);
		tDsManager.getSqlBean().setExecuteNoConditionSql(executeNoCondtionSql);
		// Stored as the part before the conditions, so that other conditions can be added after
		// it.
		String noConditionSql = getNoConditionSql(sqlHead);
		tDsManager.getSqlBean().setConditionBeforePartSql(noConditionSql);
		String recordCountSql = getExecuteRecordCountSql(sqlHead);
		tDsManager.getSqlBean().setExecuteRecordCountSql(recordCountSql);
		
		// 如果存在子表，则对子表进行查询语句解析
		buildDetailTableQuerySql(tDsManager.getTargetTableRuleBean().getOwnerSourceTableRuleBean(), requestContext);
	}
}
