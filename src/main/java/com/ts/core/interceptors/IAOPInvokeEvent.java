/*
 * Implemented by beans that BaseAOPService fetches by configured service name.
 */
package com.ts.core.interceptors;

import com.ts.core.common.form.IBaseModel;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;

import java.util.Map;

import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

public interface IAOPInvokeEvent {

	/**
	 * BaseAOPService passes a null recordMap, the return value or null as prompt, and the advised
	 * target as handler.
	 */
	Object invokeEvent(IBaseModel form,RedirectAttributesModelMap map, RequestContext requestContext,
			IBaseServiceManger service, Map recordMap, Object prompt,
			InvokeEventConfigure configure,Object handler) throws Exception;

}
