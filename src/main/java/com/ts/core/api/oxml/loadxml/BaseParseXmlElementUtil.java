/*
 * Classifies dom4j elements into ELEMENT_TYPE kinds and copies element attributes and property
 * values onto beans. getElementType decides the kind in a fixed order: the type attribute, then
 * the element name, then the first child, then a class attribute. ParseElementFactory uses that
 * kind to choose a handler. Attribute copying first tries a bean field of the same name through
 * ReflectUtils. When that fails, and for property values always, data goes into the bean's
 * attributes map and then its customProperty map through putExtendMapValue. That method also
 * converts values that end in a bracketed data type name.
 */
package com.ts.core.api.oxml.loadxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant.ELEMENT_TYPE;
import com.ts.core.api.oxml.mapping.service.Environment;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class BaseParseXmlElementUtil {
	
	/**
	 * An explicit type attribute wins. Without one the element name is used, except that the name
	 * property is blanked so the children decide, and a name found in env.imports counts as
	 * object. For example <list> gives list, <property name="a"><map/></property> gives map, <item
	 * class="x.Y"><v/></item> gives object and a childless <item/> gives property. env may be
	 * null, and then imports are skipped.
	 */
	public static ELEMENT_TYPE getElementType(Element element,Environment env){
		String elementType = element.attributeValue("type");
		if(StringUtils.isNoValue(elementType)){
			elementType = element.getName();
			if(ELEMENT_TYPE.property.name().equals(elementType)){
				elementType = "";
			}else if(env!=null&&env.imports.containsKey(elementType)){
				elementType = ELEMENT_TYPE.object.name();
			}
		}
		// A type or name outside these values does not return here and falls through to the child
		// checks below. bean is accepted as a synonym for object.
		if(!StringUtils.isNoValue(elementType))
		    if(elementType.equals(ELEMENT_TYPE.props.name())){
			    return ELEMENT_TYPE.props;
		    }else if (elementType.equals(ELEMENT_TYPE.map.name())) {
			    return ELEMENT_TYPE.map;
		    }else if (elementType.equals(ELEMENT_TYPE.set.name())) {
			    return ELEMENT_TYPE.set;
		    }else if(elementType.equals(ELEMENT_TYPE.list.name())){
			    return ELEMENT_TYPE.list;
		    }else if(elementType.equals(ELEMENT_TYPE.array.name())){
			    return ELEMENT_TYPE.array;
		    }else if(elementType.equals(ELEMENT_TYPE.object.name())){
			    return ELEMENT_TYPE.object;
		    }else if(elementType.equals(ELEMENT_TYPE.property.name())){
			    return ELEMENT_TYPE.property;
		    }else if(elementType.equals(ELEMENT_TYPE.bean.name())){
			    return ELEMENT_TYPE.object;
		    }
		// The element-name checks further down are reached only when the type attribute held an
		// unknown value or the name was property. For example <map type="custom"><entry/></map>
		// still resolves to map there.
		List subNodes = element.elements();
		if(subNodes!=null&&subNodes.size()>0){
			Element firstElement = (Element)subNodes.get(0);
			// Only the first child is examined, and a child named value marks a plain property.
			if(firstElement.getName().equals("value")){
				return ELEMENT_TYPE.property;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.props.name())){
				return ELEMENT_TYPE.props;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.map.name())){
				return ELEMENT_TYPE.map;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.set.name())){
				return ELEMENT_TYPE.set;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.list.name())){
				return ELEMENT_TYPE.list;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.array.name())){
				return ELEMENT_TYPE.array;
			}else if(firstElement.getName().equals(ELEMENT_TYPE.object.name())){
				return ELEMENT_TYPE.object;
			}else if(element.getName().equals(ELEMENT_TYPE.props.name())){
				return ELEMENT_TYPE.props;
			}else if(element.getName().equals(ELEMENT_TYPE.map.name())){
				return ELEMENT_TYPE.map;
			}else if(element.getName().equals(ELEMENT_TYPE.set.name())){
				return ELEMENT_TYPE.set;
			}else if(element.getName().equals(ELEMENT_TYPE.list.name())){
				return ELEMENT_TYPE.list;
			}else if(element.getName().equals(ELEMENT_TYPE.array.name())){
				return ELEMENT_TYPE.array;
			}else if(element.getName().equals(ELEMENT_TYPE.object.name())){
				return ELEMENT_TYPE.object;
			}else if(element.getName().equals(ELEMENT_TYPE.bean.name())){
			    return ELEMENT_TYPE.object;
		    }else{
		    	// Neither the child nor the element name identifies a kind, so a class attribute
		    	// alone makes the element an object. Otherwise other is returned, which
		    	// ParseElementFactory has no handler for and rejects with
		    	// UnsupportedOperationException.
		    	elementType = element.attributeValue("class");
		    	if(!StringUtils.isNoValue(elementType))
		    	    return ELEMENT_TYPE.object;
		    	else
		    		return ELEMENT_TYPE.other;
		    }			
		}else{
			// A childless element is a leaf value unless it is named object or bean.
			if(element.getName().equals(ELEMENT_TYPE.object.name())){
				return ELEMENT_TYPE.object;
			}else if(element.getName().equals(ELEMENT_TYPE.bean.name())){
			    return ELEMENT_TYPE.object;
		    }else{
		    	return ELEMENT_TYPE.property;
		    }
		}
	}
	
	/**
	 * Same resolution as the Environment overload but without the imports lookup. A childless
	 * element named after an imported type therefore comes out as property here instead of object.
	 */
	public static ELEMENT_TYPE getElementType(Element element){
		String elementType = element.attributeValue("type");
		if(StringUtils.isNoValue(elementType)){
			elementType = element.getName();
			if(ELEMENT_TYPE.property.name().equals(elementType)){
				elementType = "";
			}
		}
		if(!StringUtils.isNoValue(elementType))
		    if(elementType.equals(ELEMENT_TYPE.props.name()))
			    return ELEMENT_TYPE.props;
		    else if(elementType.equals(ELEMENT_TYPE.map.name()))
			    return ELEMENT_TYPE.map;
		    else if(elementType.equals(ELEMENT_TYPE.set.name()))
			    return ELEMENT_TYPE.set;
		    else if(elementType.equals(ELEMENT_TYPE.list.name()))
			    return ELEMENT_TYPE.list;
		    else if(elementType.equals(ELEMENT_TYPE.array.name()))
			    return ELEMENT_TYPE.array;
		    else if(elementType.equals(ELEMENT_TYPE.object.name()))
			    return ELEMENT_TYPE.object;
		    else if(elementType.equals(ELEMENT_TYPE.property.name()))
			    return ELEMENT_TYPE.property;
		    else if(elementType.equals(ELEMENT_TYPE.bean.name())){
			    return ELEMENT_TYPE.object;
		    }
		
		List subNodes = element.elements();
		if(subNodes!=null&&subNodes.size()>0){
			Element firstElement = (Element)subNodes.get(0);
			if(firstElement.getName().equals("value"))
				return ELEMENT_TYPE.property;
			else if(firstElement.getName().equals(ELEMENT_TYPE.props.name()))
				return ELEMENT_TYPE.props;
			else if(firstElement.getName().equals(ELEMENT_TYPE.map.name()))
				return ELEMENT_TYPE.map;
			else if(firstElement.getName().equals(ELEMENT_TYPE.set.name()))
				return ELEMENT_TYPE.set;
			else if(firstElement.getName().equals(ELEMENT_TYPE.list.name()))
				return ELEMENT_TYPE.list;
			else if(firstElement.getName().equals(ELEMENT_TYPE.array.name()))
				return ELEMENT_TYPE.array;
			else if(firstElement.getName().equals(ELEMENT_TYPE.object.name()))
				return ELEMENT_TYPE.object;
			else if(element.getName().equals(ELEMENT_TYPE.props.name()))
				return ELEMENT_TYPE.props;
			else if(element.getName().equals(ELEMENT_TYPE.map.name()))
				return ELEMENT_TYPE.map;
			else if(element.getName().equals(ELEMENT_TYPE.set.name()))
				return ELEMENT_TYPE.set;
			else if(element.getName().equals(ELEMENT_TYPE.list.name()))
				return ELEMENT_TYPE.list;
			else if(element.getName().equals(ELEMENT_TYPE.array.name()))
				return ELEMENT_TYPE.array;
			else if(element.getName().equals(ELEMENT_TYPE.object.name()))
				return ELEMENT_TYPE.object;
			else if(element.getName().equals(ELEMENT_TYPE.bean.name())){
			    return ELEMENT_TYPE.object;
		    }else{
		    	elementType = element.attributeValue("class");
		    	if(!StringUtils.isNoValue(elementType))
		    	    return ELEMENT_TYPE.object;
		    	else
		    		return ELEMENT_TYPE.other;
		    }			
		}else{
			if(element.getName().equals(ELEMENT_TYPE.object.name()))
			  return ELEMENT_TYPE.object;
			else if(element.getName().equals(ELEMENT_TYPE.bean.name()))
			  return ELEMENT_TYPE.object;
			else
			  return ELEMENT_TYPE.property;
		}
	}
	
	/**
	 * Every attribute except class and type is first written to a bean field of the same name.
	 * Only when that fails, and the bean has an attributes or customProperty property, does the
	 * value go to the attributes map. It goes to customProperty only if attributes did not take
	 * it. Attributes named name or id never reach either map, because putExtendMapValue reports
	 * them as handled.
	 */
	public static void setElementAttributeValueToAttributes(Element element,Object bean){
		if(element.attributes()!=null){
			List attributeList = element.attributes();
			for(int i=0;i<attributeList.size();i++){
				Attribute attribute = (Attribute)attributeList.get(i);
				if(attribute.getName().equals("class")||attribute.getName().equals("type"))
					continue;
				boolean setValueSucc = ReflectUtils.setFieldValue(bean, attribute.getName(), attribute.getValue());
			    if(!setValueSucc&&haveExtendMapProperty(bean)){
			    	boolean haveMapPropValue = putExtendMapValue(bean,attribute.getName(),attribute.getValue(),"attributes");
			    	if(!haveMapPropValue&&!"name".equals(attribute.getName()))
			    	  putExtendMapValue(bean,attribute.getName(),attribute.getValue(),"customProperty");			    	
			    }
			}
		}
	}
	
	/**
	 * The checks run in the order List, Set, Map, array, Properties, and the first match wins. A
	 * class matching none of them, such as a plain bean, maps to object.
	 */
	public static ELEMENT_TYPE getClassToElementType(Class cl){
		if(ReflectUtils.isImplementsInterface(cl, List.class)){
			return ELEMENT_TYPE.list;
		}else if(ReflectUtils.isImplementsInterface(cl, Set.class)){
			return ELEMENT_TYPE.set;
		}else if(ReflectUtils.isImplementsInterface(cl, Map.class)){
			return ELEMENT_TYPE.map;
		}else if(cl.isArray()){
			return ELEMENT_TYPE.array;
		}else if(ReflectUtils.isImplementsInterface(cl, Properties.class)){
			return ELEMENT_TYPE.props;
		}
		return ELEMENT_TYPE.object;
	}
	
	/**
	 * Applies the same per-attribute fallback as the two-argument overload: a field first, then
	 * attributes, then customProperty.
	 */
	public static void setElementAttributeValueToAttributes(Element element,Object bean,Field attributesField){
		if(element.attributes()!=null){
			List attributeList = element.attributes();
			for(int i=0;i<attributeList.size();i++){
				Attribute attribute = (Attribute)attributeList.get(i);
				if(attribute.getName().equals("class")||attribute.getName().equals("type"))
					continue;
				boolean setValueSucc = ReflectUtils.setFieldValue(bean, attribute.getName(), attribute.getValue());
				if(!setValueSucc&&haveExtendMapProperty(bean)){
					boolean haveMapPropValue = putExtendMapValue(bean,attribute.getName(),attribute.getValue(),"attributes");
					if(!haveMapPropValue&&!"name".equals(attribute.getName()))
					  putExtendMapValue(bean,attribute.getName(),attribute.getValue(),"customProperty");
				}
			}
		}
	}
	
	/**
	 * Stores a property element's value only in the bean's extension maps, never in a field of the
	 * same name, and does nothing if the bean has neither map. The value is the trimmed text of a
	 * leading value child, or of the element itself when it has no children. A first child with
	 * any other name leaves the value null.
	 */
	public static void setElementPropertyValueToAttributes(Element element,Object bean){		
		if(!haveExtendMapProperty(bean))
			return;
		String propertyName = null;
		List subNode = element.elements();
		propertyName = element.attributeValue("name");
		String propertyValue = null;
		if(subNode!=null&&subNode.size()>0){
			Element valueElement = (Element)subNode.get(0);			
			if ("value".equals(valueElement.getName())) {
				propertyValue = valueElement.getTextTrim();
	        }
		}else{
			propertyValue = element.getTextTrim(); 
		}
		boolean haveMapPropValue = putExtendMapValue(bean,propertyName,propertyValue,"attributes");
		if(!haveMapPropValue&&!"name".equals(propertyName))
		  putExtendMapValue(bean,propertyName,propertyValue,"customProperty");
	} 
	
	/**
	 * True when ReflectUtils finds either an attributes or a customProperty property on the bean.
	 */
	private static boolean haveExtendMapProperty(Object bean){
		if(ReflectUtils.existPropertyOfBean(bean, "attributes")){
  			return true;
  		}else if(ReflectUtils.existPropertyOfBean(bean, "customProperty")){
  			return true;
  		}
  		return false;
	}
	
	/**
	 * The names name, class, type and id are reported as handled (true) without storing anything.
	 * Otherwise true means the bean has mapProperty and the value was stored. False means the bean
	 * lacks mapProperty or the value was null, and callers then try customProperty.
	 */
	private static boolean putExtendMapValue(Object bean,String propertyName,String propertyValue,String mapProperty){		
		if("name".equals(propertyName)||"class".equals(propertyName)||"type".equals(propertyName)||"id".equals(propertyName))
			return true;
		if(ReflectUtils.existPropertyOfBean(bean, mapProperty)){
  			Map map = (Map)ReflectUtils.getFieldValue(bean, mapProperty);
  			// A missing map is created here and written back below, so the first stored entry
  			// creates the bean's map.
  			if(map==null)
  			    map = new HashMap();
  			map.put(propertyName, propertyValue);
  			ReflectUtils.setFieldValue(bean, mapProperty, map);
  			// A null value is still stored under the key, but returning false makes the caller
  			// repeat the put in customProperty.
  			if(propertyValue==null) return false;
  			// a value ending with "[datatype]" is converted to that data type
  			for (int s = 0; s < ParseXmlConstant.XML_DATATYPES.length; s++) {
  				// index is where "[" must sit for the value to end with "[type]". For an
  				// 8-character value and a 4-letter type name it is 8 - 4 - 2 = 2, spanning
  				// characters 2 to 7. The match ignores case, skips a type named string, and uses
  				// the first occurrence, so an earlier copy of the same bracketed name prevents a
  				// match.
  				int index = propertyValue.length() - ParseXmlConstant.XML_DATATYPES[s].length() - 2;
  				if (index >= 0 && propertyValue.toLowerCase().indexOf("["+ParseXmlConstant.XML_DATATYPES[s].toLowerCase()+"]") == index
  						&& !ParseXmlConstant.XML_DATATYPES[s].toLowerCase().equals("string")) {
  					try {
  						// On success the converted object replaces the raw string. A failed
  						// conversion is printed and the loop moves on, leaving the string in the
  						// map.
  						Object v = ReflectUtils.castStringToOtherDataType(propertyValue, ParseXmlConstant.XML_DATATYPES[s]);
  						map.put(propertyName, v);
  						return true;
  					} catch (Exception e) {
  						e.printStackTrace();
  					}
  				}
  			}
  			// No suffix was converted, so the stored string stays as it is.
  			return true;
  		}
		return false;
	}
	
	/**
	 * With validateAttribute false the early return is skipped. putExtendMapValue still stores
	 * nothing on a bean that lacks both maps, so only the extra reflection lookups differ.
	 */
	public static void setElementPropertyValueToAttributes(Element element,Object bean,boolean validateAttribute){		
		if(validateAttribute&&!haveExtendMapProperty(bean))
			return;
		String propertyName = null;
		List subNode = element.elements();
		propertyName = element.attributeValue("name");
		String propertyValue = null;
		if(subNode!=null&&subNode.size()>0){
			Element valueElement = (Element)subNode.get(0);			
			if ("value".equals(valueElement.getName())) {
				propertyValue = valueElement.getTextTrim();
	        }
		}else{
			propertyValue = element.getTextTrim(); 
		}
		boolean haveMapProp = putExtendMapValue(bean,propertyName,propertyValue,"attributes");
		if(!haveMapProp&&!"name".equals(propertyName))
			putExtendMapValue(bean,propertyName,propertyValue,"customProperty");
	} 

}
