/*
 * Spring component that stores the ApplicationContext in a static field when the container calls
 * setApplicationContext, so code without injection can reach beans through static methods. Until
 * that call, every bean lookup throws NullPointerException. The servlet context and context path
 * are static too but are set from outside. It also resolves module file paths through
 * DirectoryWatcher or the servlet context, and binds request parameters onto beans.
 */
package com.ts.core.context;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebRequestDataBinder;
import org.springframework.web.context.request.NativeWebRequest;

import com.ts.core.api.nio.DirectoryWatcher;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.db.service.IHibernateService;
import com.ts.core.report.bean.ReportConfigureBean;
import com.ts.core.report.core.ReportHandlerHelper;

/**
 * @className:AppContext
 * @description: 持有 spring 的 ApplicationContext、servletContext 和 contextPath，供静态访问
 */
@Component("appContext")
public class AppContext implements ApplicationContextAware {

	/**
	 * Static fields shared by all threads and instances; the last set call wins.
	 */
	private static ApplicationContext applicationContext;
	private static ServletContext servletContext;
	private static String contextPath;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}

	public static <T> T getBean(String name, Class<T> type) {
		return applicationContext.getBean(name, type);
	}

	/** 系统通用服务，prototype：每次调用得到一个新实例 */
	public static IBaseServiceManger getBaseService() {
		return getBean(Globals.SERVICE_BASE, IBaseServiceManger.class);
	}

	public static IHibernateService getDbService() {
		// A cast rather than a typed lookup, so a bean of the wrong type fails here with
		// ClassCastException.
		return (IHibernateService) getBean(Globals.SERVICE_DB);
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}

	public static void setServletContext(ServletContext context) {
		servletContext = context;
	}

	public static String getContextPath() {
		return contextPath;
	}

	public static void setContextPath(String path) {
		contextPath = path;
	}

	/** 在模块目录中查找文件 name(+suffix) 的绝对路径 */
	public static String queryContextFileName(String name, String suffix) {
		// The suffix is added only when missing: ("report", ".xml") and ("report.xml", ".xml")
		// both look up "report.xml".
		if (suffix != null && !name.endsWith(suffix))
			name = name + suffix;
		return DirectoryWatcher.getFilePath(name);
	}

	/** 模块文件的绝对路径：带 "/" 的名称相对模块根目录，否则在模块目录中查找 */
	public static String getRelativePath(String fileName, String suffix) {
		if (suffix != null && !fileName.endsWith(suffix))
			fileName = fileName + suffix;
		// A bare name is searched by DirectoryWatcher; a path such as "a/b.xml" becomes "/a/b.xml"
		// under the MODULESPATHPREFIX setting.
		if (fileName.indexOf("/") < 0)
			return DirectoryWatcher.getFilePath(fileName);
		if (!fileName.startsWith("/"))
			fileName = "/" + fileName;
		// Needs setServletContext to have run first; getRealPath returns null when the path cannot
		// be mapped to the file system.
		return servletContext.getRealPath(AppContextResource.getStr(Globals.MODULESPATHPREFIX) + fileName);
	}

	public static ReportConfigureBean getReportConfigureBean(RequestContext requestContext,
			IBaseServiceManger baseService, String fileName) {
		return ReportHandlerHelper.getReportConfigureBean(requestContext, baseService, fileName);
	}

	/** 将请求参数（含上传文件）绑定到 bean */
	public static void convertToBean(NativeWebRequest request, Object bean) {
		// A new binder per call; type mismatches are recorded in the binder and not thrown, so bad
		// values leave those fields as they were.
		new WebRequestDataBinder(bean).bind(request);
	}
}
