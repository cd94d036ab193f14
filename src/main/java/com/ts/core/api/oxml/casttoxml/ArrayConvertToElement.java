/*
 * Writes an array as a dom4j element whose children are its non-null entries, each converted by
 * the converter that ConvertToElementFactory picks for the entry's runtime class. The array is
 * either obj itself or, when a field is given, that field of obj. Nested containers recurse
 * through the same factory.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class ArrayConvertToElement implements IConvertToElementIntf {
	private static final long serialVersionUID = -6878102235444957865L;

	/*
	 * 数组里直接封装对象，每个元素按其自身类型转换后加入数组节点
	 */
	@SuppressWarnings("rawtypes")
	public Element convertToElement(Object obj, Field parentObjField,
			Element parentElm, XMLNode parentXMLNode, Environment env) {
		if (obj == null)
			return null;
		Element array = null;// 构造property,
		Object objArray = null;
		XMLNode xmlnode = null;
		// No parent means a top-level call: the element is named after a non-empty XMLNode name,
		// which then also gets type="array"; otherwise it is a plain <array>. Either way it is
		// what the caller receives.
		if(parentElm==null)
		{
			if (parentXMLNode != null&&!"".equals(parentXMLNode.name())) {
				array = new DefaultElement(parentXMLNode.name());
				xmlnode = parentXMLNode;
				array.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.array.name());
			} else {
				array = new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.array.name());
			} 
			objArray = obj;
			parentElm=array;
		}
		else if (parentObjField==null) {
			objArray = obj;
			array = new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.array.name());
			if (parentXMLNode != null) {
				xmlnode = parentXMLNode;
			}
			parentElm.add(array);
		} else {
			XMLAttribute xmlattr = parentObjField.getAnnotation(XMLAttribute.class);
			if (xmlattr != null && !xmlattr.isCastXml()) {
				return null;
			}
			try {
				parentObjField.setAccessible(true);
				objArray = parentObjField.get(obj);
				if (objArray == null) {
					return null;
				}
			} catch (IllegalArgumentException e3) {
				e3.printStackTrace();
			} catch (IllegalAccessException e4) {
				e4.printStackTrace();
			}
			array= new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.property.name());
			// The name comes from XMLAttribute when that has one, else from the field; the field's
			// XMLNode is taken only when XMLAttribute is absent. For example, an unannotated field
			// ids gives <property name="ids" type="array">.
			if (xmlattr != null) {
				if("".equals(xmlattr.name())){
					array.addAttribute("name", parentObjField.getName());
				}else{
					array.addAttribute("name", xmlattr.name());
				}
				
			} else {
				xmlnode = parentObjField.getAnnotation(XMLNode.class);
				array.addAttribute("name", parentObjField.getName());// 如果没有设置
			}
			array.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.array.name());
			parentElm.add(array);
		}

		int length = Array.getLength(objArray);
		for (int i = 0; i < length; i++) {
			// Array.get boxes primitive entries, so an int[] yields Integer objects and dispatch
			// sees the wrapper class; null entries are skipped, so positions are not kept.
			Object iobj = Array.get(objArray, i);
			if (iobj != null) {
				Class iobjclass = iobj.getClass();
				ParseXmlConstant.ELEMENT_TYPE iobjelmtype = ConvertToElementUtil.getObjectType(iobjclass);
				IConvertToElementIntf xmlidx = ConvertToElementFactory.convertToElement(iobjelmtype.name());
				//注意array只是类型，而不是字段，所以在封装时傳null
				xmlidx.convertToElement(iobj, null, array, xmlnode, env);
			}

		}
		return array;

	}



}
