/*
 * Builds or fills a bean from an XML element. It creates the instance named by the class
 * attribute, copies the element's attributes onto it, and then sets each field named by a child's
 * name attribute to a value produced by the factory-selected parser. Children whose names match no
 * field are kept in an attributes field when the class declares one, and are otherwise ignored.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.dom4j.Element;

public class ParseElementToObject extends BaseParseElementImpl{
	
	@SuppressWarnings("unchecked")
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env, XmlParseNode parentTreeNode) {
		String className = element.attributeValue(ParseXmlConstant.XML_CLASS);
		if (obj == null) {
			try {
				// The class attribute may be an alias listed in the environment's imports, which
				// maps it to the class name that is actually instantiated.
				if(env != null && env.imports.containsKey(className)){
					className = env.imports.getProperty(className);
				}
				obj = ReflectUtils.createObject(className);
			} catch (Exception e1) {
				// Any creation failure prints the stack trace and yields null instead of an
				// object.
				e1.printStackTrace();
				return null;
			}
		}
		
		XmlParseNode currentTreeNode = null;
		if(parentTreeNode != null){
			currentTreeNode = createXmlParseNode(element,ParseXmlConstant.ELEMENT_TYPE.object.name(),parentTreeNode);
		}
		
		Field attributeMapField = ReflectUtils.findField(obj.getClass(), ParseXmlConstant.XML_ATTRIBUTES);
		if(attributeMapField != null){
			BaseParseXmlElementUtil.setElementAttributeValueToAttributes(element,obj,attributeMapField);
		}else{
			BaseParseXmlElementUtil.setElementAttributeValueToAttributes(element,obj);
		}
		
		//可能存在关键字相同的问题		
		List propertyList = element.elements();
		if (propertyList != null && propertyList.size() > 0) {
			for (int i = 0; i < propertyList.size(); i++) {
				Element propertyElement = (Element) propertyList.get(i);
				// 获取属性名称
				String propertyName = propertyElement.attributeValue(ParseXmlConstant.XML_NAME);
				// 根据propertyName取obj对象属性值
				Field f = ReflectUtils.findField(obj.getClass(), propertyName);
				if(f != null){
					// 取得属性值
					Object initV = ReflectUtils.getFieldValue(obj, propertyName,f);
					
					// 节点未指定元素类型时,按属性类型推断
					ParseXmlConstant.ELEMENT_TYPE elementType = BaseParseXmlElementUtil.getElementType(propertyElement);
					// A child of unknown kind is parsed by the parser that matches the field's
					// declared class.
					if(elementType.equals(ParseXmlConstant.ELEMENT_TYPE.other)){
						elementType = BaseParseXmlElementUtil.getClassToElementType(f.getType());	
					}
					
					Object propertyValue = ParseElementFactory
												.parseElement(elementType.name())
													.loadElement(propertyElement, initV, element,obj, f, env,currentTreeNode);
	
					if(propertyValue != null){
						// Only String results are converted to the field type. If conversion
						// fails, the field is left as it was and the next child is processed; a
						// null result also leaves the field unchanged.
						if(f.getType() != propertyValue.getClass() && propertyValue.getClass() == String.class){
							try {
								propertyValue = ReflectUtils.castStringToOtherDataType((String) propertyValue, f.getType());
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
						ReflectUtils.setFieldValue(obj, propertyName, propertyValue);
					}		
				}else if(attributeMapField != null){
					BaseParseXmlElementUtil.setElementPropertyValueToAttributes(propertyElement,obj,false);
				}
			}
			
			return obj;
		}
		
		return obj;
	}
	
}
