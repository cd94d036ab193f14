/*
 * Mirrors the /app controller under /core: each mapping builds one InvocableMethodHandler with its
 * own mode string, the module "core", the method name from the path and the request objects, then
 * runs executeMethod and passes the result to Spring. Only the module string differs, so the same
 * method name reached through /core and /app gives the handler different module values.
 */
package com.ts.core.common.controller;

import com.ts.core.common.form.IBaseModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

/**
 * 系统中所有方法调用流向：1.界面与界面交互，这个时候URL调用路径指向为：各类method.do; 2.
 * 功能按钮的后台方法调用,需要知道前台界面调用哪个界面的方法，这个时候URL调用路径指向为：界面名+method.do; 此Controller用于承接前者和后者的请求 ;
 */
@Controller
@RequestMapping("/core/**")
public class CoreController {

	/** 此方法打开一个程序方法，返回json */
	@RequestMapping(value = "/json/{methodName}.do", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public Object returnJsonContent(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// For "/core/x/json/list.do", methodName is "list" and the mode is "json". The produces
		// attribute sets the content type to JSON in UTF-8, and @ResponseBody writes the result
		// through Spring's message converters.
		InvocableMethodHandler handler = new InvocableMethodHandler("json", "core", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}

	/** 提交一个json,自动将其映射至form */
	@RequestMapping("/recJson/{methodName}.do")
	public Object recJsonAction(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, @RequestBody(required = false) IBaseModel form) throws Exception {
		// The form is deserialized from the request body, and because the body is optional, a
		// request without one still runs the handler with a null form.
		InvocableMethodHandler handler = new InvocableMethodHandler("recJson", "core", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}

	/** 提交一个json,自动将其映射至form */
	@RequestMapping("/recToJson/{methodName}.do")
	@ResponseBody
	public Object recAndReturnJson(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, @RequestBody(required = false) IBaseModel form) throws Exception {
		// Uses the same body binding as recJson, but the returned object is serialized into the
		// response instead of being resolved as a view.
		InvocableMethodHandler handler = new InvocableMethodHandler("recToJson", "core", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}


	/** 使用流的方式回写数据到客户端 */
	@RequestMapping("/stream/{methodName}.do")
	public void requestStream(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// The value from executeMethod is discarded. With a void return and a response parameter,
		// Spring renders no view, so the output is whatever was written to response during the
		// call.
		InvocableMethodHandler handler = new InvocableMethodHandler("stream", "core", methodName, nativeWebRequest, request, response, attr, form);
		handler.executeMethod();
	}

	/** 此方法执行一个程序方法 **/
	@RequestMapping("/execute/{methodName}.do")
	public Object execute(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// Behaves like invokeMethod below except for the mode string "execute", which is the only
		// thing telling the handler which route was taken.
		InvocableMethodHandler handler = new InvocableMethodHandler("execute", "core", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}

	/** 此方法打开页面系列方法 */
	@RequestMapping("/{methodName}.do")
	public Object invokeMethod(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// Catch-all for "/core/.../name.do". The empty mode string separates it from the prefixed
		// routes, which Spring matches first when they fit.
		InvocableMethodHandler handler = new InvocableMethodHandler("", "core", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}
}
