/*
 * Serializes a scoped object to JSON and writes it into the page when the tag closes. The name is
 * first looked up as a whole key in request, session and application scope, in that order. Failing
 * that, a dotted name is split: its first segment picks the scoped object and the rest is read as
 * a nested property through ReflectUtils. Null map values are kept, and null lists and strings
 * become empty; when nothing is found the output is {}.
 */
package com.ts.core.tlb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 将指定名称的对象变成json字符串
 */
public class ToJSONStringTag extends TagSupport{
	
	//用于取值的属性
	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int doEndTag() throws JspException {
		if(StringUtils.isNoValue(name)) {
			throw new IllegalArgumentException("Name attribute cannot be null");
		}
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		Object obj = null;
		if(request.getAttribute(name) != null) {
			obj = request.getAttribute(name);
		}
		// getSession() without arguments creates a session when the request has none.
		if(obj == null && request.getSession().getAttribute(name) != null) {
			obj = request.getSession().getAttribute(name);
		}
		if(obj == null && request.getServletContext().getAttribute(name) != null) {
			obj = request.getServletContext().getAttribute(name);
		} 
		if(obj == null) {
			String[] props = name.split("\\.");
			if(props.length > 1) {
				String key = props[0];
				if(request.getAttribute(key) != null) {
					obj = request.getAttribute(key);
				}
				if(obj == null && request.getSession().getAttribute(key) != null) {
					obj = request.getSession().getAttribute(key);
				}
				if(obj == null && request.getServletContext().getAttribute(key) != null) {
					obj = request.getServletContext().getAttribute(key);
				} 
				// For name "order.customer.name" the key is "order" and propertyName is
				// "customer.name"; if no scope holds "order", obj is still null when it reaches
				// the reflection lookup.
				String propertyName = name.substring(name.indexOf(".") + 1);
				try {
					obj = ReflectUtils.getNestPropertyValue(obj, propertyName);
				} catch (Exception e) {
					e.printStackTrace();
					obj = null;
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		if(obj != null) {
			sb.append(JSON.toJSONString(obj,SerializerFeature.WriteMapNullValue,SerializerFeature.WriteNullListAsEmpty,SerializerFeature.WriteNullStringAsEmpty));
		} else {
			sb.append("{}");
		}
		JspWriter out = this.pageContext.getOut();
		try {
			out.write(sb.toString());
		} catch (IOException e) {
			throw new JspException(e.toString());
		}
		return super.doEndTag();
	}
}
