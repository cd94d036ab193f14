/*
 * Fills a Set from an XML element. Each child is parsed with the factory-selected parser,
 * converted with the bound field's annotations and added.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Element;

/**
 * 功能说明:将xml内的元素节点转换为set.
 */
public class ParseElementToSet extends BaseParseElementImpl{
	
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env,XmlParseNode parentTreeNode) {
		List propertyList = element.elements();
		// An element with no children returns obj unchanged, which may be null.
		if (propertyList == null || propertyList.size() <= 0) return obj;
		Set list = null;
		// A set passed in is added to, and a null obj gets a new HashSet, so insertion order is
		// not kept.
		if(obj == null){
			obj = new HashSet<Object>();
		}
		list = (Set) obj;
		
		XMLNode 		xMLNode = null;
		XMLAttribute 	attribute = null;
		if(field != null){
			xMLNode = field.getAnnotation(XMLNode.class);
			attribute = field.getAnnotation(XMLAttribute.class);
		}
		
		XmlParseNode currentTreeNode = null;
		if(parentTreeNode != null){
			currentTreeNode = createXmlParseNode(element,ParseXmlConstant.ELEMENT_TYPE.set.name(),parentTreeNode);
		}
		
		for (int i = 0; i < propertyList.size(); i++) {
			Element propertyElement = (Element) propertyList.get(i);
			// 执行并创建set中属性
			Object createObj = ParseElementFactory
									.parseElement(BaseParseXmlElementUtil
											.getElementType(propertyElement)
											.name())
									.loadElement(propertyElement,null, parentElement,list,field, env,currentTreeNode);
			// Children whose converted values are equal collapse into a single entry.
			createObj = castStringToOtherDataType(createObj, xMLNode, attribute);
			// 把值存入set集合中
			list.add(createObj);
		}
		return obj;
	}
}
