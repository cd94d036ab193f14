/*
 * Writes any Iterable as a dom4j element with type="list" whose children are its non-null items,
 * each converted by the converter that ConvertToElementFactory picks for the item's runtime class.
 * The Iterable is obj itself, or a field of obj when parentObjField is given. Items that are
 * containers recurse through the factory.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class ListConvertToElement implements IConvertToElementIntf {
	private static final long serialVersionUID = 4308488847211072101L;

	/*
	 * <property name="list" type="list"> <value>list1</value> <value>list2</value>
	 * </property>
	 * 
	 * @param parentObjField obj 中保存列表的字段，为null时obj本身就是列表
	 * @param obj 
	 */

	@SuppressWarnings("rawtypes")
	public Element convertToElement(Object obj, Field parentObjField, Element parentElm, XMLNode parentXMLNode,
			Environment env) {
		if (obj == null)
			return null;
		Element list = null;// 构造property
		Iterable objList = null;// 转Iterator
		XMLNode xmlnode = null;
		// Top-level call: the element is named after a non-empty XMLNode name, otherwise <list>;
		// unlike the array converter, this one does not pass the given XMLNode on to the items.
		if(parentElm==null)
		{
			if (parentXMLNode != null&&!"".equals(parentXMLNode.name())) {
				list = new DefaultElement(parentXMLNode.name());
			} else {
				list = new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.list.name());
			} 
			objList = (Iterable) obj;
			parentElm=list;
		}
		else if (parentObjField==null) {
			objList = (Iterable) obj;
			list = new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.list.name());
			parentElm.add(list);
		} else {
			// Field case: an XMLAttribute with isCastXml false, or a null field value, yields no
			// element; otherwise a <property> named from the XMLAttribute name or the field name
			// is appended.
			XMLAttribute xmlattr = parentObjField.getAnnotation(XMLAttribute.class);
			if (xmlattr != null && !xmlattr.isCastXml()) {
				return null;
			}
			try {
				//字段为私有通过反射获得的字段不可赋值
				if (!Modifier.isPublic(parentObjField.getModifiers())) {
					parentObjField.setAccessible(true);
				}
				objList = (Iterable) parentObjField.get(obj);
				if (objList == null) {
					return null;
				}
			} catch (IllegalArgumentException e3) {
				e3.printStackTrace();
			} catch (IllegalAccessException e4) {
				e4.printStackTrace();
			}
			list= new DefaultElement(ParseXmlConstant.ELEMENT_TYPE.property.name());
			
			if (xmlattr != null) {
				if("".equals(xmlattr.name())){
					list.addAttribute("name", parentObjField.getName());
				}else{
					list.addAttribute("name", xmlattr.name());
				}
				
			} else {
				// The field's XMLNode is read only when there is no XMLAttribute, and this is the
				// only way items of this converter receive one.
				xmlnode = parentObjField.getAnnotation(XMLNode.class);
				list.addAttribute("name", parentObjField.getName());// 如果没有设置
			}
			parentElm.add(list);
		}

		// Added in every branch, so even a top-level element named after the XMLNode carries
		// type="list".
		list.addAttribute("type", ParseXmlConstant.ELEMENT_TYPE.list.name());

		Iterator objIter = objList.iterator();
		// Items are written in the Iterable's iteration order; null items are skipped without a
		// placeholder.
		while (objIter.hasNext()) {
			Object iobj = objIter.next();
			if (iobj != null) {
				Class iobjclass = iobj.getClass();
				ParseXmlConstant.ELEMENT_TYPE iobjelmtype = ConvertToElementUtil.getObjectType(iobjclass);
				IConvertToElementIntf  xmlidx = ConvertToElementFactory.convertToElement(iobjelmtype.name());
				//注意list只是类型，而不是字段，所以在封装时傳null
				xmlidx.convertToElement(iobj, null, list, xmlnode, env);

			}

		}
		return list;

	}

}
