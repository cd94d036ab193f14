/*
 * Keeps a static registry, keyed by class, of converters that turn a String into a target type:
 * primitive and boxed boolean, the numeric wrappers and big-number types built by
 * StringToNumberConverterFactory, and Date. Lookups need an exact class match, so primitives other
 * than boolean (int.class, long.class) are absent unless registered through addConverter. A later
 * addConverter call replaces any entry for the same class, and the change is visible to every
 * caller.
 */
package com.ts.core.beans.convert.support;

import com.ts.core.beans.convert.converter.Converter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenericConversionService {

	
	private static Map<Class<?>, Converter<String, ?>> CONVERTER_MAP = new ConcurrentHashMap<>();
	static {
		CONVERTER_MAP.put(boolean.class, new StringToBooleanConverter());
		CONVERTER_MAP.put(Boolean.class, new StringToBooleanConverter());
		StringToNumberConverterFactory converterFactory = new StringToNumberConverterFactory();
		CONVERTER_MAP.put(Byte.class, converterFactory.getConverter(Byte.class));
		CONVERTER_MAP.put(Short.class, converterFactory.getConverter(Short.class));
		CONVERTER_MAP.put(Integer.class, converterFactory.getConverter(Integer.class));
		CONVERTER_MAP.put(Long.class, converterFactory.getConverter(Long.class));
		CONVERTER_MAP.put(Float.class, converterFactory.getConverter(Float.class));
		CONVERTER_MAP.put(BigInteger.class, converterFactory.getConverter(BigInteger.class));
		CONVERTER_MAP.put(Double.class, converterFactory.getConverter(Double.class));
		CONVERTER_MAP.put(BigDecimal.class, converterFactory.getConverter(BigDecimal.class));
		CONVERTER_MAP.put(Date.class, new StringToDateConverter());
	}
	
	public static Converter<String, ?> getConverter(Class<?> clazz){
		Converter<String, ?> converter = CONVERTER_MAP.get(clazz);
		if(converter == null){
			// An unregistered class raises IllegalArgumentException instead of falling back; a
			// null clazz fails earlier with NullPointerException, because ConcurrentHashMap
			// rejects null keys.
			throw new IllegalArgumentException(new StringBuilder().append("Cannot convert ").append(" target class [").append(clazz.getName()).append("]").toString());
		}
		return converter;
	}

	public static void addConverter(Class<?> clazz,Converter<String, ?> converter){
		CONVERTER_MAP.put(clazz, converter);
	}
	
}
