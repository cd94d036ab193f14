/*
 * Turns a flat report data set into a tree for a tree grid. When the SQL bean carries a condition,
 * the descendants of each loaded record are first fetched level by level with generated child
 * queries and added to the same data set. Each record is then given a "children" list holding the
 * rows whose parent-id field equals its id field, and nested records are removed from the result
 * list so that only roots remain. Finally every node's "state" is set: roots and leaves open, and
 * parents closed unless the datagrid's expandAll is "1".
 */
package com.ts.core.report.core;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.DataSourceManager;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.castdataset.ICastRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 树的数据集关联
 */
public class QueryDataSetTreeService {
    private static Logger logger = Logger
            .getLogger(QueryDataSetTreeService.class.getName());
    /**
     * The tree is defined by the fields whose scope types are treeField, idField and parentId, and
     * the datagrid is told which aliases serve as its id and tree columns.
     */
    public static void queryDataSetTree(RepManager repManager,
			IReportDataSet reportDataSet, DataSourceManager dsManager,
			SourceTableRuleBean sourceTable, IBaseServiceManger baseService,
			RequestContext requestContext) {
    	
        // Child queries run only when the condition SQL differs from the bare where flag;
        // otherwise the already loaded rows are nested as they are.
        if (!dsManager.getSqlBean().getWhereFlag()
                .equals(dsManager.getSqlBean().getConditionSql())) {
            // 如果存在自定义的where语句,则查询子节点
            queryChildRecords(repManager, reportDataSet, dsManager, sourceTable, baseService, requestContext);
        }
        SourceFieldRuleBean treeField = sourceTable
                .getParentField(ReportConstant.scopeType.treeField.name());
        SourceFieldRuleBean idField = sourceTable
                .getParentField(ReportConstant.scopeType.idField.name());
        // 设置树的idField和treeField
        ReportDatagrid datagrid = sourceTable.getUiContainer().getDatagrid();
        datagrid.setIdField(idField.getFieldAliasName());
        datagrid.setTreeField(treeField.getFieldAliasName());
        //1.关联子节点数据
        List<IReportRecord> lt = new ArrayList<>();
        // A snapshot is walked because nesting removes records from the result list. Records
        // already nested stay in the snapshot and still collect their own children: with A (id 1),
        // B (id 2, parent 1) and C (parent 2), A takes B, then B takes C, leaving only A in the
        // result list.
        lt.addAll(reportDataSet.getResultList());
        for (int i = 0; i < lt.size(); i++) {
			IReportRecord record = lt.get(i);
            queryDataSetTree(repManager, reportDataSet, dsManager, sourceTable, record, baseService, requestContext);
        }
        //2.处理节点的打开状态
        handleNodeExpandState(reportDataSet, lt);
    }
    
    /**
     * 处理节点的打开状态
     * @param reportDataSet
     * @param lt
     */
    private static void handleNodeExpandState(IReportDataSet reportDataSet,
			List<IReportRecord> lt) {
    	//1.先将状态统一设置为open
        for (int i = 0; i < reportDataSet.getResultList().size(); i++) {
			IReportRecord record = (IReportRecord) reportDataSet.getResultList().get(i);
			Map<String, Object> row = (Map<String, Object>) record.getRecord();
			// Whatever is left in the result list is a root, and roots are always open.
			row.put("state", "open");
        }
    	//2.处理没有子节点但状态为closed,需要设置为open
        for (int i = 0; i < lt.size(); i++) {
			IReportRecord record = lt.get(i);
			Map<String, Object> row = (Map<String, Object>) record.getRecord();
			
			// Records that found no children are leaves, and they are reopened whatever expandAll
			// said.
			if ("closed".equals(row.get("state")) && !row.containsKey("children")) {
				row.put("state", "open");
			}
        }
	}

	/**
	 * 递归关联子节点数据
	 * @param repManager
	 * @param reportDataSet
	 * @param dsManager
	 * @param sourceTable
	 * @param parentRecord
	 * @param baseService
	 * @param requestContext
	 */
    private static void queryDataSetTree(
            RepManager repManager,
            IReportDataSet reportDataSet, DataSourceManager dsManager,
            SourceTableRuleBean sourceTable, IReportRecord parentRecord, IBaseServiceManger baseService, RequestContext requestContext) {
        // Each call attaches direct children only; deeper levels come from the caller processing
        // every record of its snapshot.
        SourceFieldRuleBean parentField = sourceTable
                .getParentField(ReportConstant.scopeType.parentId.name());
        SourceFieldRuleBean idField = sourceTable
                .getParentField(ReportConstant.scopeType.idField.name());
        ReportFieldPoint idFieldValue = parentRecord.getFieldByName(idField
                .getFieldAliasName());
        Map<String, Object> row = (Map<String, Object>) parentRecord.getRecord();
        List<Map<String, Object>> subRows = null;
        ReportDatagrid datagrid = sourceTable.getUiContainer().getDatagrid();
        //可设置树结点是否默认展开,ExpandAll为1时全部展开
        if ("1".equals(datagrid.getExpandAll())){
            row.put("state", "open");
        }else {
        	row.put("state", "closed");
		}
        // An existing children list is extended, not replaced.
        if (row.containsKey("children")) {
            subRows = (List) row.get("children");
        }
        for (int i = 0; i < reportDataSet.getResultList().size(); i++) {
            IReportRecord sourceRecord = (IReportRecord) reportDataSet.getResultList().get(i);
            if (sourceRecord == parentRecord) {
                continue;
            }
            ReportFieldPoint fieldValue = sourceRecord
                    .getFieldByName(parentField.getFieldAliasName());
            // Records with no parent value are treated as roots and never nested.
            if (fieldValue.getDisp()==null) 
            	continue;
            // Ids are compared through toString, so an Integer 5 and the string "5" match.
            if (idFieldValue.getDisp().toString().equals(fieldValue.getDisp()
                    .toString())) {
                if (subRows == null) {
                    subRows = new ArrayList<Map<String,Object>>();
                    row.put("children", subRows);
                }
                subRows.add(sourceRecord.getRecord());
                // Removing the child shifts the list left, and stepping i back keeps the next
                // record from being skipped.
                reportDataSet.getResultList().remove(i);
                i--;
            }
        }
    }
    
    /**
     * 关联子数据集
     * 
     * @param repManager
     * @param reportDataSet
     * @param dsManager
     * @param sourceTable
     */
    public static void queryChildRecords(
			RepManager repManager,
			IReportDataSet reportDataSet, DataSourceManager dsManager,
			SourceTableRuleBean sourceTable, IBaseServiceManger baseService, RequestContext requestContext) {
		// 1.先获取父数据的查询集
		List<IReportRecord> lt = new ArrayList<>();
		// Iterates a copy because executeChildSql adds new records to the result list; those
		// records are handled by its recursion rather than by this loop.
		lt.addAll(reportDataSet.getResultList());
		// 2.循环执行自定义sql
		for (int i = 0; i < lt.size(); i++) {
			IReportRecord record = lt.get(i);
			executeChildSql(repManager, reportDataSet, dsManager, sourceTable, baseService, requestContext, record);
		}
	}
    
    /**
	 * 执行子sql
	 * @param repManager
	 * @param reportDataSet
	 * @param dsManager
	 * @param sourceTable
	 * @param baseService
	 * @param requestContext
	 * @param parentRecord
	 */
    private static void executeChildSql(RepManager repManager,
			IReportDataSet reportDataSet, DataSourceManager dsManager,
			SourceTableRuleBean sourceTable, IBaseServiceManger baseService,
			RequestContext requestContext, IReportRecord parentRecord) {
    	//1.获取父关联字段的值
        SourceFieldRuleBean parentField = sourceTable
                .getParentField(ReportConstant.scopeType.parentId.name());
        SourceFieldRuleBean idField = sourceTable
                .getParentField(ReportConstant.scopeType.idField.name());
        ReportFieldPoint idFieldValue = parentRecord.getFieldByName(idField
                .getFieldAliasName());
        //2.构建sql
        StringBuffer sql = new StringBuffer();
        // The query is the head and columns, then either the table's child SQL or the normal from
        // part, followed by a parent-id condition, the group-by and the sort.
        sql.append(dsManager.getSqlBean().getSqlHead());
        sql.append(dsManager.getSqlBean().getColumnSql());
        if (!StringUtils.isNoValue(sourceTable.getChildSql())) {	//若已自定义sql语句
        	//增加上下文
			dsManager.getContextMap().put(ReportConstant.CONTEXTKEY_PARENTSOURCERECORD, parentRecord);
			// The parent record is put in the context map under CONTEXTKEY_PARENTSOURCERECORD
			// before the child SQL is parsed, so the expression can refer to it. Each call
			// overwrites the entry with its own parent.
			String str = ScriptParseUtil.parseScriptFromExpress(
					sourceTable.getChildSql(), dsManager.getContextMap());
			// Adds a where clause when the parsed text contains none (checked case-insensitively),
			// so the " and" condition that follows is valid.
			if (str.toLowerCase().indexOf("where")<0) {
				str += " where (1=1) ";
			}
			sql.append(str);
        }else {
        	sql.append(dsManager.getSqlBean().getFromSql());
		}
        // Example: parent field PARENT_ID on alias t, with a numeric type and parent id 7, yields
        // " and t.PARENT_ID=7".
        sql.append(" and "
				+ parentField.getTableAliasName() + "." + parentField.getFieldName());
        String quote = "";
        // Values are quoted when the data type is empty, string or date. Quoted values have their
        // single quotes doubled, so O'Neil becomes 'O''Neil'.
        if (StringUtils.isNoValue(parentField.getDataType())
                || "string".equals(parentField.getDataType().trim().toLowerCase())
                || "date".equals(parentField.getDataType().trim().toLowerCase())) {
        	quote = "'";
        }
        String parentIdValue = String.valueOf(idFieldValue.getDisp());
        if (quote.length() > 0) {
            // 转义单引号,防止值中含有引号破坏sql
            parentIdValue = parentIdValue.replace("'", "''");
        }
        sql.append(new StringBuilder("=")
				.append(quote).append(parentIdValue)
				.append(quote).toString());
		// 加入分组排序条件
        sql.append(dsManager.getSqlBean().getGroupBySql());
        sql.append(dsManager.getSqlBean().getSortSql());
        //3.开始执行查询
        ICastRecord castRecordService = sourceTable.getHandleRecordResolver();
        // The record resolver needs the database and base service injected before completeRecord
        // is used.
        castRecordService.injectDbService(dsManager.getDbService());
        castRecordService.initBaseService(baseService);
        Object[] returnParams = new Object[1];
        List reportDataList = null;
        reportDataList = dsManager.getDbService().executeSqlToList(
                sql.toString(), returnParams);
        for (int i = 0; i < reportDataList.size(); i++) {
            Map row = (Map) reportDataList.get(i);
            IReportRecord castRecord = castRecordService.completeRecord(row,
                    reportDataSet, dsManager.getContextMap(), repManager,
                    dsManager.getDbService(), requestContext, baseService);
            if (castRecord == null)
                continue;
            //completeRecord已把记录加入数据集，重复的记录再移除
            if (validateRecordExist(reportDataSet, castRecord, sourceTable)) {
            	// A record whose id is already present is dropped and not expanded further, which
            	// stops a repeated or cyclic parent link from recursing without end. Every other
            	// new record is expanded depth-first with its own child query.
            	reportDataSet.getResultList().remove(castRecord);
            	continue;
			}
            //查询下一层的子数据
            executeChildSql(repManager, reportDataSet, dsManager, sourceTable, baseService, requestContext, castRecord);
        }
	}
	
	/**
	 * 判断记录是否存在
	 * @param reportDataSet
	 * @param castRecord
	 * @param sourceTable 
	 * @return
	 */
    private static boolean validateRecordExist(IReportDataSet reportDataSet,
			IReportRecord castRecord, SourceTableRuleBean sourceTable) {
		// 获取数据源表的ID字段
        SourceFieldRuleBean idField =sourceTable.getParentField(ReportConstant.scopeType.idField.name());
        // Scans the whole result list linearly, skipping the record itself by identity. Ids are
        // compared as strings, and a null id never matches.
        for (int i = 0; i < reportDataSet.getResultList().size(); i++) {
        	IReportRecord sourceRecord = (IReportRecord) reportDataSet.getResultList().get(i);
        	if (sourceRecord == castRecord) {
        		continue;
        	}
			ReportFieldPoint idValue = sourceRecord.getFieldByName(idField
					.getFieldAliasName());
			ReportFieldPoint targetIdValue = castRecord.getFieldByName(idField
					.getFieldAliasName());
			if (idValue.getDisp()!=null && targetIdValue.getDisp()!=null && idValue.getDisp().toString()
					.equals(targetIdValue.getDisp().toString())) {
				return true;
			}
        }
		return false;
	}
}
