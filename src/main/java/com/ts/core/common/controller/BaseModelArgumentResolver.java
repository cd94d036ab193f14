/*
 * Spring MVC argument resolver that claims controller parameters declared exactly as IBaseModel
 * and not annotated with @RequestBody, and fills them with null; @RequestBody parameters are left
 * to the message converters.
 */
package com.ts.core.common.controller;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import com.ts.core.common.form.IBaseModel;

/**
 * 控制器中的 IBaseModel form 参数（接口）由此给 null，真正的 form 由 InvocableMethodHandler 按目标方法创建并绑定
 */
public class BaseModelArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Exact class comparison: a parameter typed as a concrete form class or a sub-interface is
		// not matched here.
		return parameter.getParameterType() == IBaseModel.class && !parameter.hasParameterAnnotation(RequestBody.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		return null;
	}
}
