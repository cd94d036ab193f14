/*
 * Builds the message resource for one request. The configured loader bean finds and loads the
 * module resource, the merged global resource fills in anything missing, and each configured load
 * service then runs against the result. Finally the request's app key is stamped on the resource
 * before it is returned.
 */
package com.ts.core.context.messageresource;

import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("messageResourceResolver")
public class MessageResourceResolver implements IBaseInvokeEvent {

	@Override
	public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService,
			Object handler, Map map, String param) throws Exception {
		

		// The request model is passed as the context map to every load service below.
		Map contextMap = JspUtil.getRequestModel(requestContext.getRequest());
		
		IBaseInvokeEvent messageResourceLoader = 
				AppContext.getBean(AppContextResource.getStr("messageResourceLoader"),IBaseInvokeEvent.class);
		
		BindMessageResource resource =  (BindMessageResource)
				messageResourceLoader.execute(requestContext, null, baseService,handler, null,param);
		
		// Rebuilt from the cache on every call. If no module resource was found, the merged global
		// one is used as it is.
		BindMessageResource globalResource = BindMessageResource.mergeGlobalResources();
		if(resource == null) {
			resource = globalResource;
		}else {
			if(globalResource != null) {
				//合并配置信息，目标配置没有的，将原配置数据复制到目标数据中
				globalResource.copyDataToTarget(resource);
			}
		}
		

		if(resource == null) {
			return null;
		}
		
		// Comma-separated bean names are run in the listed order. Names are not trimmed, and each
		// service's return value is ignored, so any results must be written onto the resource
		// itself.
		String loadServices = AppContextResource.getStr(
				"messageResourceResolverLoadServices");
		if(!StringUtils.isNoValue(loadServices)) {
			String[] services = loadServices.split(",");
			for(int i=0;i<services.length;i++) {
				String serviceName = services[i];
				
				IBaseInvokeEvent service = AppContext.getBean(serviceName,IBaseInvokeEvent.class);
				service.execute(requestContext, configure, baseService, resource, contextMap, "");
				
			}
		}
		// Uses the app key as it stands after loading, including any default the loader set.
		resource.setAppKey(requestContext.getAppKey());
		return resource;
	}

}
