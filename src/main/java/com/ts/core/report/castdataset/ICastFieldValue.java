package com.ts.core.report.castdataset;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.report.bean.ReportFieldPoint;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

/**
 * 字段值域处理的操作接口。
 *
 */
public interface ICastFieldValue extends IBaseServiceManger {
    /**
     * 完成字段点对象的处理。
     * @param reportRecord 字段所在的报表记录对象
     * @param reportFieldPoint 需要完成处理的字段点对象
     * @param globalContextMap 全局环境变量，与脚本中的全局变量对应
     */    
    void completeField(IReportRecord reportRecord,
                       ReportFieldPoint reportFieldPoint,
                       Map globalContextMap);
}
