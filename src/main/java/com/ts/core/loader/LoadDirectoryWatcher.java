/*
 * Resolves the modulesPathPrefix setting to a real filesystem path and registers it with the
 * listener's shared directory watcher, which contextDestroyed shuts down.
 */
package com.ts.core.loader;

import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;

import java.io.IOException;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 监控应用模块目录文件变化
 *
 * </pre>
 */


public class LoadDirectoryWatcher implements IAppStartupInvokeEvent {

    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {
        //获取监控目录
        String modulesPathPrefix = AppContextResource.getStr("modulesPathPrefix");

        String path = AppContext.getServletContext().getRealPath(modulesPathPrefix);
        try {
            // An IO or interrupt failure is only printed, so startup continues without watching.
            ServletContextLoaderListener.watch.watchFile(path);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
