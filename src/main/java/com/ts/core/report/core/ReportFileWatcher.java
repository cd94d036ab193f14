/*
 * Loads a report XML configuration from the web application's resources, keeps the parsed bean in
 * a shared cache and hands callers a deep copy. execute builds a cache key and a resource path
 * from the file name. Depending on the modify status recorded in SimpleCachePool.modulesFileMap,
 * it returns null, returns a cached copy, or parses the file through the XML mapping service.
 * Before parsing, a fresh bean may be seeded from the default report template. After parsing, the
 * bean is stored in SimpleCachePool.reportMap and its file descriptor is marked unchanged, so the
 * next call for the same key is served from the cache.
 */
package com.ts.core.report.core;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.api.oxml.mapping.service.IOXmlMapping;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.context.ResourceFileCacheDesc;
import com.ts.core.loader.IAppStartupInvokeEvent;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.bean.ReportCssTables;
import com.ts.core.report.bean.ReportDictionary;
import com.ts.core.util.ReflectUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 读取报表配置文件并缓存，返回其深拷贝
 */
@Service("reportFileWatcher")
public class ReportFileWatcher implements IBaseInvokeEvent {

	private static Logger logger = Logger.getLogger(ReportFileWatcher.class
			.getName());

	public ReportFileWatcher() {
	}

	@Override
	public Object execute(RequestContext requestContext,
			InvokeEventConfigure configure, IBaseServiceManger baseService,
			Object handler, Map map, String fileName) throws Exception {

		// When the prefix has to be added, the key stays as given. A name that already carries
		// modulesPathPrefix is turned into its module file name, so both spellings of the same
		// file share one cache entry.
		String fileName_ = fileName;
		String key = fileName;
		if (fileName_.indexOf(AppContextResource.getStr("modulesPathPrefix")) < 0) {
			fileName_ = AppContextResource.getStr("modulesPathPrefix")
					+ fileName_;
		} else {

			key = MatchPatternParser.formatToModuleFileName(fileName_);
		}
		// Only a status of noeffect serves the cache; any other status for a cached key falls
		// through and reparses the file.
		if (SimpleCachePool.reportMap.containsKey(key)) {
			ResourceFileCacheDesc fileDesc = SimpleCachePool.modulesFileMap
					.get(key);
			// 资源文件已被删除时返回null
			if (Globals.RECORDOPERATETYPE.delete.name().equals(
					fileDesc.getModifyStatus())) {
				return null;
			} else if (Globals.RECORDOPERATETYPE.noeffect.name().equals(
					fileDesc.getModifyStatus())
					&& SimpleCachePool.reportMap.containsKey(key)) {
				ReportConfigureBean bean = SimpleCachePool.reportMap.get(key);
				ReportConfigureBean clone = null;
				// A deep copy keeps callers from altering the cached bean that later calls hand
				// out.
				clone = (ReportConfigureBean) ReflectUtils.depthClone(bean);
				return clone;
			}
		}
		ReportConfigureBean reportConfigureBean = null;
		// A ReportConfigureBean passed as handler is parsed into directly and receives no default
		// template values.
		if (handler != null
				&& ReportConfigureBean.class.isAssignableFrom(handler.getClass())) {
			reportConfigureBean = (ReportConfigureBean) handler;
		} else {
			reportConfigureBean = new ReportConfigureBean();
			String[] templates = SimpleCachePool.baseReportTemplates;
			boolean isTemplate = false;
			if (templates != null && templates.length > 0) {
				for (int i = 0; i < templates.length; i++) {
					if (key.equals(templates[i])) {
						isTemplate = true;
						break;
					}
				}
			}
			// Startup events count as template loads, so they skip the default template just as
			// the names listed in baseReportTemplates do.
			if (handler != null
					&& IAppStartupInvokeEvent.class.isAssignableFrom(handler
							.getClass())) {
				isTemplate = true;
			}
			// 如果指定模板文件，不进行默认模板文件的读取
			if (!isTemplate) {
				ReportConfigureBean template = ReportHandlerHelper
						.queryTemplate();
				if (template != null) {
					reportConfigureBean.setEnvironment(template.getEnvironment());
					if (template.getDictionary() != null) {
						// Fresh dictionary and css table objects receive the template's
						// properties, so the new bean does not share those instances with the
						// template.
						reportConfigureBean.setDictionary(new ReportDictionary());
						BeanUtils.copyProperties(template.getDictionary(),
								reportConfigureBean.getDictionary());
					}
					if (template.getCssTables() != null) {
						reportConfigureBean.setCssTables(new ReportCssTables());
						BeanUtils.copyProperties(template.getCssTables(),
								reportConfigureBean.getCssTables());
					}
				}
			}
		}
		URL url = null;
		try {
			// The path is resolved against the servlet context; a malformed path is logged and
			// rethrown unchecked with the file name in the message.
			url = AppContext.getServletContext().getResource(fileName_);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append("文件").append(fileName_).append("不存在或不是有效的配置文件！");
			logger.error(sb.toString());
			throw new RuntimeException(sb.toString());
		}
		IOXmlMapping oXmlMapping = baseService.getXmlService();

		List parseNodeToTreeList = new ArrayList();
		// The mapping service fills the seeded bean from the XML, and its return value replaces
		// the local reference.
		reportConfigureBean = (ReportConfigureBean) oXmlMapping.loadXmlFile(url,
				reportConfigureBean, "",
				parseNodeToTreeList);
		reportConfigureBean.setPath(key);
		SimpleCachePool.reportMap.put(key, reportConfigureBean);

		ResourceFileCacheDesc fileDesc = null;
		if (SimpleCachePool.modulesFileMap.containsKey(key))
			fileDesc = SimpleCachePool.modulesFileMap.get(key);
		else {
			fileDesc = new ResourceFileCacheDesc();
			fileDesc.setKey(key);
			SimpleCachePool.modulesFileMap.put(key, fileDesc);
		}
		// Marking the descriptor noeffect after caching is what lets the next call for this key
		// return the cached copy instead of reparsing.
		fileDesc.setModifyStatus(Globals.RECORDOPERATETYPE.noeffect.name());
		fileDesc.setServiceName(AppContextResource
				.getStr("reportFileWatcher"));
		ReportConfigureBean clone = (ReportConfigureBean) ReflectUtils
				.depthClone(reportConfigureBean);
		return clone;
	}

}
