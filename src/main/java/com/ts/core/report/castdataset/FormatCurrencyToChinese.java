/*
 * A pass-through field-value service: neither method converts anything, so a field configured with
 * this class shows its raw value and its point is marked complete.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;

import java.util.Map;

//TODO 这个还没有实现，用于财务中金额的处理。
public class FormatCurrencyToChinese extends BaseServiceManger implements
    ICastFieldValue {
    /* (non-Javadoc)
     * @see com.ts.core.report.castdataset.ICastFieldValue#completeField(com.ts.core.report.intf.IReportRecord, com.ts.core.report.bean.ReportFieldPoint, java.util.Map)
     */
    @Override
    public void completeField(IReportRecord reportRecord,
                              ReportFieldPoint reportFieldPoint,
                              Map globalContextMap) {
        // Marks the point finished without touching origin or disp, so whatever value the caller
        // set stays displayed.
        reportFieldPoint.setComplete(true);
    }

    public ReportFieldPoint castFieldValue(Map globalContextMap,
                                           SourceFieldRuleBean reportField,
                                           int fieldIndex, Object[] record) {
        // Builds a fresh point whose origin and disp both hold the value at fieldIndex; for record
        // {"A", 12.5} and index 1, origin = disp = 12.5.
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
