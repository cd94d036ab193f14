/*
 * One-way conversion from a source of type S to a result of type T.
 */
package com.ts.core.beans.convert.converter;

public interface Converter<S,T> {

	T convert(S source);
	
}
