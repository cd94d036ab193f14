/*
 * Holds the attribute and element names the loaders read, such as key, name, class and dataType,
 * plus enums that name element kinds and value data types. ELEMENT_TYPE names are the strings
 * passed to ParseElementFactory.parseElement, and getClassType turns a data type constant into its
 * Class.
 */
package com.ts.core.api.oxml.loadxml;

import java.math.BigDecimal;

public class ParseXmlConstant {
	public static final String XML_KEY = "key";
	public static final String XML_NAME = "name";
	public static final String XML_VALUE = "value";
	public static final String XML_CLASS = "class";
	public static final String XML_ELEMENTTYPE = "type";
	public static final String XML_ELEMENTDATATYPE = "dataType";
	
	public static final String[] XML_DATATYPES = {"int","Integer","String","Boolean","Double","float"};
	/**
	 * obj对象里存放元素属性的变量名称
	 */
	public static final String XML_ATTRIBUTES = "attributes";
	public static final String XML_CUSTOMPROPERTY = "customProperty";	
	/**
	 * prop元素名称
	 */
	public static final String XML_PROP="prop";
	/**
	 *map元素名称 
	 */
	public static final String XML_MAPKEY="entry";
	/**
	 * 标记CDATA左侧
	 */
	public static final String CDATA_LEFT = "<![CDATA[";
	public static final String CDATA_RIGHT = "]]>";
	/**
	 * 根节点名称
	 */
	public static final String ROOTELEMENTNAME = "oxml-mapping";
	/**
	 * 记录集根节点名称
	 */
	public static final String RECORDSELEMENTNAME = "records";
	/**
	 * 功能说明:标识当前值为节点.
	 */
	public enum ELEMENT_TYPE{
		property,
		object,
		props,
		map,
		list,
		set,
		array,
		bean,
		/**
		 * other is the fallback kind that the object parser replaces with a kind inferred from the
		 * field's declared class.
		 */
		other;
	}
	/**
	 * 功能说明:标记数据类型.
	 */
	public enum ELEMENT_DATATYPE{
		/**
		 * Lowercase names such as _int and _boolean map to primitive classes and capitalized names
		 * to wrapper classes; without the underscore, several of these names would be Java
		 * keywords.
		 */
		_String,
		_Character,
		_Char,
		_Double,
		_double,
		_Float,
		_float,
		_Long,
		_long,
		_Integer,
		_int,
		_Short,
		_short,
		_Byte,
		_byte,
		_Boolean,
		_boolean,
		_BigDecimal;
		
		/**
		 * 功能说明:获取xml数据类型.
		 * 参数说明:@return
		 * 参数说明:Class
		 */
		@SuppressWarnings("rawtypes")
		public Class getClassType(){
			switch (this) {
			case _String:
				return String.class;
			case _Character:
				return Character.class;
			case _Char:
				// _Char and _Character are the primitive and wrapper forms of char.
				return char.class;
			case _Double:
				return Double.class;
			case _double:
				return double.class;
			case _Float:
				return Float.class;
			case _float:
				return float.class;
			case _Long:
				return Long.class;
			case _long:
				return long.class;
			case _Integer:
				return Integer.class;
			case _int:
				return int.class;
			case _Short:
				return Short.class;
			case _short:
				return short.class;
			case _Byte:
				return Byte.class;
			case _byte:
				return byte.class;
			case _Boolean:
				return Boolean.class;
			case _boolean:
				return boolean.class;
			case _BigDecimal:
				return BigDecimal.class;
			// Every current constant has its own case, so none of them reaches this default.
			default:
				return String.class;
			}
		}
	}
}
