/*
 * A field-value service for numeric fields that passes values through unchanged: completeField
 * only flags the point complete, and castFieldValue builds a point whose display value equals the
 * raw column value. Nothing it does changes the value or touches the global context map.
 */
package com.ts.core.report.castdataset;

import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.DataTypeConstant;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.Map;

//TODO 这个还没有实现，用于数值型的金额的格式化。
public class FormatNumericFieldValue extends BaseServiceManger implements
    ICastFieldValue {
    /* (non-Javadoc)
     * @see com.ts.core.report.castdataset.ICastFieldValue#completeField(com.ts.core.report.intf.IReportRecord, com.ts.core.report.bean.ReportFieldPoint, java.util.Map)
     */
    @Override
    public void completeField(IReportRecord reportRecord,
                              ReportFieldPoint reportFieldPoint,
                              Map globalContextMap) {
        // Sets only the completion flag and leaves origin and disp as they were, so a value
        // prepared earlier is shown as is.
        reportFieldPoint.setComplete(true);
    }

    public ReportFieldPoint castFieldValue(Map globalContextMap,
                                           SourceFieldRuleBean reportField,
                                           int fieldIndex, Object[] record) {
        // Origin and disp both get the raw value at fieldIndex; for record {"x", 3.5} and index 1
        // both become 3.5.
        ReportFieldPoint reportFieldPoint= new ReportFieldPoint();
        reportFieldPoint.setOrigin(record[fieldIndex]);
        reportFieldPoint.setDisp(record[fieldIndex]);
        // The point is flagged complete before any check, so each return path hands back a
        // finished point.
        reportFieldPoint.setComplete(true);

        if (record != null && record.length > fieldIndex) { 
            if (!ReportConstant.DS_FORMAT.equals(reportField.getDataSourceKind())) 
            {
              return reportFieldPoint;
            }
            
            if (!StringUtils.isNoValue(reportField.getImpleClassName()) && DataTypeConstant.dtDouble.getDataTypeCode().equals(reportField.getDataType())) /*是double类型并有实现类对值域进行格式化*/
            {
              int lenLeftPointer = 0;
              
            }
            
            return reportFieldPoint;
        }
        return reportFieldPoint;
    }
}
