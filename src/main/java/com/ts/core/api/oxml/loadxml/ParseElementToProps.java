/*
 * Fills a Properties object from child elements keyed by their key attribute. A leaf child's
 * trimmed text is stored as it is; for any other child, the first nested element is parsed with
 * the factory-selected parser and converted with the field annotations.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import org.dom4j.Element;

public class ParseElementToProps extends BaseParseElementImpl{

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env,XmlParseNode parentTreeNode) {		
		Properties props = null;
		// Unlike the list and map parsers, an element without children still yields a Properties
		// object, a new one when obj is null.
		if(obj == null){
			obj = new Properties();
		}
		props = (Properties) obj;
		List children = element.elements();
		// 判断当前元素上没否有值,如果存在,则拿当前值作为转换类型;<br>
		// 这里数据会有两种情况,一是map一是prop,map的直接值存放在<value>节点里面<br>
		// 而prop则直接存放在key="abc" text="abc"里<br>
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
		
		for (int n = 0; n < children.size(); n++) {
			// Each child must carry a key attribute; attribute() returns null when it is absent,
			// and calling getValue on that null throws a NullPointerException.
			Element propElement = (Element) children.get(n);
			
			if(propElement.elements() != null && propElement.elements().size() > 0){
				//得到节点值
				Element valueElement = (Element) propElement.elements().get(0);
				//得到与传入的属性相对应的方法
				Object createObj = ParseElementFactory
										.parseElement(BaseParseXmlElementUtil
												.getElementType(valueElement)
												.name())
												.loadElement(valueElement, null, element,parentObj, field, env,currentTreeNode);
				// 转化值类型
				createObj = castStringToOtherDataType(createObj, xMLNode, attribute);
				// 值存入props对应的key中
				props.put(propElement.attribute(ParseXmlConstant.XML_KEY).getValue(), createObj);
			}else{
				// Leaf values stay strings, and no annotation conversion is applied to them.
				props.put(propElement.attribute(ParseXmlConstant.XML_KEY).getValue(), propElement.getTextTrim());
			}

		}
		
		return props;
	}

}
