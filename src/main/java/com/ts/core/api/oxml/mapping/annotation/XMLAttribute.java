/*
 * Marks a field with how it maps to XML, and is kept at run time so it can be read by reflection.
 * It sets the node name and value, whether the field is written, placement as prop or child node,
 * and CDATA wrapping. It also names conversion methods for each direction and, for list or map
 * fields, the item and map-value classes.
 */
package com.ts.core.api.oxml.mapping.annotation;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
@Inherited
public @interface XMLAttribute {
	/**
	 * 对应的xml节点名称
	 */
	String name() default "";
	/**
	 * 名称值
	 */
	String value() default "";
	/**
	 * 是否序列化该字段
	 */
	boolean isCastXml() default true;
	/**
	 * 放置在props节点还是childs节点
	 */
	NodePos castPos() default NodePos.childNode;
	/**
	 * 是否将节点的关键字解析到标签内
	 */
	boolean isCDATA() default false;
	/**
	 * 自定义的属性类型转xml的解析方法，如果没有使用系统匹配的处理方式
	 */
	String castMethod() default "";
	
	// The one member with no default, so every use of this annotation must name an element type.
	ParseXmlConstant.ELEMENT_TYPE elementType();
	/**
	 * 该字段数据类型,当elementType=ELEMENT_TYPE.list/map时可指定为数据的类型,默认为String
	 */
	Class dataTypeClass() default String.class;
	/**
	 * 当elementType为ELEMENT_TYPE.map时可指定map中value数据的类型,默认为String
	 */
	Class mapValueTypeClass() default String.class;
	/**
	 * 该属性对应的xml转bean的转换方法
	 */
	String toStringMethod() default "";
}
