/*
 * Starts the application when the servlet context comes up: stores the context path as a context
 * attribute and in AppContext, then loads settings and startup loaders on a background thread so
 * deployment does not wait. The thread first runs LoadAppContextResource, then creates each class
 * named in the comma-separated startupEvents setting by reflection and runs them in listed order
 * with the refresh flag false. The shared directory watcher lives as long as the context and is
 * shut down on destroy.
 */
package com.ts.core.loader;

import com.ts.core.api.nio.DirectoryWatcherFixture;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ServletContextLoaderListener implements ServletContextListener {
    private Log log = LogFactory.getLog(getClass());

    /**
     * Static so LoadDirectoryWatcher can register paths on the same watcher that contextDestroyed
     * stops.
     */
    public static DirectoryWatcherFixture watch = new DirectoryWatcherFixture();

    /**
     * @param servletContextEvent
     * @see ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        watch.shutdown();
    }

    /**
     * <pre>
     * 1:初始化 servletContext；设置相关 全局变量数据到 servletContext，当前系统的 contextPath 设置到 servletContext
     *
     * @see ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        final ServletContext servletContext = servletContextEvent.getServletContext();
        // Throws if Spring's root web application context is not yet available, so this listener
        // must run after Spring's context loader.
        WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
        // 当前项目所在的 虚拟目录
        String contextPath = servletContextEvent.getServletContext().getContextPath();
        servletContext.setAttribute("contextPath", contextPath);

        // 获取 spring 管理的 appContext，并将 servletContext 和 contextPath 设置到 静态类中
        AppContext appContext = wac.getBean("appContext", AppContext.class);
        AppContext.setServletContext(servletContext);
        AppContext.setContextPath(contextPath);

        // 子线程异步加载，不影响系统启动的时间
        new Thread() {
            public void run() {
                IAppStartupInvokeEvent startupLoaders =  new LoadAppContextResource();
                try {
                    // Runs before the listed loaders, which read their settings through
                    // AppContextResource.
                    startupLoaders.execute(servletContext, false);

                    // 开始加载各大 配置文件 到 内存中
                    Object values = AppContextResource.map.get("startupEvents");
                    if (values != null) {
                        String[] startupItems = ((String) values).split(",");
                        for (int i = 0; i < startupItems.length; i++) {
                            String className = startupItems[i];
                            // Blank entries, such as from a trailing comma, are skipped, and names
                            // are trimmed so "A, B" works.
                            if (StringUtils.isNoValue(className))
                                continue;
                            className = className.trim();
                            startupLoaders = (IAppStartupInvokeEvent) ReflectUtils.createObject(className);
                            startupLoaders.execute(servletContext, false);
                        }
                    }


                } catch (Exception e1) {
                    // Any exception stops the remaining loaders, since the loop shares one try
                    // block, and is only printed.
                    e1.printStackTrace();
                }
            }
        }.start();

    }

}
