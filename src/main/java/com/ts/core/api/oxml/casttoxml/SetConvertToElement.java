/*
 * Converts a Set into an element whose children are produced one member at a time, in iteration
 * order. Each member goes to the converter ConvertToElementFactory picks for its
 * ConvertToElementUtil.getObjectType. The element is a named root, a nested "set" element when the
 * set is itself a value (field null), or a "property" element typed "set" when it is read from a
 * field of obj. Members are converted with field null and the set element as parent, so each
 * becomes a nested child.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * set对象转xml元素
 * 
 * @ClassName: SetConvertToElement
 * @Description: set对象转xml元素
 */
public class SetConvertToElement implements IConvertToElementIntf {

	private static final long serialVersionUID = 1923018296589998991L;

	@Override
	public Element convertToElement(Object obj, Field field,
			Element parentElement, XMLNode parentXMLNode,
			Environment env) {
		if (obj == null) {
			return null;
		}
		Element element = null;
		Set set = null;
		XMLNode xMLNode = null;
		// Without a parent the set becomes the root, tagged with parentXMLNode.name() when that is
		// non-empty, otherwise "set"; only the named form gets type="set".
		if (parentElement == null) {
			if (parentXMLNode != null && !"".equals(parentXMLNode.name())) {
				element = new DefaultElement(parentXMLNode.name());
				element.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.set
						.name());
			} else {
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.set.name());
			}
			set = (Set) obj;

			parentElement = element;
		} else {
			if (field == null) {
				set = (Set) obj;
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.set.name());
				parentElement.add(element);
			} else {
				XMLAttribute attribute = field
						.getAnnotation(XMLAttribute.class);
				// isCastXml=false skips the field: nothing is added and null is returned.
				if (attribute != null) {
					if(!attribute.isCastXml()){
						return null;
					}
				}
				try {
					 //如果不是public 则设置访问权限
					if (!Modifier.isPublic(field.getModifiers())) {
						field.setAccessible(true);
					}
					set = (Set) field.get(obj);
					if(set==null){
						return null;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.property.name());
				if (attribute != null) {
					if ("".equals(attribute.name())) {
						element.addAttribute("name", field.getName());
					} else {
						element.addAttribute("name", attribute.name());
					}
				} else {
					// Members receive this XMLNode only in the field shape with no XMLAttribute;
					// the root and nested shapes forward null.
					xMLNode = field.getAnnotation(XMLNode.class);
					element.addAttribute("name", field.getName());
				}
				element.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.set
						.name());
				parentElement.add(element);

			}
		}
		try{
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Object value = iter.next();
				// Null members are skipped, so a set holding null and "a" yields one child.
				if (value == null) {
					continue;
				}
				IConvertToElementIntf convertToElement = ConvertToElementFactory
						.convertToElement(ConvertToElementUtil
								.getObjectType(value).name());
				convertToElement
						.convertToElement(value, null, element, xMLNode,env);
			}
		}catch (Exception e) {
			// 遍历转换中的异常被打印,返回已生成的元素
			e.printStackTrace();
		}
		return element;
	}

}
