/*
 * A Spring service bean named dispatchProbe whose methods take different mixes of parameter types
 * and return a Map, nothing, a boolean, an OperatePromptBean or a form. DispatchTest calls them
 * through the dispatcher to check that arguments are supplied by type in any order and that each
 * kind of result is handled.
 */
package com.ts.core.common.controller;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.ts.core.common.bean.OperatePromptBean;
import com.ts.core.common.service.IAppService;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.common.service.JavaScriptConfigure;
import com.ts.core.context.RequestContext;

/** Test bean with the parameter shapes the services use, to check the dispatcher's rules. */
@Service("dispatchProbe")
public class DispatchProbe implements IAppService {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map echo(Map params, RequestContext rc, IBaseServiceManger service, String operatePattern) {
		params.put("pattern", operatePattern);
		params.put("method", rc.getAppMethod());
		params.put("hasDb", service.getDb() != null);
		return params;
	}

	public void page(RequestContext rc, IBaseServiceManger service) {
		// Returns nothing and only sets appUrl, from which the dispatcher is expected to pick the
		// view.
		rc.setAppUrl("ShowProbe");
	}

	public boolean flag(RequestContext rc) {
		return true;
	}

	/**
	 * Returns an empty prompt after adding an error to the context; the test expects refused as
	 * the alert message.
	 */
	public OperatePromptBean refuse(RequestContext rc, IBaseServiceManger service) {
		rc.getError().append("refused");
		return new OperatePromptBean();
	}

	/**
	 * Returns the bound form unchanged, so the response shows exactly what binding produced.
	 */
	public JavaScriptConfigure form(JavaScriptConfigure form, RequestContext rc) {
		return form;
	}
}
