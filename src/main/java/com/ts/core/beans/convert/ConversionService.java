/*
 * Contract for checking whether one class can be converted to another, and for doing the
 * conversion.
 */
package com.ts.core.beans.convert;

public interface ConversionService {

	boolean canConvert(Class<?> sourceType, Class<?> targetType);

	<T> T convert(Object desObject, Class<T> sourceClazz);
	
}
