/*
 * Pass-through converter: a value comes back unchanged, or as the given default when null, and
 * converArray copies any array (primitive ones boxed through reflection), turns a Collection into
 * an array, or wraps a single value in a one-element array.
 */
package com.ts.core.beans.convert;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Hands the value back unchanged; ConverFactory gives it for every class it does not know.
 */
public class DefaultConver implements Conver<Object> {

	@Override
	public Object conver(Object value) {
		return value;
	}

	@Override
	public Object conver(Object value, Object defalutvalue) {
		return value == null ? defalutvalue : value;
	}

	@Override
	public Object[] converArray(Object value) {
		if (value == null) {
			return null;
		}
		if (value.getClass().isArray()) {
			Object[] result = new Object[Array.getLength(value)];
			for (int i = 0; i < result.length; i++) {
				result[i] = Array.get(value, i);
			}
			return result;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).toArray();
		}
		return new Object[] { value };
	}
}
