/*
 * Builds one report record from a raw source row map. Each non-target field in the row gets a
 * ReportFieldPoint filled by parseFieldValue, and extended leaf fields that have no value in the
 * row are computed afterwards. Display expressions are then applied in a single pass by
 * formatFieldsContent. The record map recordContext is shared by every script and event; it is
 * seeded from the global context and also holds the record being built and the raw row. The record
 * is added to the dataset only if the parseSourceRecordAfter events return non-null without
 * throwing.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.BaseFieldBean;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.impl.ReportRecord;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.report.publicmodule.ScriptExprParseUtil;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CastRecordImpl extends BaseServiceManger implements ICastRecord
{

    @Override
    public IReportRecord completeRecord(Map recordMap, IReportDataSet reportDataSet, Map globalContextMap, RepManager repManager, IHibernateService dbService, RequestContext requestContext, IBaseServiceManger commManager)
    {
        SourceTableRuleBean sourceTableRuleBean =reportDataSet.getOwnerDsManager().getSourceTableRuleBean();
        IReportRecord reportRecord = new ReportRecord();
        // Starts empty so the record never carries a stale key; the real value is set from the
        // shared buffer once every field has been parsed.
        reportRecord.setSelectRowParam("");
        // A per-record copy, so putting the current and original record into it leaves the
        // caller's global map untouched.
        Map recordContext=new HashMap();
        recordContext.putAll(globalContextMap);
        List<SourceFieldRuleBean> columnListTmp=reportDataSet.getOwnerDsManager().getQueryResultTableColumnList();
        List<SourceFieldRuleBean> columnList=new ArrayList<SourceFieldRuleBean>();
        for(int i=0;i<columnListTmp.size();i++)
        {
            SourceFieldRuleBean field=columnListTmp.get(i);
            if(!"1".equals(field.getIsTargetField()))
                columnList.add(field);
        }

        reportRecord.setReportDataSet(reportDataSet);
        // Through these two keys, cast scripts, invoke events and display expressions can read the
        // record being built and the raw row.
        recordContext.put(ReportConstant.CONTEXTKYE_CURRENTRECORD,reportRecord);
        recordContext.put(ReportConstant.CONTEXKEY_ORIGINALRECORD,recordMap);
        StringBuffer sb=new StringBuffer("");
        // Defaults to insert; parseFieldValue switches type and color only when it meets the
        // import-source field.
        reportRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_INSERT);
        reportRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_INSERT);
        boolean needFormatContent=false;
        Iterator itertor=recordMap.keySet().iterator();
        List<BaseFieldBean> allFields=new ArrayList<BaseFieldBean>();
        // Starts with every leaf field of the tree view; each row field removes its match below,
        // so after the loop only leaf fields with no value in the row remain.
        allFields.addAll(sourceTableRuleBean.getTreeView().getLeafNodes());
        while(itertor.hasNext())
        {
            String fieldName=(String) itertor.next();
            Object value=recordMap.get(fieldName);
            SourceFieldRuleBean reportField=sourceTableRuleBean.getFieldRule(fieldName);
            // Target fields are skipped before the matching leaf is removed, so they stay in the
            // leftover list and are computed there only if also flagged as extended.
            if("1".equals(reportField.getIsTargetField()))
                continue;
            ReportFieldPoint fieldPoint=new ReportFieldPoint();
            // Origin and display both start as the raw value; cast services and events may
            // overwrite the display, while the origin keeps the row value that decides the import
            // type.
            fieldPoint.setOrigin(value);
            fieldPoint.setDisp(value);
            this.parseFieldValue(reportRecord,reportField, fieldPoint, recordContext, requestContext, commManager, sb, repManager, sourceTableRuleBean);
            // Scans from the end and stops at the first hit, so with duplicate alias names only
            // the last matching leaf is removed and earlier ones stay in the leftover list.
            for(int s=allFields.size()-1;s>=0;s--)
            {
                BaseFieldBean baseField=allFields.get(s);
                if(fieldName.equals(baseField.getFieldAliasName()))
                {
                    allFields.remove(s);
                    break;
                }
            }
            // This is only a flag, so formatFieldsContent runs once after every field is in the
            // record, letting display expressions refer to any field.
            if(fieldPoint.getField()!=null && !StringUtils.isNoValue(fieldPoint.getField().getDisplayContent()))
                needFormatContent=true;
        }
        // remaining leaf fields not present in the record: only extended fields are computed
        for(int i=0;i<allFields.size();i++)
        {
            // Leftover leaves are assumed to be SourceFieldRuleBean; any other element type would
            // throw ClassCastException here.
            SourceFieldRuleBean reportField = (SourceFieldRuleBean) allFields.get(i);
            if("1".equals(reportField.getIsExtendField()))
            {
                // This point has no origin or display, so its value comes only from the field's
                // cast service or events.
                ReportFieldPoint fieldPoint=new ReportFieldPoint();
                this.parseFieldValue(reportRecord,reportField, fieldPoint, recordContext, requestContext, commManager, sb, repManager, sourceTableRuleBean);
                if(fieldPoint.getField()!=null && !StringUtils.isNoValue(fieldPoint.getField().getDisplayContent()))
                    needFormatContent=true;
            }

        }

        if(needFormatContent)
        {
            this.formatFieldsContent(reportRecord, requestContext, recordContext);
        }
        // The buffer holds the fields flagged as select-row params, in recordMap key order
        // followed by leftover extended fields; for example a=1 and b=2 give "a=1&b=2".
        reportRecord.setSelectRowParam(sb.toString());

        if(!StringUtils.isNoValue(sourceTableRuleBean.getOtherCompareConditions()))
        {
            // The expression is evaluated against the record context; tabs, CR and LF are stripped
            // and the result is trimmed, so "x = 1\n" becomes "x = 1". A null result leaves the
            // conditions unset.
            String value=ScriptParseUtil.parseScriptFromExpress(sourceTableRuleBean.getOtherCompareConditions().trim(),recordContext);
            if(value!=null){
                value=value.replaceAll("\t|\r|\n", "");
                reportRecord.setOtherCompareConditions(value.trim());
            }
        }
        List<InvokeEventConfigure> invokeEventList=sourceTableRuleBean.getInvokeEventList();
        try {
            Object execResult=ScriptExprParseUtil.executeInvokeEventList(
                    invokeEventList,
                    ReportConstant.invokeEventType.parseSourceRecordAfter.name(),
                    repManager,
                    sourceTableRuleBean, null,
                    recordContext,
                    null, null, "0",
                    requestContext, commManager);
            // A null result or an exception from the events discards the record: null is returned
            // and nothing is added to the dataset.
            if(execResult==null)
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        reportDataSet.addRecord(reportRecord);
        return  reportRecord;
    }

    /**
     * Runs the field's cast service, then its field_parserValue events, so events see and can
     * override the cast display. It then appends to the select-row buffer, updates the import
     * type, and finally stores the point. An exception from one event is printed and the remaining
     * events still run.
     */
    private void parseFieldValue(IReportRecord reportRecord,SourceFieldRuleBean reportField,
                                 ReportFieldPoint fieldPoint, Map recordContext,
                                 RequestContext requestContext,
                                 IBaseServiceManger commManager,
                                 StringBuffer sb,
                                 RepManager repManager,
                                 SourceTableRuleBean sourceTableRuleBean) {

        fieldPoint.setField(reportField);
        ICastFieldValue castFieldValueService=reportField.getCastFieldValueService();
        if(castFieldValueService!=null)
            castFieldValueService.completeField(reportRecord,fieldPoint, recordContext);
        if(reportField.getInvokeEventList()!=null)
        {
            for(int s=0;s<reportField.getInvokeEventList().size();s++)
            {
                InvokeEventConfigure configure=(InvokeEventConfigure) reportField.getInvokeEventList().get(s);
                if(ReportConstant.invokeEventType.field_parserValue.name().equals(configure.getEventType()))
                {
                    try {
                        configure.getInvokeEvent().execute(configure, repManager, sourceTableRuleBean, null, recordContext,
                                fieldPoint, requestContext, commManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if("1".equals(reportField.getSelectRowParam())) {
            Object value=fieldPoint.getDisp();
            // The import-source field writes its origin under the IMPORTRECORDTYPE_FLAG name;
            // other fields write their display value under their alias. "&" is added only when the
            // buffer is already non-empty.
            if (ReportConstant.IMPORTSOURCEFIELDNAME.equals(reportField.getFieldAliasName())) {
                value=fieldPoint.getOrigin();
                if("".equals(sb.toString()))
                    sb.append(ReportConstant.IMPORTRECORDTYPE_FLAG + "=" + value);
                else
                    sb.append("&" + ReportConstant.IMPORTRECORDTYPE_FLAG + "=" + value);
            }
            else {
                if("".equals(sb.toString()))
                    sb.append(reportField.getFieldAliasName() + "=" + value);
                else
                    sb.append("&" + reportField.getFieldAliasName() + "=" + value);
            }

        }

        if (ReportConstant.IMPORTSOURCEFIELDNAME.equals(reportField.getFieldAliasName())) {
            // A null origin becomes 0 so toString is defined; the origin's string form is compared
            // with the update, delete and same-record constants, and any other value falls back to
            // insert.
            if(fieldPoint.getOrigin() ==null)
                fieldPoint.setOrigin(0);
            if(ReportConstant.IMPORTRECORDTYPE_UPDATE.equals(fieldPoint.getOrigin().toString()))
            {
                reportRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_UPDATE);
                reportRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_UPDATE);
            }
            else if(ReportConstant.IMPORTRECORDTYPE_DELETE.equals(fieldPoint.getOrigin().toString()))
            {
                reportRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_DELETE);
                reportRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_DELETE);
            }
            else if(ReportConstant.IMPORTRECORDTYPE_SAMERECORD.equals(fieldPoint.getOrigin().toString()))
            {
                reportRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_SAMERECORD);
                reportRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_SAMERECORD);
            }
            else
            {
                reportRecord.setImportRecordType(ReportConstant.IMPORTRECORDTYPE_INSERT);
                reportRecord.setRecordBackgroupColor(ReportConstant.RECORDCOLOR_INSERT);
            }
        }


        // Added only after display and import type are final for this field.
        reportRecord.addFieldValue(fieldPoint);
    }

    /**
     * Evaluates each stored field's displayContent expression against the record context, strips
     * tabs and line breaks, trims the result, and re-adds the point with the new display. A null
     * result keeps the earlier display.
     */
    private void formatFieldsContent(IReportRecord reportRecord, RequestContext requestContext, Map recordContext) {
        Map<String, ReportFieldPoint> rowMap= reportRecord.getRowMap();
        Iterator<String> iter=rowMap.keySet().iterator();
        while(iter.hasNext())
        {
            String fieldName=iter.next();
            ReportFieldPoint fieldObj=rowMap.get(fieldName);

            if(!StringUtils.isNoValue(fieldObj.getField().getDisplayContent()))
            {
                String value=ScriptParseUtil.parseScriptFromExpress(fieldObj.getField().getDisplayContent().trim(),recordContext);
                if(value!=null){
                    value=value.replaceAll("\t|\r|\n","");
                    fieldObj.setDisp(value.trim());
                    reportRecord.addFieldValue(fieldObj);

                }
            }
        }
    }
}
