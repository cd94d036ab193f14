/*
 * Fills a List from an XML element. Each child is parsed with the parser ParseElementFactory picks
 * for its element type, converted with the bound field's annotations and appended.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ParseElementToList extends BaseParseElementImpl{
	
	@SuppressWarnings("unchecked")
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env, XmlParseNode parentTreeNode) {
		List propertyList = element.elements();
		// An element with no children returns obj as given, so no list is created.
		if (propertyList == null || propertyList.size() <= 0) return obj;
		List list = null;
		// A list passed in is appended to and keeps its existing entries; only a null obj gets a
		// new ArrayList.
		if(obj == null){
			obj = new ArrayList<Object>();
		}
		list = (List) obj;
		
		XMLNode 		xMLNode = null;
		XMLAttribute 	attribute = null;
		if(field != null){
			xMLNode = field.getAnnotation(XMLNode.class);
			attribute = field.getAnnotation(XMLAttribute.class);
		}
		
		XmlParseNode currentTreeNode = null;
		if(parentTreeNode != null){
			currentTreeNode = createXmlParseNode(element,ParseXmlConstant.ELEMENT_TYPE.list.name(),parentTreeNode);
		}
		
		for (int i = 0; i < propertyList.size(); i++) {
			Element propertyElement = (Element) propertyList.get(i);
			// 执行并创建list中属性
			Object createObj = ParseElementFactory.parseElement(BaseParseXmlElementUtil.getElementType(propertyElement).name())
									.loadElement(propertyElement,null, parentElement,list,field, env, currentTreeNode);
			
			// Every child result, nested collections included, goes through the same
			// annotation-driven conversion before it is added.
			createObj = castStringToOtherDataType(createObj, xMLNode, attribute);
			
			list.add(createObj);
		}
		return obj;
	}
	
}
