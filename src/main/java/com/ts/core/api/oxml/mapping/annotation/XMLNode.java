/*
 * Marks a class or field with how it maps to an XML node, and is kept at run time. It sets the
 * file encoding (gbk unless set), node name, whether it is written, placement, CDATA, element and
 * data types, and a concrete class name. OXmlMap reads it from the class of each object it
 * converts.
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
@Inherited
@Target(value = { ElementType.TYPE,ElementType.FIELD })
public @interface XMLNode {
	/**
	 * 文件的编码格式
	 */
	String encoding() default "gbk";

	boolean root() default false;
	/**
	 * 是否序列化该类
	 */
	boolean isCastXml() default true;
	/**
	 * 如果是字段的话，是否放置在父级标签内
	 */
	NodePos castPos() default NodePos.childNode;
	/**
	 * 是否将节点的关键字解析到标签内
	 */
	boolean isCDATA() default false;
	/**
	 * XMLNode 解析节点的元素类型
	 */
	ParseXmlConstant.ELEMENT_TYPE elementType() default ParseXmlConstant.ELEMENT_TYPE.other;
	/**
	 * 对应的数据类型
	 */
	Class dataTypeClass() default java.lang.String.class;
	/**
	 * 对应的元素所属类型(用于解析Map)
	 */
	Class mapValueTypeClass()  default java.lang.String.class;
	/**
	 * XMLNode 节点名称
	 */
	String name() default "";
	/**
	 * 类装配实现
	 */
	String concreteClass() default "";
}
