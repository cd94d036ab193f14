/*
 * Spring MVC interceptor that, before every handler, builds a RequestContext with the handler,
 * request and response and stores it as a request attribute. A request then passes only if its
 * session holds a login user or its path and appService parameter match an entry of loginUrls;
 * anything else is redirected to the first entry. operateAuthCheck is a separate static check that
 * decides from the cached module list and per-user module ids whether a user may use a toolbar
 * url.
 */
package com.ts.core.interceptors;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.system.module.ModuleBean;
import com.ts.core.system.user.UserBean;

/**
 * 登录校验：创建 RequestContext；未登录且不是登录地址时转到 loginUrls[0]
 */
public class AuthInterceptor extends HandlerInterceptorAdapter {

	/** 无需登录的地址（路径?appService=bean），第一个为登录页 */
	public static String[] loginUrls = { "/core/login.do?appService=userService", "/core/index.do?appService=userService" };

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		RequestContext rc = new RequestContext();
		rc.setHandler(handler);
		rc.setRequest(request);
		rc.setResponse(response);
		request.setAttribute(Globals.APP_REQUESTCONTEXT, rc);
		request.getSession().setAttribute("contextPath", request.getContextPath());
		if (request.getSession().getAttribute(Globals.LOGIN_USER) != null)
			return true;
		// The key is servletPath?appService=value, and a missing parameter becomes the text
		// "null", which matches no entry. Example: /core/login.do with appService=userService
		// equals loginUrls[0] and passes.
		String url = request.getServletPath() + "?" + Globals.APP_SERVICE + "=" + request.getParameter(Globals.APP_SERVICE);
		for (String loginUrl : loginUrls) {
			if (loginUrl.equals(url))
				return true;
		}
		response.sendRedirect(request.getContextPath() + loginUrls[0]);
		return false;
	}

	/** 工具栏地址的权限：管理员或未登记/不校验的地址可用，否则看用户的模块权限 */
	public static boolean operateAuthCheck(String url, UserBean user) {
		if (user == null)
			return false;
		if (user.isAdmin())
			return true;
		for (ModuleBean module : SimpleCachePool.moduleList) {
			if (url != null && url.equals(module.getUrlName()) && !Globals.SIGN_NO.equals(module.getAuthCheck())) {
				List<Integer> modules = SimpleCachePool.loginModuleMap.get(user.getId());
				return modules != null && modules.contains(module.getId());
			}
		}
		return true;
	}
}
