/*
 * Fills a Map from entry children. Each entry carries its key in the key attribute, and its value
 * either as trimmed text or as its first nested element, which is parsed by the factory-selected
 * parser. Keys are always converted with the bound field's annotations, while a dataType attribute
 * on an entry replaces those annotations for converting the value.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ParseElementToMap extends BaseParseElementImpl{


	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env, XmlParseNode parentTreeNode) {
		List 	propertyList = element.elements();
		if (propertyList == null || propertyList.size() <= 0) return obj;
		
		Map 	map = null;
		// A map passed in is added to, and a null obj gets a new HashMap.
		if(obj == null){
			obj = new HashMap<Object, Object>();
		}
		map = (Map) obj;
		
		XMLNode 		xMLNode = null;
		XMLAttribute 	attribute = null;
		if(field != null){
			xMLNode = field.getAnnotation(XMLNode.class);
			attribute = field.getAnnotation(XMLAttribute.class);
		}
		
		XmlParseNode currentTreeNode = null;
		if(parentTreeNode != null){
			currentTreeNode = createXmlParseNode(element,ParseXmlConstant.ELEMENT_TYPE.map.name(),parentTreeNode);
		}
		
		// 循环所有map节点
		for (int i = 0; i < propertyList.size(); i++) {
			Element propertyElement = (Element) propertyList.get(i);
			// The key starts as the raw attribute string, which is null when the attribute is
			// absent.
			Object key = propertyElement.attributeValue(ParseXmlConstant.XML_KEY);
			// 获取此条数据类型,如果为值，则不使用默认string类型来生成
			String dataType = propertyElement.attributeValue(ParseXmlConstant.XML_ELEMENTDATATYPE);
			// An entry without child elements is a plain value: its trimmed text is converted by
			// dataType if one is given, and otherwise by the field annotations.
			if (propertyElement.elements().size() <= 0) {
				Object createObj = null;
				
				if(StringUtils.isNoValue(dataType)){
					createObj = castStringToOtherDataTypeToMapValue(propertyElement.getTextTrim(), xMLNode, attribute);
				}else{
					createObj = castStringToOtherDataTypeToMapValue(propertyElement.getTextTrim(), dataType,attribute);
				}
				
				// 处理key类型
				key = castStringToOtherDataType(key, xMLNode, attribute);
				// 把值与健存入map集合中
				map.put(key, createObj);
			}else{
				/**
				 * 获取当前map中value节点,并使用ParseElementFactory执行处理创建对象
				 */
				List subNode = propertyElement.elements();
				// Only the first child of an entry is parsed as its value, and any later children
				// are ignored.
				Element valueElement = (Element) subNode.get(0);
				Object createObj = ParseElementFactory
										.parseElement(BaseParseXmlElementUtil
												.getElementType(valueElement)
												.name())
												.loadElement(valueElement, null, propertyElement,obj, field, env,currentTreeNode);
				// 当需要指定数据类型时,则不使用map上下文的xMLNode与attribute
				if(StringUtils.isNoValue(dataType)){
					createObj = castStringToOtherDataTypeToMapValue(createObj, xMLNode, attribute);
				}else{
					createObj = castStringToOtherDataTypeToMapValue(createObj, dataType,attribute);
				}
				// A repeated key replaces the earlier value, since entries are put in document
				// order.
				key = castStringToOtherDataType(key, xMLNode, attribute);
				// 把值与健存入map集合中
				map.put(key, createObj);
			}
		}
		
		return map;
	}
	
}
