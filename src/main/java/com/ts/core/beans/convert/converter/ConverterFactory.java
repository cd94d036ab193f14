/*
 * Hands out converters from S to a chosen subtype of R, selected by the target class.
 */
package com.ts.core.beans.convert.converter;

public interface ConverterFactory <S,R>{

	<T extends R> Converter<S, T> getConverter(Class<T> targetType);
	
}
