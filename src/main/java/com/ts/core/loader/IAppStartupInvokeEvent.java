/*
 * Contract for startup loaders that receive the servlet context and a refresh flag.
 */
package com.ts.core.loader;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 系统启动的事件加载器接口
 * </pre>
 */


public interface IAppStartupInvokeEvent {

    public Object execute(ServletContext servletContext, boolean isRefresh) throws Exception;
}
