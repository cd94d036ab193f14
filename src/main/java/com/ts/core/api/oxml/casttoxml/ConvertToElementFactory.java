/*
 * Maps each element-type name to a single shared converter, built once in the static initializer.
 * Both lookups return that same instance on every call, so converters must keep no per-call state.
 * A name without a converter raises UnsupportedOperationException.
 */
package com.ts.core.api.oxml.casttoxml;

import com.ts.core.api.oxml.loadxml.ParseXmlConstant;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 对类型对应进行工厂映射
 * 
 */
public class ConvertToElementFactory {
	private static Map<String, IConvertToElementIntf> BASIC_TYPES = null;
	static {

		if (BASIC_TYPES == null) {
			HashMap<String, IConvertToElementIntf> map = new HashMap<String, IConvertToElementIntf>();
			map.put(ParseXmlConstant.ELEMENT_TYPE.property.name(), new PropertyConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.object.name(), new ObjectConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.props.name(), new PropsConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.map.name(), new MapConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.list.name(), new ListConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.set.name(), new SetConvertToElement());
			map.put(ParseXmlConstant.ELEMENT_TYPE.array.name(), new ArrayConvertToElement());
			//不可能为other类型
			BASIC_TYPES = new HashMap<String, IConvertToElementIntf>();
			BASIC_TYPES.putAll(map);
		}

	}

	/**
	 * Looks up by a type name such as ConvertToElementUtil.getObjectType produces; the exception
	 * message carries the unmatched name.
	 */
	public static IConvertToElementIntf convertToElement(String eltype) {
		if (BASIC_TYPES.containsKey(eltype)) {
			return BASIC_TYPES.get(eltype);
		}
		throw new UnsupportedOperationException(eltype);
	}
	/**
	 * Resolves the field's type, with annotation overrides first, then returns its converter; on
	 * failure the message names the field rather than the type.
	 */
	public static IConvertToElementIntf convertToElement(Field field) {
		String eltype = ConvertToElementUtil.getFieldType(field).name();
		if (BASIC_TYPES.containsKey(eltype)) {
			return BASIC_TYPES.get(eltype);
		}
		throw new UnsupportedOperationException(field.getName());
	}

	private ConvertToElementFactory() {
		// 防止子类构造和实例化，只允许使用静态方法
		throw new UnsupportedOperationException();
	}
}
