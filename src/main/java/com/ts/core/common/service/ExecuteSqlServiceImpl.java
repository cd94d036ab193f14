/*
 * A Spring bean named "executeSqlTsService" that runs each InvokeEventConfigure from the form in
 * list order. Each one goes through the IBaseInvokeEvent bean whose name is read from the resource
 * key "executeSqlScriptService". Every call shares one context map built from the request
 * parameters, and results are gathered by keyName.
 */
package com.ts.core.common.service;

import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.InvokeEventConfigure;
import com.ts.core.util.JspUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * <li>按配置执行Sql或脚本，并按键名返回执行结果</li>
 * 
 ************************************************** 
 */
@Service("executeSqlTsService")
public class ExecuteSqlServiceImpl implements IAppService {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object executeSql(RequestContext requestContext, IBaseServiceManger service, NativeWebRequest nr, JavaScriptConfigure form) {
		List<InvokeEventConfigure> configures = form.getConfigures();
		Map contextMap = JspUtil.getRequestModel(requestContext.getRequest());// 默认将请求的参数转换到模型中去
		Map returnMap = new HashMap();
		IBaseInvokeEvent event = AppContext.getBean((String) AppContextResource.get("executeSqlScriptService"), IBaseInvokeEvent.class);
		IBaseServiceManger baseService = AppContext.getBaseService();
		for (int i = 0; i < configures.size(); i++) {
			InvokeEventConfigure configure = configures.get(i);
			try {
				// Because the context map is shared, values stored by earlier configures are
				// visible to later templates, so order matters. A duplicate keyName overwrites the
				// earlier result.
				Object value = event.execute(null, configure, baseService, null, contextMap, "");
				returnMap.put(configure.getKeyName(), value);
			} catch (Exception e) {
				e.printStackTrace();
				// The first failure stops the loop and is rethrown unchecked, so no partial map is
				// returned.
				throw new RuntimeException(e);
			}
		}
		return returnMap;
	}

}
