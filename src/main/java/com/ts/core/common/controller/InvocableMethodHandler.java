/*
 * Dispatches one request to a business method: executeMethod prepares the RequestContext kept on
 * the request, checks the user's rights for the URL, finds the public method named by the URL on
 * the Spring bean named by the appService parameter, builds the form and arguments, invokes it,
 * and turns the return value into a view, JSON or nothing according to methodType. The
 * RequestContext is the shared state: it gathers the user, bean, model, message resource, timings
 * and the message buffers that toResult copies into an OperatePromptBean.
 */
package com.ts.core.common.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.interceptors.AuthInterceptor;
import com.ts.core.system.user.UserBean;
import com.ts.core.util.DateTimeUtil;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

/**
 * 请求分发：调用参数 appService 指定的 spring bean 中与 URL 同名的业务方法（用户须有该地址的模块权限），参数按类型提供，
 * 返回值按 methodType 转为视图、json、流或不处理。
 */
public class InvocableMethodHandler {

	/**
	 * Selects how toResult and the error path treat the outcome; compared with
	 * Globals.URL_JSONTYPE, URL_RECRTOJSONTYPE, URL_STREAMTYPE and the empty string.
	 */
	private String methodType;
	private String prefix;
	private String methodName;
	private NativeWebRequest nativeWebRequest;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private RedirectAttributesModelMap attr;
	/**
	 * The form Spring resolved: null from BaseModelArgumentResolver, a JSONObject-backed proxy
	 * from BaseModelJsonConverter, or a concrete form; buildForm decides what to use.
	 */
	private IBaseModel form;

	public InvocableMethodHandler(String methodType, String prefix, String methodName, NativeWebRequest nativeWebRequest,
			HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, IBaseModel form) {
		this.methodType = methodType;
		this.prefix = prefix;
		this.methodName = methodName;
		this.nativeWebRequest = nativeWebRequest;
		this.request = request;
		this.response = response;
		this.attr = attr;
		this.form = form;
	}

	public Object executeMethod() throws Exception {
		RequestContext rc = initRequestContext();
		try {
			// the module rights of the URL as the menu (no leading "/") or a toolbar (with it) registers it
			String url = request.getServletPath() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
			// Only a logged-in user is checked; with no user the check is skipped. Both forms must
			// pass, e.g. "/sys/list.do?x=1" is checked as given and as "sys/list.do?x=1".
			if (rc.getUser() != null && !(AuthInterceptor.operateAuthCheck(url, rc.getUser()) && AuthInterceptor.operateAuthCheck(url.substring(1), rc.getUser())))
				throw new IllegalAccessException(url);
			// The bean name comes from the appService request parameter; a missing bean makes
			// getBean throw, which the catch below turns into an alert.
			Object bean = AppContext.getBean(rc.getAppService());
			// Gives the class behind a Spring proxy, so the method lookup and the view path use
			// the real service class rather than the proxy class.
			Class<?> targetClass = AopUtils.getTargetClass(bean);
			rc.setAppServiceBean(bean);
			rc.setServiceClassName(targetClass.getName());
			Method method = findMethod(targetClass, rc.getAppMethod());
			if (method == null)
				throw new NoSuchMethodException(targetClass.getName() + "." + rc.getAppMethod());
			// The model is stored on rc and, under formName or "form", on the request before the
			// method runs, so the view can read it.
			IBaseModel model = buildForm(method);
			rc.setModel(model);
			if (model != null)
				request.setAttribute(rc.getFormName() == null ? "form" : rc.getFormName(), model);

			IBaseServiceManger service = AppContext.getBaseService();
			String resolver = AppContextResource.getStr(Globals.messageResourceResolver);
			// The event bean is named by the configured value of Globals.messageResourceResolver,
			// or by that constant itself when nothing is configured.
			IBaseInvokeEvent event = AppContext.getBean(resolver == null ? Globals.messageResourceResolver : resolver, IBaseInvokeEvent.class);
			// The event's result must be a BindMessageResource, or this cast throws
			// ClassCastException.
			rc.setMessageResource((BindMessageResource) event.execute(rc, null, service, bean, null, null));
			rc.setAttributeMap(JspUtil.getRequestModel(request));

			Object[] args = buildArgs(method, rc, service, model);
			Object result;
			// Timing covers only the invocation; executeSeconds truncates to whole seconds, so a
			// 1999 ms call records 1.
			long start = System.currentTimeMillis();
			try {
				result = method.invoke(bean, args);
			} catch (InvocationTargetException e) {
				// Unwraps reflection's wrapper so the business exception reaches the outer catch;
				// a thrown Error is wrapped in an Exception instead.
				throw e.getTargetException() instanceof Exception ? (Exception) e.getTargetException() : new Exception(e.getTargetException());
			}
			rc.setReturnValue(result);
			rc.setEndTime(DateTimeUtil.formatDateTime());
			rc.setExecuteSeconds((System.currentTimeMillis() - start) / 1000);
			return toResult(rc, result);
		} catch (Exception e) {
			// For an empty or stream methodType the exception propagates; every other type gets an
			// alert prompt rendered through toResult.
			if ("".equals(methodType) || Globals.URL_STREAMTYPE.equals(methodType))
				throw e;
			e.printStackTrace();
			OperatePromptBean prompt = new OperatePromptBean();
			// Falls back to toString when the message is empty, e.g. a NullPointerException
			// without a message gives "java.lang.NullPointerException".
			prompt.setAlertMsg(StringUtils.isNoValue(e.getMessage()) ? e.toString() : e.getMessage());
			return toResult(rc, prompt);
		}
	}

	private RequestContext initRequestContext() {
		// Reuses a RequestContext already stored under APP_REQUESTCONTEXT, but overwrites its
		// request data, times and message buffers on every call.
		RequestContext rc = (RequestContext) request.getAttribute(Globals.APP_REQUESTCONTEXT);
		if (rc == null) {
			rc = new RequestContext();
			request.setAttribute(Globals.APP_REQUESTCONTEXT, rc);
		}
		rc.setRequest(request);
		rc.setResponse(response);
		rc.setNativeWebRequest(nativeWebRequest);
		rc.setMethodType(methodType);
		rc.setRequestPath(request.getRequestURI());
		// getSession() creates a session when the request has none.
		rc.setSessionId(request.getSession().getId());
		rc.setIpAddr(request.getRemoteAddr());
		rc.setStartTime(DateTimeUtil.formatDateTime());
		rc.setCurrentDate(DateTimeUtil.formatDate());
		rc.setCurrentTime(DateTimeUtil.formatTime());
		rc.setError(new StringBuffer());
		rc.setAlertMsg(new StringBuffer());
		rc.setConfirm(new StringBuffer());
		rc.setOperateLog(new StringBuffer());
		Object user = request.getSession().getAttribute(Globals.LOGIN_USER);
		// Only a UserBean in the session fills the user fields; otherwise a reused rc keeps the
		// user it had.
		if (user instanceof UserBean)
			rc.initRequestContext((UserBean) user);
		rc.setAppService(request.getParameter(Globals.APP_SERVICE));
		rc.setAppKey(request.getParameter(Globals.APP_KEY));
		rc.setAppUrl(request.getParameter(Globals.APP_URL));
		rc.setAppMethod(methodName);
		return rc;
	}

	/** 只取业务类（IAppService）中声明的方法 */
	private static Method findMethod(Class<?> clazz, String name) {
		// getMethods covers public methods, inherited ones included, in no fixed order, so with
		// overloads the first one met wins; methods declared outside IAppService types, such as
		// Object's, are skipped.
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && IAppService.class.isAssignableFrom(m.getDeclaringClass()))
				return m;
		}
		return null;
	}

	/** 目标方法中 IBaseModel 类型的参数：rec* 取 json 请求体，其余从请求参数绑定 */
	private IBaseModel buildForm(Method method) {
		// Only the first IBaseModel parameter decides; a method without one gets the constructor's
		// form unchanged.
		for (Class<?> type : method.getParameterTypes()) {
			if (!IBaseModel.class.isAssignableFrom(type))
				continue;
			// A form already resolved to a matching type is used as is.
			if (form != null && type.isInstance(form))
				return form;
			// A JSON-body proxy is converted by fastjson into the concrete parameter type, keeping
			// the JSON values for the properties that type declares.
			if (form != null && Proxy.isProxyClass(form.getClass())
					&& Proxy.getInvocationHandler(form) instanceof JSONObject)
				return (IBaseModel) ((JSONObject) Proxy.getInvocationHandler(form)).toJavaObject(type);
			// Otherwise a new instance is made with its no-argument constructor and the request
			// parameters are bound onto it.
			IBaseModel model = (IBaseModel) BeanUtils.instantiateClass(type);
			AppContext.convertToBean(nativeWebRequest, model);
			return model;
		}
		return form;
	}

	private Object[] buildArgs(Method method, RequestContext rc, IBaseServiceManger service, IBaseModel model) {
		Class<?>[] types = method.getParameterTypes();
		// Names come from debug information or -parameters; when unavailable this is null and
		// simple-type parameters stay null.
		String[] names = new DefaultParameterNameDiscoverer().getParameterNames(method);
		Object[] args = new Object[types.length];
		// Each parameter is matched by type in this order, so a type fitting several branches gets
		// the first; simple types read the request parameter of the same name, e.g. ?pageNo=2
		// gives int 2, and anything unmatched stays null, which makes invoke fail for a primitive
		// parameter.
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			if (type == RequestContext.class)
				args[i] = rc;
			else if (IBaseServiceManger.class.isAssignableFrom(type))
				args[i] = service;
			else if (IBaseModel.class.isAssignableFrom(type))
				args[i] = model;
			else if (ServletRequest.class.isAssignableFrom(type))
				args[i] = request;
			else if (ServletResponse.class.isAssignableFrom(type))
				args[i] = response;
			else if (WebRequest.class.isAssignableFrom(type))
				args[i] = nativeWebRequest;
			else if (RedirectAttributes.class.isAssignableFrom(type))
				args[i] = attr;
			else if (Map.class.isAssignableFrom(type))
				args[i] = JspUtil.getRequestModel(request);
			else if (names != null && BeanUtils.isSimpleValueType(type) && request.getParameter(names[i]) != null)
				args[i] = new SimpleTypeConverter().convertIfNecessary(request.getParameter(names[i]), type);
		}
		return args;
	}

	private Object toResult(RequestContext rc, Object result) throws Exception {
		// A prompt without its own alert takes rc's alert buffer, or the error buffer when the
		// alert buffer is empty.
		if (result instanceof OperatePromptBean && StringUtils.isNoValue(((OperatePromptBean) result).getAlertMsg())) {
			StringBuffer msg = rc.getAlertMsg() != null && rc.getAlertMsg().length() > 0 ? rc.getAlertMsg() : rc.getError();
			if (msg != null && msg.length() > 0)
				((OperatePromptBean) result).setAlertMsg(msg.toString());
		}
		// The request attribute wins over the request parameter; the value "null" suppresses any
		// response.
		Object nextPage = request.getAttribute(Globals.APP_NEXTPAGE);
		if (nextPage == null)
			nextPage = request.getParameter(Globals.APP_NEXTPAGE);
		if ("null".equals(nextPage))
			return null;
		// JSON method types hand the object to the message converters; the stream type returns
		// null so no view is rendered.
		if (Globals.URL_JSONTYPE.equals(methodType) || Globals.URL_RECRTOJSONTYPE.equals(methodType))
			return result;
		if (Globals.URL_STREAMTYPE.equals(methodType))
			return null;
		if (result instanceof ModelAndView) {
			ModelAndView view = (ModelAndView) result;
			if (view.getViewName() != null)
				view.setViewName(toViewName(rc, view.getViewName()));
			return view;
		}
		// A non-empty String is a view name, resolved like a ModelAndView's name above.
		if (result instanceof String && !"".equals(result))
			return toViewName(rc, (String) result);
		// The appUrl parameter takes precedence over the next page.
		String page = !StringUtils.isNoValue(rc.getAppUrl()) ? rc.getAppUrl() : (String) nextPage;
		// True when the page comes from request input (appUrl or the nextPage parameter) rather
		// than from an attribute set on the server side.
		boolean fromRequest = page != null && (page == rc.getAppUrl() || request.getAttribute(Globals.APP_NEXTPAGE) == null);
		if (fromRequest && (page.startsWith("forward:") || (page.startsWith("redirect:")
				&& (page.matches("redirect:[\\s\\S]*[\\\\\\s][\\s\\S]*") || page.matches("redirect:(//|[A-Za-z][A-Za-z0-9+.-]*:)[\\s\\S]*")))))
			page = page.substring(page.indexOf(':') + 1);
		// && binds tighter than ||, so null and "" go to the page (or nothing without one) while
		// TRUE needs a page; e.g. TRUE with no page falls through to JSON.
		if (result == null || "".equals(result) || Boolean.TRUE.equals(result) && !StringUtils.isNoValue(page))
			return StringUtils.isNoValue(page) ? null : toViewName(rc, page);
		// Any other result is written straight to the response as UTF-8 JSON, and null is returned
		// so no view renders.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSON.toJSONString(result));
		return null;
	}

	/** 无 "/" 的视图名相对服务所在模块目录，其余相对模块根目录 */
	private String toViewName(RequestContext rc, String name) {
		// Redirect and forward names pass through untouched.
		if (name.startsWith("redirect:") || name.startsWith("forward:"))
			return name;
		// After PACKAGE_PREFIX is stripped, a service class a.b.OrderService with name "list"
		// gives "/a/b/list".
		if (name.indexOf("/") < 0) {
			String className = rc.getServiceClassName();
			if (className.indexOf(Globals.PACKAGE_PREFIX) == 0)
				className = className.substring(Globals.PACKAGE_PREFIX.length());
			return "/" + className.substring(0, className.lastIndexOf(".")).replaceAll("\\.", "/") + "/" + name;
		}
		// Names with a slash only gain a leading "/" if missing: "x/y" gives "/x/y".
		return name.startsWith("/") ? name : "/" + name;
	}
}
