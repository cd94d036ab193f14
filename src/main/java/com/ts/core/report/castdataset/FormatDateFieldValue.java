/*
 * A pass-through field-value service for date fields: neither method converts the value, so the
 * display value stays the raw column value and the point is flagged complete.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;

import java.util.Map;

//TODO 这个还没有实现，用于日期的处理。
public class FormatDateFieldValue extends BaseServiceManger implements
    ICastFieldValue {
    /* (non-Javadoc)
     * @see com.ts.core.report.castdataset.ICastFieldValue#completeField(com.ts.core.report.intf.IReportRecord, com.ts.core.report.bean.ReportFieldPoint, java.util.Map)
     */
    @Override
    public void completeField(IReportRecord reportRecord,
                              ReportFieldPoint reportFieldPoint,
                              Map globalContextMap) {
        // Only sets the completion flag; origin and disp of the given point stay as the caller
        // built them.
        reportFieldPoint.setComplete(true);
    }

    public ReportFieldPoint castFieldValue(Map globalContextMap,
                                           SourceFieldRuleBean reportField,
                                           int fieldIndex, Object[] record) {
        // Copies the value at fieldIndex into both origin and disp, so the shown value equals the
        // stored one, e.g. index 0 of {d1, d2} gives d1 for both.
        ReportFieldPoint reportFieldPoint= new ReportFieldPoint();
        reportFieldPoint.setOrigin(record[fieldIndex]);
        reportFieldPoint.setDisp(record[fieldIndex]);
        reportFieldPoint.setComplete(true);

        if (record != null && record.length > fieldIndex) {
            if (!ReportConstant.DS_FORMAT.equals(reportField.getDataSourceKind())) 
            {
                return reportFieldPoint;
            }
            
            return reportFieldPoint;
        }
        return reportFieldPoint;
    }
}
