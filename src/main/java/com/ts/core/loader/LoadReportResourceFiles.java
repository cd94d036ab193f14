/*
 * Loads the report templates listed in the comma-separated baseReportTemplates setting through the
 * bean named by reportFileWatcher, and stores each returned configuration's path in
 * SimpleCachePool.baseReportTemplates.
 */
package com.ts.core.loader;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.util.StringUtils;

import javax.servlet.ServletContext;

/**
 * <pre>
 * 加载全局 报表模板到内存中
 * </pre>
 */


public class LoadReportResourceFiles implements IAppStartupInvokeEvent {
    @Override
    public Object execute(ServletContext servletContext, boolean refreshCache) throws Exception {

        // 获取到名字
        String fileNames = AppContextResource.getStr("baseReportTemplates");
        if (fileNames == null)
            return null;
        if (StringUtils.isNoValue(fileNames))
            return null;
        // Once templates are cached, later runs return at once, so the refresh flag does not force
        // a reload.
        if (SimpleCachePool.baseReportTemplates != null)
            return null;

        String[] files = fileNames.split(",");
        // Slots stay null for names whose configuration came back null, keeping positions aligned
        // with the setting.
        String[] resources = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            ReportConfigureBean resource = loadReportConfigureXml(fileName);
            if (resource != null) {
                resources[i] = resource.getPath();
            }
        }

        SimpleCachePool.baseReportTemplates = resources;
        return null;
    }

    private ReportConfigureBean loadReportConfigureXml(String fileName) throws Exception {

        IBaseInvokeEvent executer = AppContext.getBean(AppContextResource.getStr("reportFileWatcher"), IBaseInvokeEvent.class);
        // Unlike the message loader, the name is passed as given with no existence check, and the
        // base service goes along as the third argument.
        ReportConfigureBean reportConfigureBean = (ReportConfigureBean) executer.execute(null, null, AppContext.getBaseService(), this, null, fileName);
        return reportConfigureBean;
    }
}
