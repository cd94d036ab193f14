/*
 * Runs every SQL definition in a message resource's script through the invoke event bean named by
 * the "executeSqlScriptService" setting. The results are stored back on the script keyed by each
 * definition's key name, which is where BindMessageResource.getSqlResultMap reads them. The
 * resource arrives as the handler argument.
 */
package com.ts.core.context.messageresource;

import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("messageResourceExecuteSqlScript")
public class MessageResourceExecuteSqlScript implements IBaseInvokeEvent {
	public MessageResourceExecuteSqlScript() {
		
	}
	
	/**
	 * An empty include-methods setting means the SQL runs for every method. Otherwise the
	 * request's app method must match the star pattern.
	 */
	private boolean validateNeedExecuteSql(BindMessageResource bean,RequestContext requestContext) {
		if(bean.getSqlScript() != null) {
			String methods = bean.getSqlScript().getIncludeMethods();
			if(!StringUtils.isNoValue(methods)) {
				boolean value = MatchPatternParser.validateMatchStarPattern(requestContext.getAppMethod(), methods);
				return value;
			}
		}
		return true;
	}

	@Override
	public Object execute(RequestContext requestContext, InvokeEventConfigure configure, IBaseServiceManger baseService,
			Object handler, Map map, String param) throws Exception {
		
		
		BindMessageResource bindMessageResource = (BindMessageResource) handler;
		SqlScriptMessageResource sqlScript = bindMessageResource.getSqlScript();
		if(sqlScript == null) {
			return null;
		}
		
		// Without a request context, the method filter is skipped and all SQL runs.
		if(requestContext != null) {
			if(!validateNeedExecuteSql(bindMessageResource,requestContext)) {
				return null;
			}
		}
		
		IBaseInvokeEvent event = AppContext.getBean((String)AppContextResource.get("executeSqlScriptService"),IBaseInvokeEvent.class);
		
		
		Map returnMap = new HashMap();
		if(sqlScript != null && sqlScript.getSqlList()!=null) {
			for(int i=0;i<sqlScript.getSqlList().size();i++) {
				InvokeEventConfigure conf = (InvokeEventConfigure) sqlScript.getSqlList().get(i);
				
				// Each definition gets the same handler and map, with an empty param.
				Object value = event.execute(requestContext, conf, baseService, handler, map, "");
				
				returnMap.put(conf.getKeyName(), value);
			}
		}
		
		// Replaces any earlier results entirely, so results from a previous request on the same
		// resource object are discarded, even when the list is empty.
		sqlScript.setSqlResultMap(returnMap);
		return returnMap;
	}

}
