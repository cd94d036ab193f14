package com.ts.core.report.castdataset;

import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;

import java.util.Map;

/**
 * 制定数据集类型的操作接口。
 *
 */
public interface ICastRecord extends IBaseServiceManger{
    /**
     * 对原始记录的默认处理
     * @param globalContextMap 全局环境变量
     * @param reportDataSet 报表数据集对象
     * @param tableColumns 表字段定义
     * @param repManager 报表管理对象
     * @param dbService 数据库服务
     * @param requestContext 请求上下文
     * @param baseService 基础服务
     * @return 报表记录对象
     */
    IReportRecord completeRecord(Map globalContextMap,
                                 IReportDataSet reportDataSet,
                                 Map tableColumns,
                                 RepManager repManager,
                                 IHibernateService dbService,
                                 RequestContext requestContext,
                                 IBaseServiceManger baseService);
}
