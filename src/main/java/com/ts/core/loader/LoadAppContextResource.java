/*
 * Reads the servlet init parameter appContextResource as a resource path, parses that XML through
 * the base service's XML mapping into a new concurrent map, and publishes the map as
 * AppContextResource.beanManagerMap.
 */
package com.ts.core.loader;

import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 加载 AppContextResource 资源数据和 spring 的 配置文件信息
 *
 * </pre>
 */


public class LoadAppContextResource implements IAppStartupInvokeEvent {

    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {
        // 1:加载 appContextResource 配置信息到 内存中
        String file = servletContext.getInitParameter("appContextResource");
        URL urls = servletContext.getResource(file);

        // 2:获取到 xml 相关的加载服务类
        IOXmlMapping oXmlMapping = AppContext.getBaseService().getXmlService();
        // The new map is filled completely before the static field is replaced, so readers of the
        // field never see it half-filled.
        Map beanManager = new ConcurrentHashMap();
        oXmlMapping.parseJcfContextToBeans(urls.toURI(), beanManager, null);
        AppContextResource.beanManagerMap = beanManager;
        return null;
    }
}
