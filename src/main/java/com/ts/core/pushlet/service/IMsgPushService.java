/*
 * Declares one operation for sending a push message from a subject, a delivery mode, field values,
 * the request context and a service manager.
 */
package com.ts.core.pushlet.service;

import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;

import java.util.Map;

public interface IMsgPushService extends IAppService{
	public void publishMsg(String subject,Globals.PushEvent eventType,Map<String,Object> param,RequestContext context,IBaseServiceManger serviceManager);
}
