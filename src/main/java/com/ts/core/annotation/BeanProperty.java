/*
 * Runtime-visible annotation for methods, types and fields that carries a required description
 * string.
 */
package com.ts.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD,ElementType.TYPE,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanProperty {
	String description();
}
