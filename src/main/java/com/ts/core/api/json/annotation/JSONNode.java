package com.ts.core.api.json.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or getter that is left out of JSON output. Nothing reads it yet (fastjson ignores
 * it), so it is a marker only.
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD, ElementType.METHOD })
public @interface JSONNode {
	/**
	 * 是否序列化为JSON
	 */
	boolean isCastJson() default true;
}
