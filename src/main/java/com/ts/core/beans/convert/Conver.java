/*
 * Contract for turning any object into T, either plainly, with a fallback value, or as an array.
 */
package com.ts.core.beans.convert;

public interface Conver<T> {

	public T conver(Object value);
	
	public T conver(Object value,T defalutvalue);
	
	public T[] converArray(Object value);
	
}
