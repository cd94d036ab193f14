/*
 * Extends fastjson's HTTP message converter so that a body read for the IBaseModel interface is
 * parsed into a JSONObject and returned as an interface proxy over it, while every other type goes
 * to the parent converter unchanged.
 */
package com.ts.core.common.controller;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.util.StreamUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.ts.core.common.form.IBaseModel;

/**
 * fastjson 转换器；@RequestBody IBaseModel（接口）读成由 JSONObject 支撑的代理，保留全部值，
 * InvocableMethodHandler 再将其转为目标方法的 form 类
 */
public class BaseModelJsonConverter extends FastJsonHttpMessageConverter {

	@Override
	public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage) throws IOException {
		if (type != IBaseModel.class)
			return super.read(type, contextClass, inputMessage);
		// The body is decoded as UTF-8 whatever charset the request declares; a null parse result
		// is returned as null.
		JSONObject json = JSON.parseObject(StreamUtils.copyToString(inputMessage.getBody(), Charset.forName("UTF-8")));
		return json == null ? null : json.toJavaObject(IBaseModel.class);
	}
}
