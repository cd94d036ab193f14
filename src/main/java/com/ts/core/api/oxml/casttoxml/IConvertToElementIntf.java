package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.dom4j.Element;

/**
 * 
 *
 * convert to xml 的主入口
 *
 */
public interface IConvertToElementIntf extends Serializable {

	/**
	 * 
	 *ConvertToElement的聚合入口
	 */
	public Element convertToElement(Object bObj, Field parentObjField, Element parentElm, XMLNode node, Environment env);
	

}
