/*
 * Runs a script configured in a JavaScriptConfigure against the current web request. The request
 * parameters become a context map, to which the merged import class list is added. The script is
 * then evaluated in one of two ways: by a JSR-223 "javascript" engine when the script type is
 * empty or "java", or otherwise by ScriptParseUtil using that script type. executeScriptEngine is
 * static and builds its own engine each call, so no engine state is shared between calls.
 */
package com.ts.core.common.service;

import com.ts.core.api.script.JScriptExecute;
import com.ts.core.api.script.ScriptParseUtil;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.RequestContext;
import com.ts.core.util.JspUtil;
import com.ts.core.util.StringUtils;

import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.springframework.stereotype.Service;

/**
 * <li>执行js 分两种js的直接执行和jsp的方式执行，直接执行可以通过js包名和变量名。
 * 
 ************************************************** 
*/
@Service("executeJavaScriptService")
public class ExecuteJavaScriptService implements IAppService {

	public Object executeJavaScript(RequestContext requestContext, IBaseServiceManger service, JavaScriptConfigure form) {
		Map contextMap = JspUtil.getRequestModel(requestContext.getRequest());// 默认将请求的参数转换到模型中去
		// 赋予包路径,引用包名
		String classNames = form.getImportClass();
		// The global import list has its ends trimmed and all spaces removed, and the form's own
		// list is placed in front. For example, "a.B" plus "c.D, e.F" gives "a.B,c.D,e.F"; the
		// form's part is not stripped.
		String importClassNames = AppContextResource.getStr("importClassNames");
		importClassNames = importClassNames.trim();
		importClassNames = importClassNames.replaceAll(" ", "");
		if (!StringUtils.isNoValue(classNames)) {
			classNames += "," + importClassNames;
		} else {
			classNames = importClassNames;
		}
		// The merged list is stored under the key "[packageClassName]", where the script side
		// looks for it.
		contextMap.put("[packageClassName]", classNames);// 添加类路径标识

		String script = form.getScript();

		if (StringUtils.isNoValue(form.getScriptType()) || "java".equals(form.getScriptType())) {
			return executeScriptEngine(requestContext, form.getScript(), contextMap, service, form);
		} else if (!StringUtils.isNoValue(script)) {
			// Text that validateExecuteScript does not accept is wrapped in "<?j" and "?>"
			// delimiters before parsing.
			if (!ScriptParseUtil.validateExecuteScript(script)) {// 判断脚本不是jsp标签
				script = new StringBuilder().append("<?j").append(script).append("?>").toString();
			}
			Object value = ScriptParseUtil.parseScriptContent(contextMap, script, form.getScriptType());
			return value;
		}
		// Returns an empty string when the type is neither empty nor "java" and there is no script
		// text.
		return "";
	}

	/**
	 * 直接执行js代码
	 * 
	 * @param requestContext
	 * @param script
	 * @param contextMap
	 * @param service
	 * @param form
	 * @return
	 */
	public static Object executeScriptEngine(RequestContext requestContext, String script, Map contextMap, IBaseServiceManger service, JavaScriptConfigure form) {
		ScriptEngineManager sem = new ScriptEngineManager();
		ScriptEngine engine = sem.getEngineByName("javascript");
		// The service manager is put into the map before addContext binds the map into the engine,
		// so scripts can reach it as "service".
		contextMap.put("service", service);

		JScriptExecute.addContext(engine, contextMap);
		// 引入js，默认引入[packageName]定义的js包
		StringBuffer js = new StringBuffer();
		// The package prelude is written before the configured script, so the script can use what
		// it defines.
		JScriptExecute.addJsPackages(js, contextMap);
		js.append(script);
		try {
			Object returnValue = engine.eval(js.toString());
			// With no return variable the value of the last evaluated statement is returned;
			// otherwise that global variable is read back from the engine.
			if (StringUtils.isNoValue(form.getReturnVariable())) {
				return returnValue;
			}
			return engine.get(form.getReturnVariable());
		} catch (ScriptException e) {
			throw new RuntimeException(e);
		}
	}

}
