package com.ts.core.common.service;

import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;

import java.util.Map;

/**
 * <li>
 * 定义sql语句，程序脚本语句的约束规范接口</li>
 * 
 ************************************************** 
 */
public interface IBaseInvokeEvent extends IAppService {

    /**
     * <li>
     * 根据中配置执行sql语句，程序脚本执行语句</li>
     * 
     * @param requestContext
     * @param configure
     * @param baseService
     * @param handler
     * @param recordMap
     * @param param
     * @return
     * @throws Exception
     */
    public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService, Object handler, Map recordMap, String param) throws Exception;
}
