/*
 * Reads the comma-separated globalsMessageResources setting, loads each named file through the
 * bean named by messageResourceWatcher, and stores the returned resource keys in
 * SimpleCachePool.globalsMessageResources. A missing or empty setting leaves the cache untouched.
 */
package com.ts.core.loader;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.util.StringUtils;

import java.io.File;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 加载全局变量到内存中
 * </pre>
 */


public class LoadGlobalsMessageResource implements IAppStartupInvokeEvent {
    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {
        // 获取到名字
        Object value = AppContextResource.map.get("globalsMessageResources");
        if (value == null) return null;

        String fileNames = (String) value;//多个 逗号分割
        if (StringUtils.isNoValue(fileNames))
            return null;
        String[] files = fileNames.split(",");
        // The array keeps one slot per listed name, so a file that is skipped leaves a null at its
        // position; for "a,b" with only b present the result is [null, key of b].
        String[] resources = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            BindMessageResource resource = loadMessageResourceFile(fileName);
            if (resource != null) {
                resources[i] = resource.getKey();
            }
        }

        SimpleCachePool.globalsMessageResources = resources;
        return null;
    }

    private BindMessageResource loadMessageResourceFile(String fileName) throws Exception {

        String path = AppContext.getServletContext().getRealPath(fileName);
        File pathFile = new File(path);
        // Names that do not resolve to an existing file are skipped rather than reported.
        if (!pathFile.exists()) return null;
        // The real path is converted to a module file name before it is handed to the watcher
        // bean.
        path = MatchPatternParser.formatToModuleFileName(path);

        IBaseInvokeEvent executer = AppContext.getBean(AppContextResource.getStr("messageResourceWatcher"), IBaseInvokeEvent.class);
        // The watcher receives this loader as the caller and the path as the last argument, and
        // its result is cast to BindMessageResource.
        BindMessageResource resource = (BindMessageResource) executer.execute(null, null, null, this, null, path);

        return resource;
    }
}
