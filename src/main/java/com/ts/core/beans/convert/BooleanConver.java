/*
 * Converts values to Boolean by returning a Boolean as is and matching the trimmed, lower-cased
 * text of anything else against two word lists, falling back to a default for null or unmatched
 * input; converArray splits its input into elements and passes each through the same single-value
 * path with the instance default.
 */
package com.ts.core.beans.convert;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Boolean converter: "true/1/yes/on" and "false/0/no/off" (any case); anything else gives the
 * default, which is null unless given.
 */
public class BooleanConver implements Conver<Boolean> {

	/**
	 * Stays null when the no-argument constructor is used, so unmatched input then converts to
	 * null rather than FALSE.
	 */
	private Boolean defaultValue;

	public BooleanConver() {
	}

	public BooleanConver(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public Boolean conver(Object value) {
		return conver(value, defaultValue);
	}

	@Override
	public Boolean conver(Object value, Boolean defalutvalue) {
		// Checked before the null test and the string matching, so a Boolean is never turned into
		// text.
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value == null) {
			return defalutvalue;
		}
		// Trimming and lower-casing let " YES " or "Off" match the lists below.
		String str = value.toString().trim().toLowerCase();
		if ("true".equals(str) || "1".equals(str) || "yes".equals(str) || "on".equals(str)) {
			return Boolean.TRUE;
		}
		if ("false".equals(str) || "0".equals(str) || "no".equals(str) || "off".equals(str)) {
			return Boolean.FALSE;
		}
		return defalutvalue;
	}

	/**
	 * Converts each element of an array, a Collection or a comma-separated String.
	 */
	@Override
	public Boolean[] converArray(Object value) {
		if (value == null) {
			return null;
		}
		Object[] values;
		// Reflection covers primitive arrays too: a boolean[] is read element by element as boxed
		// values.
		if (value.getClass().isArray()) {
			values = new Object[Array.getLength(value)];
			for (int i = 0; i < values.length; i++) {
				values[i] = Array.get(value, i);
			}
		} else if (value instanceof Collection) {
			values = ((Collection<?>) value).toArray();
		} else {
			// Any other value is split on commas: "1, off,x" gives [TRUE, FALSE, default], because
			// conver trims each piece.
			values = value.toString().split(",");
		}
		Boolean[] result = new Boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = conver(values[i]);
		}
		return result;
	}
}
