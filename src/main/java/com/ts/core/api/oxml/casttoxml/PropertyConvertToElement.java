/*
 * Writes one scalar value into the tree. With field null, obj is the value itself and becomes a
 * "value" element holding obj.toString(). With a field, the value is read from obj and written
 * either as an attribute of parentElement or as a child "property" element with a name attribute.
 * CDATA is applied by putting the markers into the text string itself.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.NodePos;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * bean属性转xml元素
 * 
 * @ClassName: PropertyConvertToElement
 * @Description: bean属性转xml元素
 */
public class PropertyConvertToElement implements IConvertToElementIntf {

	@Override
	public Element convertToElement(Object obj, Field field,
			Element parentElement, XMLNode parentXMLNode,
			Environment env) {
		boolean isCDATA=false;
		if(field==null){
			if(obj==null){
				return null;
			}
			Element element = new DefaultElement("value");
			if(parentXMLNode!=null){
				isCDATA=parentXMLNode.isCDATA();
			}
			if(isCDATA){
				element.setText(new StringBuilder("<![CDATA[").append(obj.toString()).append("]]>").toString());
			}else{
				element.setText(obj.toString());
			}
			if(parentElement!=null){
				parentElement.add(element);
			}
			return element; 
		}
		// Settings come from the field's XMLAttribute first, then from parentXMLNode, and only
		// when both are absent from an XMLNode on obj's class. With none of them, nodePos stays
		// null and isCDATA false.
		XMLAttribute attribute = field.getAnnotation(XMLAttribute.class);
		NodePos nodePos=null;
		if(attribute==null){
			if(parentXMLNode==null){
				XMLNode xMLNode=obj.getClass().getAnnotation(XMLNode.class);
				if(xMLNode!=null){
					nodePos=xMLNode.castPos();
					isCDATA=xMLNode.isCDATA();
				}
			}else{//通过父节点属性继承
				nodePos=parentXMLNode.castPos();
				isCDATA=parentXMLNode.isCDATA();
			}
		}else{
			isCDATA=attribute.isCDATA();
			nodePos=attribute.castPos();
		}
		String elementName = field.getName();
		if (attribute != null && !"".equals(attribute.name())) {
			elementName = attribute.name();
		}
		Object v = null;
		try {
			// Access is opened on every field here, public or not.
			field.setAccessible(true);
			v = field.get(obj);
			// A null field value writes nothing and returns null.
			if(v==null){
				return null;
			}
		} catch (IllegalArgumentException e) {// 属性类型和字段类型不一致
			e.printStackTrace();
		} catch (IllegalAccessException e) {// 无访问权限
			e.printStackTrace();
		}
		// Any castPos other than childNode turns the value into an attribute on the parent; for
		// example, a field count=3 gives count="3" on the parent. A null castPos falls through to
		// a child element.
		if ((nodePos != null) && (nodePos != NodePos.childNode)) {
			if(isCDATA){
				parentElement.addAttribute(elementName,  new StringBuilder("<![CDATA[").append(v.toString()).append("]]>").toString());
			}else{
				parentElement.addAttribute(elementName, v.toString());
			}
			// In the attribute case the parent, not a new element, is returned.
			return parentElement;
		}
		Element element = new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.property.name());// 默认添加为子节点元素
		element.addAttribute("name", elementName);
		if(isCDATA){
			element.setText(new StringBuilder("<![CDATA[").append(v.toString()).append("]]>").toString());
		}else{
			element.setText(v.toString());
		}
		parentElement.add(element);
		return element;
	}
}
