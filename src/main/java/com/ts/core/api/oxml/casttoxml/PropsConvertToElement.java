/*
 * Converts a Properties object into an element with one "prop" child per key, each holding a "key"
 * attribute and getProperty(key) as its text. As in the other collection converters, the element
 * takes one of three forms. It is a named root, a nested "props" element when the object is itself
 * a value, or a "property" element typed "props" when it is read from a field of obj. Values are
 * written directly as text rather than handed to other converters, so nothing recurses from here.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Properties;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Properties对象转xml元素(本身为prop的集合)
 * 
 * @ClassName: PropsConvertToElement
 * @Description: Properties对象转xml元素
 */
public class PropsConvertToElement implements IConvertToElementIntf {

	private static final long serialVersionUID = -7130468457966859514L;

	@Override
	public Element convertToElement(Object obj, Field field,
			Element parentElement, XMLNode parentXMLNode,
			Environment env) {
		if (obj == null) {
			return null;
		}
		Element element = null;
		Properties props = null;
		boolean isCDATA=false;
		// For the root, CDATA follows parentXMLNode only when it also supplies a non-empty name;
		// an unnamed root never uses CDATA.
		if (parentElement == null) {
			if (parentXMLNode != null && !"".equals(parentXMLNode.name())) {
				element = new DefaultElement(parentXMLNode.name());
				isCDATA=parentXMLNode.isCDATA();
				element.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.props
						.name());
			} else {
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.props.name());
			}
			props = (Properties) obj;

			parentElement = element;
		} else {
			if (field == null) {
				props = ((Properties) obj);
				element = new DefaultElement(
						ParseXmlConstant.ELEMENT_TYPE.props.name());
				// The nested shape takes CDATA from parentXMLNode when one is given, otherwise
				// CDATA stays off.
				if(parentXMLNode!=null){
					isCDATA=parentXMLNode.isCDATA();
				}
				parentElement.add(element);
			} else {
				XMLAttribute attribute = field
						.getAnnotation(XMLAttribute.class);
				if (attribute != null) {
					if (!attribute.isCastXml()) {
						return null;
					}
				}
				try {
					 //如果不是public 则设置访问权限
					if (!Modifier.isPublic(field.getModifiers())) {
						field.setAccessible(true);
					}
					props = (Properties) field.get(obj);
					if(props==null){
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
					// With an XMLAttribute its isCDATA decides; otherwise an XMLNode on the field
					// decides, and without either CDATA stays off.
					isCDATA=attribute.isCDATA();
				} else {
					XMLNode xMLNode = field.getAnnotation(XMLNode.class);
					if(xMLNode!=null){
						isCDATA=xMLNode.isCDATA();
					}
					element.addAttribute("name", field.getName());
				}
				element.addAttribute("type", 
						ParseXmlConstant.ELEMENT_TYPE.props.name());
				parentElement.add(element);

			}
		}
		Iterator iter = props.keySet().iterator();
		String key="";
		while (iter.hasNext()) {
			// Keys are cast to String, so a Properties holding a non-String key stops the
			// conversion with a ClassCastException.
			key=(String)iter.next();
			Element keyElement = new DefaultElement("prop");
			keyElement.addAttribute("key", key);
			// With CDATA on, the markers become part of the text; for example, key "host" with
			// value "x" gives the text "<![CDATA[x]]>".
			if(isCDATA){
				keyElement.setText(new StringBuilder("<![CDATA[").append(props.getProperty(key)).append("]]>").toString());
			}else{
				keyElement.setText(props.getProperty(key));
			}
			element.add(keyElement);
		}
		return element;
	}

}
