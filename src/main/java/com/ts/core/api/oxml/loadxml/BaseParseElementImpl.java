/*
 * Shared helpers for element parsers. createXmlParseNode builds a tree-node record for a dom4j
 * element, attaches it to an optional parent and derives its slash-separated path; the cast
 * methods convert string values to the type named by a mapping annotation or by a class name
 * through ReflectUtils. The default loadElement returns null, so a subclass that does not override
 * it loads nothing.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.bean.XmlParseNode;
import com.ts.core.api.oxml.mapping.annotation.XMLAttribute;
import com.ts.core.api.oxml.mapping.annotation.XMLNode;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.dom4j.Element;

/**
 * 工具类 用于通用方法 节省代码
 */
public abstract class BaseParseElementImpl implements IParseElementIntf {

	/**
	 * Each call gets a random UUID. A nodeType attribute on the element overrides the nodeType
	 * argument. With a parent whose path is "root/tree", an element named "icon" gets the path
	 * "root/tree/icon"; with a parent that has no path it gets "icon"; without a parent the node
	 * is not attached anywhere.
	 */
	protected XmlParseNode createXmlParseNode(Element element, String nodeType, XmlParseNode parentTreeNode) {
		XmlParseNode node = new XmlParseNode();
		node.setNodeType(nodeType);
		UUID uuid = UUID.randomUUID();
		String uniqueId = uuid.toString();
		node.setUniqueId(uniqueId);
		node.setName(element.getName());
		node.setPath(node.getName());
		
		if(element.attribute("displayLable")!=null){
			node.setDisplayLable(element.attribute("displayLable").getText());
		}
		
		if(element.attribute("id")!=null){
			node.setId(element.attribute("id").getText());
		}
		if(element.attribute("nodeType")!=null){
			node.setNodeType(element.attribute("nodeType").getText());
		}
		
		// The parent's child list is created lazily, the first time a child is attached.
		if(parentTreeNode!=null && parentTreeNode.getChildren()==null){
			parentTreeNode.setChildren(new ArrayList<XmlParseNode>());
		}
		
		if(parentTreeNode!=null){
			if(StringUtils.isNoValue(parentTreeNode.getPath())){
				node.setPath(node.getName());
			}else{
				node.setPath(parentTreeNode.getPath()+"/"+node.getName());
			}
			
			parentTreeNode.getChildren().add(node);
		}
		
		return node;
	}

	protected  Object castStringToOtherDataType(Object obj,XMLNode xMLNode,XMLAttribute xMLAttribute){
		if(obj==null) return obj;
		// When both annotations are given, XMLNode's type wins.
		if(xMLNode!=null || xMLAttribute!=null){
			Class dataTypeClass=null;
			if(xMLNode!=null){
				dataTypeClass=((XMLNode)xMLNode).dataTypeClass();
			}else if(xMLAttribute!=null){
				dataTypeClass=((XMLAttribute)xMLAttribute).dataTypeClass();	
			}
			// Conversion happens only for base types other than String; if conversion fails the
			// original value is returned unchanged.
			if(dataTypeClass!=String.class && ReflectUtils.isBaseType(dataTypeClass)){
				try {
					obj=ReflectUtils.castStringToOtherDataType(obj.toString(), dataTypeClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
		return obj;
	}
	
	/**
	 * Same rules as castStringToOtherDataType, but the target is the annotation's map value type,
	 * for values placed into map fields.
	 */
	protected Object castStringToOtherDataTypeToMapValue(Object obj,XMLNode xMLNode,XMLAttribute xMLAttribute){
		if(obj==null) return obj;
		if(xMLNode!=null || xMLAttribute!=null){
			Class dataTypeClass=null;
			if(xMLNode!=null){
				dataTypeClass=((XMLNode)xMLNode).mapValueTypeClass();
			}else if(xMLAttribute!=null){
				dataTypeClass=((XMLAttribute)xMLAttribute).mapValueTypeClass();	
			}
			if(dataTypeClass!=String.class && ReflectUtils.isBaseType(dataTypeClass)){
				try {
					obj=ReflectUtils.castStringToOtherDataType(obj.toString(), dataTypeClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
		return obj;
	}
	
	protected Object castStringToOtherDataTypeToMapValue(Object obj,String mapValueTypeClassName,XMLAttribute xMLAttribute){
		if(obj==null) return obj;
		// A null or empty class name leaves the value as it is.
		if(mapValueTypeClassName!=null && !"".equals(mapValueTypeClassName)){				
			try {
				obj=ReflectUtils.castStringToOtherDataType(obj.toString(), mapValueTypeClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return obj;
	}
	
	/**
	 * Conversion failures are printed, and the unconverted value is returned.
	 */
	protected  Object castStringToOtherDataType(Object obj,String dataTypeClassName,XMLAttribute xMLAttribute){
		if(obj==null) return obj;
		if(dataTypeClassName!=null && !"".equals(dataTypeClassName)){
		
				try {
					obj=ReflectUtils.castStringToOtherDataType(obj.toString(), dataTypeClassName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}	
		return obj;
	}
	@Override
	public Object loadElement(Element element, Object obj, Element parentElement, Object parentObj, Field field,
			Environment env, XmlParseNode parentTreeNode) {
		return null;
	}

}
