/*
 * AspectJ advice that runs configured invoke events around service calls. Each advice method finds
 * the RequestContext, IBaseServiceManger, IBaseModel form and RedirectAttributesModelMap among the
 * join point's arguments. It then walks the InvokeEventConfigure list of the request's message
 * resource. Entries whose method and advice kind match, and whose condition script does not yield
 * "false", go to the IAOPInvokeEvent bean named by serviceName. Before advice can turn an alert
 * message into an exception; after-returning advice is skipped once an alert or error is present.
 */
package com.ts.core.interceptors;

import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Component
@Aspect
public class BaseAOPService implements IAppService {
	public void beforeAdvice(JoinPoint joinPoint) throws Throwable {
		Object[] objs = joinPoint.getArgs();
		RequestContext requestContext = null;
		IBaseServiceManger service = null;
		IBaseModel form = null;
		RedirectAttributesModelMap modelMap = null;
		String methodName = joinPoint.getSignature().getName();
		if (objs != null && objs.length > 0) {
			// The loop does not stop at a match, so when several arguments share a type the last
			// one wins.
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] != null
						&& RequestContext.class.isAssignableFrom(objs[i]
								.getClass())) {
					requestContext = (RequestContext) objs[i];
				} else if (objs[i] != null
						&& IBaseServiceManger.class.isAssignableFrom(objs[i]
								.getClass())) {
					service = (IBaseServiceManger) objs[i];
				} else if (objs[i] != null
						&& IBaseModel.class.isAssignableFrom(objs[i].getClass())) {
					form = (IBaseModel) objs[i];
				}else if (objs[i] != null
						&& RedirectAttributesModelMap.class.isAssignableFrom(objs[i].getClass())) {
					modelMap = (RedirectAttributesModelMap) objs[i];
				}
			}
		}
		boolean isCapture = false;
		// No event runs without a service and a request context whose message resource has a
		// configure list.
		if (service != null && requestContext != null
				&& requestContext.getMessageResource() != null
				&& requestContext.getMessageResource().getConfigureList() != null) {
			for (int i = 0; i < requestContext.getMessageResource()
					.getConfigureList().size(); i++) {
				InvokeEventConfigure configure = (InvokeEventConfigure) requestContext
				.getMessageResource().getConfigureList().get(i);
				boolean isExecute = this.validateExecuteAOP(methodName,
						configure.getMethod());
				// adviceKinds is matched with the same comma-list rule as method names, so
				// "before,afterReturn" fires in both advice methods.
				if (isExecute) {
					isExecute = this.validateExecuteAOP(
							Globals.adviceKind.before.name(),
							configure.getAdviceKinds());
					if (isExecute) {
						// An entry with a blank serviceName runs no event but can still turn on
						// exception capture below; an entry whose condition fails is skipped
						// before that capture check.
						if (!StringUtils.isNoValue(configure.getServiceName())) {
							if(!validateExecuteCondition(configure,form,requestContext)){
								continue;
							}
							IAOPInvokeEvent event = (IAOPInvokeEvent) AppContext
									.getBean(configure.getServiceName());
							// The event receives a null record map and the advised target as
							// handler; its return value is discarded.
							event.invokeEvent(form,modelMap, requestContext, service,
									null, null, configure, joinPoint.getTarget());
						}
						if("1".equals(configure.getCaptureException())){
							isCapture = true;
						}
					}
				}
			}
			// The alert message is read from the request context, so any alert present, not only
			// one set by these events, raises the exception once capture is on; throwing in before
			// advice stops the advised method from running.
			if (isCapture && requestContext.getAlertMsg() != null
					&& !StringUtils.isNoValue(requestContext.getAlertMsg().toString())) {
				RuntimeException e = new RuntimeException(requestContext.getAlertMsg().toString());
				throw e;
			}
		}
	}

	public void afterAdvice(JoinPoint joinPoint, Object retValue)
			throws Throwable {
		Object[] objs = joinPoint.getArgs();
		RequestContext requestContext = null;
		IBaseServiceManger service = null;
		IBaseModel form = null;
		RedirectAttributesModelMap modelMap = null;
		String methodName = joinPoint.getSignature().getName();
		if (objs != null && objs.length > 0) {
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] != null
						&& RequestContext.class.isAssignableFrom(objs[i]
								.getClass())) {
					requestContext = (RequestContext) objs[i];
				} else if (objs[i] != null
						&& IBaseServiceManger.class.isAssignableFrom(objs[i]
								.getClass())) {
					service = (IBaseServiceManger) objs[i];
				} else if (objs[i] != null
						&& IBaseModel.class.isAssignableFrom(objs[i].getClass())) {
					form = (IBaseModel) objs[i];
				}else if (objs[i] != null
						&& RedirectAttributesModelMap.class.isAssignableFrom(objs[i].getClass())) {
					modelMap = (RedirectAttributesModelMap) objs[i];
				}
			}
		}
		if (service != null && requestContext != null
				&& requestContext.getMessageResource() != null
				&& requestContext.getMessageResource().getConfigureList() != null) {
			// An alert or error already on the request context suppresses every after-returning
			// event.
			if (requestContext.getAlertMsg() != null
					&& !StringUtils.isNoValue(requestContext.getAlertMsg().toString())) {
				return;
			}
			if (requestContext.getError() != null
					&& !StringUtils.isNoValue(requestContext.getError().toString())) {
				return;
			}
			for (int i = 0; i < requestContext.getMessageResource()
					.getConfigureList().size(); i++) {
				InvokeEventConfigure configure = (InvokeEventConfigure) requestContext
						.getMessageResource().getConfigureList().get(i);
				boolean isExecute = this.validateExecuteAOP(methodName,
						configure.getMethod());
				if (isExecute) {
					isExecute = this.validateExecuteAOP(
							Globals.adviceKind.afterReturn.name(),
							configure.getAdviceKinds());
					if (isExecute) {
						if (!StringUtils.isNoValue(configure.getServiceName())) {
							if(!validateExecuteCondition(configure,form,requestContext)){
								continue;
							}
							IAOPInvokeEvent event = (IAOPInvokeEvent) AppContext
									.getBean(configure.getServiceName());
							// The advised method's return value is passed in the prompt argument.
							event.invokeEvent(form,modelMap, requestContext, service,
									null, retValue, configure,
									joinPoint.getTarget());
						}
					}
				}
			}
		}
	}

	/**
	 * 根据条件配置决定是否执行该动作
	 * @param configure 事件配置
	 * @param form 表单对象
	 * @param requestContext 请求上下文
	 * @return 条件脚本结果为false时返回false
	 */
	private boolean validateExecuteCondition(InvokeEventConfigure configure,IBaseModel form,RequestContext requestContext) {
//		如果执行类的条件值不为空，则对更新的数据进行验证
		if (!StringUtils.isNoValue(configure.getExecuteCondition())) {
			// Attribute map entries are copied last, so an attribute named "form" or
			// "requestContext" replaces the object bound under that key.
			Map recordMap = new HashMap();
			recordMap.put("form", form);
			recordMap.put("requestContext", requestContext);
			if(requestContext!=null && requestContext.getAttributeMap() !=null){
				recordMap.putAll(requestContext.getAttributeMap());
			}
			String value = ScriptParseUtil.parseScriptContent(recordMap,
					configure.getExecuteCondition(), "freeMarket");
			// Only the exact output "false" skips the entry; "False", " false" or any other text
			// lets it run.
			if ("false".equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断名称是否匹配配置的列表（为空或"*"时全部匹配，否则按逗号分隔）
	 * @param methodName
	 * @param method
	 * @return
	 */
	private boolean validateExecuteAOP(String methodName, String method) {
		boolean isExecute = false;
		if (StringUtils.isNoValue(method)) {
			isExecute = true;
			return isExecute;
		} else {
			if ("*".equals(method)) {
				isExecute = true;
				return isExecute;
			}
			// Entries are not trimmed: with "save, update", the name "update" does not match,
			// because the second entry is " update".
			String[] methods = method.split(",");
			for (int k = 0; k < methods.length; k++) {
				if (methods[k].equals(methodName)) {
					isExecute = true;
					return isExecute;
				}
			}
		}
		return isExecute;
	}

}
