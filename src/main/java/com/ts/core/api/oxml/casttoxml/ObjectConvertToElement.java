/*
 * Turns a bean into an element and its fields into child content, asking ConvertToElementFactory
 * for a converter for each field that ReflectUtils.findAllPropertys collects. The element is one
 * of three forms: a root named by parentXMLNode or the local class name, an "object" element when
 * the bean is itself a value (field null), or a "property" element named after the field when the
 * bean is read from a field of obj. Each element gets a "class" attribute. env.imports, shared
 * across the whole conversion, records which full class name each short name stands for.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.common.util.ClassLoaderUtil;
import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * bean实体转xml对象
 * 
 * @ClassName: ObjectConvertToElement
 * @Description: bean实体转xml对象
 */
public class ObjectConvertToElement implements IConvertToElementIntf {

	@Override
	public Element convertToElement(Object obj, Field field,
			Element parentElement, XMLNode parentXMLNode, Environment env) {
		if (obj == null) {
			return null;
		}
		// These are the fields of obj itself, used for the root and nested shapes; the field shape
		// replaces them with the fields of the value read from obj.
		List<Field> list = new ArrayList<Field>();
		ReflectUtils.findAllPropertys(obj, list);
		Element element = null;
		Object target = null;
		String className = ClassLoaderUtil.getLocalClassName(obj.getClass());
		XMLNode xMLNode = null;
		String vClassName = "";
		boolean lazyLoad = false;
		if (parentElement == null) {
			// 根节点定义节点标签命名
			if (parentXMLNode != null && !"".equals(parentXMLNode.name())) {
				element = new DefaultElement(parentXMLNode.name());
			} else {
				element = new DefaultElement(className);
			}
			target = obj;
			vClassName = obj.getClass().getName();
			parentElement = element;
		} else {
			if (field == null) {
				target = obj;
				// Only the nested shape hands parentXMLNode on to its field converters; the root
				// shape passes null.
				xMLNode = parentXMLNode;
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.object.name());
				parentElement.add(element);
				vClassName = obj.getClass().getName();

			} else {
				// 是否反射属性
				XMLAttribute attribute = field
						.getAnnotation(XMLAttribute.class);
				if (attribute != null) {
					if (!attribute.isCastXml()) {
						return null;
					}
				}
				// 获取实体类属性 值
				try {
					// 如果不是public 则设置访问权限
					if (!Modifier.isPublic(field.getModifiers())) {
						field.setAccessible(true);
					}
					target = field.get(obj);
					if(target==null){
						return null;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The name comes from the runtime class of the field value, so a subclass instance
				// is named by its own class, not the declared field type.
				className = ClassLoaderUtil.getLocalClassName(target.getClass()); // 如果在三方容器中处理过会添加$$
				// indexOf > 0 ignores a "$$" at the very start of the name. When "$$" is found,
				// the value counts as a lazy proxy and the declared field type names it instead.
				// For example, a field of type Order holding an instance whose local name contains
				// "$$" is written with class "Order", and only its id is output.
				if (className.indexOf("$$") > 0) {
					className = field.getType().getSimpleName();
					vClassName = field.getType().getName();
					lazyLoad = true;
				} else {
					vClassName = target.getClass().getName();
				}
				list = new ArrayList<Field>();
				ReflectUtils.findAllPropertys(target, list);
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.property.name());// 一个property统计为一个节点对象
				if (attribute != null) {
					if ("".equals(attribute.name())) {
						element.addAttribute("name", field.getName());
					} else {
						element.addAttribute("name", attribute.name());
					}
				} else {
					xMLNode = field.getAnnotation(XMLNode.class);
					element.addAttribute("name", field.getName());
				}
				parentElement.add(element);
			}
		}
		// With an Environment, the class attribute holds the short name and env.imports maps it to
		// the full name. The first mapping for a short name is kept. Without one, or when the short
		// name already maps to another class, the full name is written inline.
		if (env != null && (!env.imports.containsKey(className)
				|| vClassName.equals(env.imports.get(className)))) {
			element.addAttribute("class", className);
		} else {
			element.addAttribute("class", vClassName);
		}

		if (env != null) {
			if (!env.imports.containsKey(className))
				env.imports.put(className, vClassName);
		}
		if (list != null) {
			for (Field property : list) {
				// hashCode跳过
				if (property.getName().equals("hashCode")) {
					continue;
				}
				// 延时加载的代理对象只输出id属性
				if (lazyLoad) {
					if (!property.getName().equals("id")) {
						continue;
					}
				}
				// The factory chooses by Field, and the converter is given target, the object that
				// owns the property, so it reads the field value itself.
				IConvertToElementIntf convertToElement = ConvertToElementFactory
						.convertToElement(property);
				convertToElement.convertToElement(target, property, element, xMLNode,env);
				// Non-id fields were already skipped for a proxy, so this stops the loop right
				// after the id field has been written.
				if(lazyLoad){
					break;
				}
			}
		}
		return element;
	}
}
