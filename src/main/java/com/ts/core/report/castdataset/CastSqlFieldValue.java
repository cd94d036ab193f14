/*
 * Sets a field's display value from a SQL query: the target field's static SQL when the point has
 * a target field, otherwise the source field's static SQL if it is non-empty. Expressions in the
 * SQL are resolved against the context map before it runs. The first value of the first result row
 * becomes the display, and an empty or null result sets the display to null. With no target field
 * and no static SQL the display is left untouched.
 */
package com.ts.core.report.castdataset;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.util.StringUtils;

import java.util.List;
import java.util.Map;

public class CastSqlFieldValue extends BaseServiceManger implements ICastFieldValue {

    @Override
    public void completeField(IReportRecord reportRecord, ReportFieldPoint reportFieldPoint, Map globalContextMap) {
        if(reportFieldPoint.getTargetField()!=null){
            String sql=ScriptParseUtil.parseSqlFromExpress(reportFieldPoint.getTargetField().getStaticSql(), globalContextMap);
            List results=this.getDbService().executeSqlToList(sql);
            if(results!=null && results.size()>0){
                Map map=(Map)results.get(0);
                // Takes the first value the row map yields, so a query is expected to select one
                // column.
                reportFieldPoint.setDisp(map.values().toArray()[0]);
            }else
                reportFieldPoint.setDisp(null);
        }
        else if(!StringUtils.isNoValue(reportFieldPoint.getField().getStaticSql()))
        {
            String sql=ScriptParseUtil.parseSqlFromExpress(reportFieldPoint.getField().getStaticSql(), globalContextMap);
            List results=this.getDbService().executeSqlToList(sql);
            if(results!=null && results.size()>0){
                Map map=(Map)results.get(0);
                reportFieldPoint.setDisp(map.values().toArray()[0]);
            }else
                reportFieldPoint.setDisp(null);
        }

    }
}
