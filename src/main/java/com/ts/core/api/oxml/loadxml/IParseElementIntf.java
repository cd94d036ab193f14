/*
 * Contract for a handler that loads one XML element into a value, given element, bean, parents,
 * field, environment and parse node.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.dom4j.Element;

public interface IParseElementIntf extends Serializable{
	
	public Object loadElement(Element element,Object bean,Element parentElement,Object parentBean,Field field,Environment env,XmlParseNode xmlParseNode);
	
}
