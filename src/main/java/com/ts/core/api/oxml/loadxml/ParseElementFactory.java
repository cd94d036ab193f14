/*
 * Registers one shared handler instance for each of seven element kinds and hands them out by
 * element or by type name. When no handler matches it throws UnsupportedOperationException. The
 * parseXmlToBean helpers find a node through XmlParseHelper and load it into a caller-supplied
 * bean with the object handler. parseContextXmlToBean first loads an optional GlobalContextBean
 * node.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.common.util.XmlParseHelper;
import com.ts.core.api.oxml.loadxml.ParseXmlConstant.ELEMENT_TYPE;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.common.bean.GlobalContextBean;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class ParseElementFactory {
	/**
	 * Filled once in the static initializer and only read afterwards, so the same handler
	 * instances serve every caller and every parse.
	 */
	private static Map<String,IParseElementIntf> BASIC_TYPES = null;
	
	static{
	   if(BASIC_TYPES==null){
		   Map<String,IParseElementIntf> basics = new HashMap();
		   basics.put(ELEMENT_TYPE.property.name(), new ParseElementToProperty());
		   basics.put(ELEMENT_TYPE.object.name(), new ParseElementToObject());
		   basics.put(ELEMENT_TYPE.props.name(), new ParseElementToProps());
		   basics.put(ELEMENT_TYPE.map.name(), new ParseElementToMap());
		   basics.put(ELEMENT_TYPE.list.name(), new ParseElementToList());
		   basics.put(ELEMENT_TYPE.set.name(), new ParseElementToSet());
		   basics.put(ELEMENT_TYPE.array.name(), new ParseElementToArray());
		   BASIC_TYPES = new HashMap<String,IParseElementIntf>();
		   BASIC_TYPES.putAll(basics);
	   }   
	}

    public static IParseElementIntf parseElement(Element element,Environment env){
    	// A kind with no registered handler, such as other, ends in an
    	// UnsupportedOperationException carrying the element's path.
    	String elementType = BaseParseXmlElementUtil.getElementType(element,env).name();
    	if(BASIC_TYPES.containsKey(elementType)){
    		return BASIC_TYPES.get(elementType);
    	}
    	throw new UnsupportedOperationException(element.getPath());
    }
    
    /**
     * The key is the enum constant's name, for example "object", and the lookup is case-sensitive.
     */
    public static IParseElementIntf parseElement(String elementType){  	
    	if(BASIC_TYPES.containsKey(elementType)){
    		return BASIC_TYPES.get(elementType);
    	}
    	throw new UnsupportedOperationException(elementType);
    }
    
    public static IParseElementIntf parseElement(Element element){
    	// Classifies without the Environment, so env imports play no part in the handler choice.
    	String elementType = BaseParseXmlElementUtil.getElementType(element).name();
    	if(BASIC_TYPES.containsKey(elementType)){
    		return BASIC_TYPES.get(elementType);
    	}
    	throw new UnsupportedOperationException(element.getPath());
    }
    
    /**
     * The node is loaded as the bean itself: its attributes and its named property children go
     * onto the bean's fields. No environment or parse node is given, so env imports are not consulted.
     */
    public static void parseXmlToBean(XmlParseHelper xmlParseHelper,String nodePath,Object bean){
    	Element defaultEle = xmlParseHelper.getElement(nodePath);
    	ParseElementFactory.parseElement(ELEMENT_TYPE.object.name()).loadElement(defaultEle, bean, null, null, null, null,null);
    }
    
    public static void parseContextXmlToBean(XmlParseHelper xmlParseHelper,String nodePath,Object bean,String contextPath){
    	if(contextPath==null||contextPath.trim().equals("")){
    		// Without an explicit contextPath, nodePath is cut at the first "/" at or after index
    		// 3. So "/root/beans/a" gives "/root", which becomes
    		// "/root/GlobalContextBean[@id='globalContextId']". A nodePath with no such slash
    		// makes indexOf return -1, and substring then throws.
    		contextPath = nodePath.substring(0,nodePath.indexOf("/",3));
    		contextPath += "/GlobalContextBean[@id='globalContextId']";
    	}	
    	Element contextEle = xmlParseHelper.getElement(contextPath);
    	// The context node is optional. When it is present it is loaded into a new
    	// GlobalContextBean before the target node is loaded.
    	if(contextEle!=null){    		
    		GlobalContextBean globalContextBean = new GlobalContextBean();
    		parseXmlToBean(xmlParseHelper,contextPath,globalContextBean);
    		if(globalContextBean.getClassNameAsAliasProps()!=null){
    			String key = "";
    			Enumeration enumer = globalContextBean.getClassNameAsAliasProps().keys();
    			while(enumer.hasMoreElements()){
    				key = (String)enumer.nextElement();    				
    			}
    		}    		
    	}
    	Element defaultEle = xmlParseHelper.getElement(nodePath);
    	ParseElementFactory.parseElement(ELEMENT_TYPE.object.name()).loadElement(defaultEle, bean, null, null, null, null,null);
    }
    
    public static void parseXmlToBean(String configureFile,String nodePath,Object bean){   	
    	// The helper comes from XmlParseHelper.getInstance for the given file, and loading then
    	// proceeds as in the helper-based overload.
    	XmlParseHelper xmlParseHelper = XmlParseHelper.getInstance(configureFile);
    	parseXmlToBean(xmlParseHelper,nodePath,bean);
    }
	
	private ParseElementFactory() {
        // Throwing here keeps the class static-only, even against reflective construction.
        throw new UnsupportedOperationException();
    }

}
