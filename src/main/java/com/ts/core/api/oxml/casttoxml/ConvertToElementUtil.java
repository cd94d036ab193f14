/*
 * Chooses the XML element type that selects a converter, either from a class or from a field's
 * annotations and declared type.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConvertToElementUtil {
	
	public static ParseXmlConstant.ELEMENT_TYPE getObjectType(Object incomingObj) {
		Class<?> incomingClass = incomingObj.getClass();
		return getObjectType(incomingClass);
	}
	public static ParseXmlConstant.ELEMENT_TYPE getObjectType(Class<?> incomingClass) {
		// The test order settles overlaps: a Properties is also a Map, and a Set is also Iterable,
		// so the narrower check comes first; a class that passes none of the checks falls back to
		// object.
		if (ReflectUtils.isBaseType(incomingClass)) {
			return ParseXmlConstant.ELEMENT_TYPE.property;
		} else if (ReflectUtils.isSuberClass(incomingClass, Properties.class)) {
			return ParseXmlConstant.ELEMENT_TYPE.props;
		} else if (ReflectUtils.isImplementsInterface(incomingClass, Map.class)) {
			return ParseXmlConstant.ELEMENT_TYPE.map;
		} 
		else if(ReflectUtils.isImplementsInterface(incomingClass, Set.class))
		{
			return ParseXmlConstant.ELEMENT_TYPE.set;
		}
		else if (ReflectUtils.isImplementsInterface(incomingClass, Iterable.class)) {
			return ParseXmlConstant.ELEMENT_TYPE.list;
		}
		else if(incomingClass.isArray())
		{
			return ParseXmlConstant.ELEMENT_TYPE.array;
		}
		return ParseXmlConstant.ELEMENT_TYPE.object;
	}
	
	public static ParseXmlConstant.ELEMENT_TYPE getFieldType(Field field){
		XMLAttribute xmlattr = field.getAnnotation(XMLAttribute.class);
		// An explicit elementType on XMLAttribute wins, then one on XMLNode; other on either
		// counts as not set.
		if(xmlattr!=null&&xmlattr.elementType()!=null&&xmlattr.elementType()!=ParseXmlConstant.ELEMENT_TYPE.other){
			return xmlattr.elementType();
		}
		
		XMLNode xmlnode = field.getAnnotation(XMLNode.class);
		
		if(xmlnode!=null&&xmlnode.elementType()!=ParseXmlConstant.ELEMENT_TYPE.other){
			return xmlnode.elementType();
		}
		// Without annotations the declared field type decides, so the actual class of the value is
		// not consulted here.
		Class<?> incomingClass = field.getType();
		return getObjectType(incomingClass);
	}
	

}
