/*
 * Converter that writes nothing and always returns null; it is not among the converters
 * ConvertToElementFactory registers.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;

import org.dom4j.Element;

public class BaseConvertToElement implements IConvertToElementIntf {

	public Element convertToElement(Object obj, Field parentObjField, Element parentElm, XMLNode node, Environment env) {
		return null;
	}

}
