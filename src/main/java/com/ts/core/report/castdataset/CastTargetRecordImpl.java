/*
 * Builds one target-side record from a row map. Each column is looked up as a target field and
 * wrapped in a point whose origin, display and target value are the raw value and whose field is
 * the referenced source field. The point goes through the query cast service and invoke events and
 * is then stored as a target field value. After the other compare conditions and the
 * parseTargetRecordAfter events, a record whose source record in context is a deletion marks the
 * existing target record with the same select-row key as deleted instead of being added. An event
 * exception or a null event result returns null with nothing added.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.TargetFieldRuleBean;
import com.ts.core.report.bean.TargetTableRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CastTargetRecordImpl extends BaseServiceManger implements ICastRecord
{

    @Override
    public IReportRecord completeRecord(Map recordMap, IReportDataSet reportDataSet, Map globalContextMap, RepManager repManager, IHibernateService dbService, RequestContext requestContext, IBaseServiceManger commManager)
    {
        TargetTableRuleBean targetTableRuleBean =reportDataSet.getTownerDsManager().getTargetTableRuleBean();
        IReportRecord reportRecord = new ReportRecord();
        reportRecord.setSelectRowParam("");
        Map recordContext=new HashMap();
        recordContext.putAll(globalContextMap);
        reportDataSet.getTownerDsManager().getQueryResultTableColumnList();

        reportRecord.setReportDataSet(reportDataSet);
        recordContext.put(ReportConstant.CONTEXTKYE_CURRENTRECORD,reportRecord);
        StringBuffer sb=new StringBuffer("");
        // An empty import type rather than insert; only an existing matching record is given a
        // type, and only in the delete case below.
        reportRecord.setImportRecordType("");

        Iterator itertor=recordMap.keySet().iterator();
        while(itertor.hasNext())
        {
            String fieldName=(String) itertor.next();
            Object value=recordMap.get(fieldName);
            TargetFieldRuleBean reportField=targetTableRuleBean.getTargetField(fieldName);
            SourceFieldRuleBean refField=reportField.getRefSourceFieldRuleBean();
            ReportFieldPoint fieldPoint=new ReportFieldPoint();
            fieldPoint.setOrigin(value);
            fieldPoint.setDisp(value);
            fieldPoint.setTargetValue(value);
            fieldPoint.setTargetField(reportField);
            fieldPoint.setField(refField);

            ICastFieldValue castFieldValueService = reportField.getQueryCastFieldValueService();
            if (castFieldValueService != null) {
                castFieldValueService.completeField(reportRecord, fieldPoint, recordContext);
                if (fieldPoint == null)
                    return null;
            }
            // Events run unless the flag is "0"; unlike the source side, every event runs whatever
            // its type, and any exception aborts the whole record with null.
            if(!"0".equals(reportField.getIsParseFieldValue())) {
                if (reportField.getInvokeEventList() != null) {
                    for (int s = 0; s < reportField.getInvokeEventList().size(); s++) {
                        InvokeEventConfigure configure = (InvokeEventConfigure) reportField.getInvokeEventList().get(s);
                        try {
                            configure.getInvokeEvent().execute(configure, repManager, null, targetTableRuleBean,
                                    recordContext, fieldPoint, requestContext, commManager);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }

            }

            // Written only when both the target field and its referenced source field are flagged,
            // using the source alias and the raw row value rather than the display, so a key such
            // as "id=7" can be matched against other records' keys.
            if ("1".equals(reportField.getSelectRowParam())&& refField!=null && "1".equals(refField.getSelectRowParam()) ) {
                if ("".equals(sb.toString()))
                    sb.append(refField.getFieldAliasName() + "=" + value);
                else
                    sb.append("&" + refField.getFieldAliasName() + "=" + value);
            }

            reportRecord.addTargetFieldValue(fieldPoint);
        }

        reportRecord.setSelectRowParam(sb.toString());
        if(!StringUtils.isNoValue(targetTableRuleBean.getOtherCompareConditions()))
        {
            // Evaluated against the record context; tabs, CR and LF are stripped and the result is
            // trimmed, and a null result leaves the conditions unset.
            String value=ScriptParseUtil.parseScriptFromExpress(targetTableRuleBean.getOtherCompareConditions().trim(),recordContext);
            if(value!=null){
                value=value.replaceAll("\t|\r|\n", "");
                reportRecord.setOtherCompareConditions(value.trim());
            }
        }

        List<InvokeEventConfigure> invokeEventList=targetTableRuleBean.getInvokeEventList();
        try {
            // The events receive both the referenced source rule and the target rule; a null
            // result discards this record.
            Object execResult=ScriptExprParseUtil.executeInvokeEventList(
                invokeEventList,
                ReportConstant.eventType_parseTargetRecordAfter,
                repManager,
                targetTableRuleBean.getRefSourceTableRuleBean(),
                targetTableRuleBean,
                recordContext,
                null, null, "0",
                requestContext, commManager);
                if(execResult==null)
                    return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // a deleted source record marks the matching target record as deleted instead of adding a new one
        if(recordContext.containsKey(ReportConstant.CONTEXKEY_SOURCERECORD)) {
            IReportRecord sourceRecord = (IReportRecord)recordContext.get(ReportConstant.CONTEXKEY_SOURCERECORD);
            if(sourceRecord!=null && ReportConstant.IMPORTRECORDTYPE_DELETE.equals(sourceRecord.getImportRecordType())) {
                // The first already-added record with an identical select-row key is marked
                // deleted, and the new record is returned without being added; if no key matches,
                // the new record is added as usual.
                for(int i=0;i<reportDataSet.getResultList().size();i++) {
                    IReportRecord targetRecord = (IReportRecord)reportDataSet.getResultList().get(i);
                    if(targetRecord.getSelectRowParam().equals(reportRecord.getSelectRowParam())){
                        targetRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
                        return reportRecord;
                    }
                }
            }
        }
        reportDataSet.addRecord(reportRecord);
        return  reportRecord;
    }

}
