/*
 * Builds a dom4j element for a Map and fills it with one "entry" child per non-null key, whose
 * "key" attribute is the key's toString(). The element takes one of three forms. It is a named
 * root when there is no parent, a nested "map" element when the map is itself a value (field
 * null), or a "property" element typed "map" when the map is read from a field of obj. Each value
 * is then passed to the converter ConvertToElementFactory picks for
 * ConvertToElementUtil.getObjectType(value), so nested maps, sets, beans and scalars recurse
 * through the same converters.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * map对象转xml元素(本身为entry的集合)
 * @ClassName: MapConvertToElement 
 * @Description: map对象转xml元素 
 */
public class MapConvertToElement implements IConvertToElementIntf {

	private static final long serialVersionUID = -106046607447926778L;

	@SuppressWarnings("rawtypes")
	@Override
	public Element convertToElement(Object obj, Field field,
			Element parentElement, XMLNode parentXMLNode,
			Environment env) {
		if (obj == null) {
			return null;
		}
		Element element = null;
		Map map = null;
		XMLNode xMLNode = null;
		// No parent means this map is the document root. The root tag is parentXMLNode.name() when
		// that is non-empty, otherwise "map", and only the named form also gets a type="map"
		// attribute.
		if (parentElement == null) {
			if (parentXMLNode != null && !"".equals(parentXMLNode.name())) {
				element = new DefaultElement(parentXMLNode.name());
				element.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.map
						.name());
			} else {
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.map.name());
			}
			map = (Map) obj;

			parentElement = element;
		} else {
			if (field == null) {
				map = ((Map) obj);
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.map.name());
				parentElement.add(element);
			} else {
				XMLAttribute attribute = field
						.getAnnotation(XMLAttribute.class);
				// A field marked isCastXml=false is left out entirely: nothing is added to the
				// parent and null is returned.
				if (attribute != null) {
					if (!attribute.isCastXml()) {
						return null;
					}
				}
				try {
					// 如果不是public 则设置访问权限
					if (!Modifier.isPublic(field.getModifiers())) {
						field.setAccessible(true);
					}
					map = (Map) field.get(obj);
					if(map==null){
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
					// Only a field without XMLAttribute passes its XMLNode on to the value
					// converters; in the root and nested shapes xMLNode stays null, so
					// parentXMLNode is not forwarded.
					xMLNode = field.getAnnotation(XMLNode.class);
					element.addAttribute("name", field.getName());
				}
				element.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.map
						.name());
				parentElement.add(element);

			}
		}
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			// A null key drops its value as well, and no entry is written for it.
			if (key == null) {
				continue;
			}
			Element keyElement = new DefaultElement("entry");
			keyElement.addAttribute("key", key.toString());
			element.add(keyElement);
			Object value = map.get(key);
			IConvertToElementIntf convertToElement =ConvertToElementFactory.convertToElement(ConvertToElementUtil.getObjectType(value).name());
			// Passing field null with the entry as parent makes the value converter take its
			// nested branch. For example, key "a" with value 5 gives an entry with key="a" holding
			// whatever the chosen converter writes for 5.
			convertToElement
					.convertToElement(value,
							null, keyElement, xMLNode,env);
		}
		return element;
	}

}
