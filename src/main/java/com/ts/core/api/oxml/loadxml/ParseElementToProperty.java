/*
 * Reads the raw text of a property element. It returns the text of the first child when that child
 * is named value, null when there are children but the first has another name, and the element's
 * own text when there are no children. The text is neither trimmed nor converted.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.util.List;

import org.dom4j.Element;

public class ParseElementToProperty implements IParseElementIntf{
	
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public Object loadElement(Element element, Object obj,Element parentElement, Object parentObj,Field field, Environment env, XmlParseNode parentTreeNode) {
		List subNode = element.elements();
		
		String propertyValue = null;
		if (subNode != null && subNode.size() > 0) {
			Element valueElement = (Element)subNode.get(0);
			if(ParseXmlConstant.XML_VALUE.equals(valueElement.getName())){
				propertyValue = valueElement.getText();
			}
		}else{
			propertyValue = element.getText();
		}
		
		return propertyValue;
	}

}
