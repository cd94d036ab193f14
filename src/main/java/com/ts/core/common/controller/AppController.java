/*
 * Sends every request under /app to a new InvocableMethodHandler and returns what its
 * executeMethod call gives back. Each handler gets a fixed mode string, the module name "app", the
 * method name cut from the path, the Spring and servlet request objects, the redirect map and the
 * form. The controller keeps no state between requests. The mappings differ only in the mode
 * string, in whether the form is read from the JSON body, and in whether the result is written as
 * the response body.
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
 * Spring joins the class pattern with each method pattern, so "/app/a/b/json/load.do" reaches the
 * json mapping with methodName "load". That path also fits "/{methodName}.do", and Spring's
 * pattern ordering picks the longer json pattern.
 */
@Controller
@RequestMapping("/app/**")
public class AppController {

	/** 此方法打开一个程序方法，返回json */
	@RequestMapping(value = "/json/{methodName}.do", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public Object returnJsonContent(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// @ResponseBody makes Spring convert whatever executeMethod returns into the JSON body
		// instead of treating it as a view.
		InvocableMethodHandler handler = new InvocableMethodHandler("json", "app", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}


	/** 提交一个json,自动将其映射至form */
	@RequestMapping("/recJson/{methodName}.do")
	public Object recJsonAction(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, @RequestBody(required = false) IBaseModel form) throws Exception {
		// Without @ResponseBody the returned object is resolved as a normal handler result, such
		// as a view name. Because required = false, an empty body leaves form null instead of
		// failing the request.
		InvocableMethodHandler handler = new InvocableMethodHandler("recJson", "app", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}

	/** 提交一个json,自动将其映射至form */
	@RequestMapping("/recToJson/{methodName}.do")
	@ResponseBody
	public Object recAndReturnJson(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, @RequestBody(required = false) IBaseModel form) throws Exception {
		// Reads the form from the JSON body like recJson, but writes the result back as the
		// response body.
		InvocableMethodHandler handler = new InvocableMethodHandler("recToJson", "app", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}


	/** 使用流的方式回写数据到客户端 */
	@RequestMapping("/stream/{methodName}.do")
	public void requestStream(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// The method returns void and takes HttpServletResponse, so Spring treats the response as
		// already handled, and the value from executeMethod is dropped.
		InvocableMethodHandler handler = new InvocableMethodHandler("stream", "app", methodName, nativeWebRequest, request, response, attr, form);
		handler.executeMethod();
	}

	/** 此方法执行一个程序方法 **/
	@RequestMapping("/execute/{methodName}.do")
	public Object execute(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		InvocableMethodHandler handler = new InvocableMethodHandler("execute", "app", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}

	/** 此方法打开页面系列方法 */
	@RequestMapping("/{methodName}.do")
	public Object invokeMethod(NativeWebRequest nativeWebRequest, HttpServletRequest request, HttpServletResponse response, RedirectAttributesModelMap attr, @PathVariable("methodName") String methodName, IBaseModel form) throws Exception {
		// The empty mode string marks the catch-all route, reached by any "/app/.../name.do" path
		// that no more specific mapping claims.
		InvocableMethodHandler handler = new InvocableMethodHandler("", "app", methodName, nativeWebRequest, request, response, attr, form);
		Object obj = handler.executeMethod();
		return obj;
	}
}
