/*
 * Strict String-to-Boolean converter: the text is trimmed before the blank check and lower-cased
 * before matching, so " On " gives TRUE.
 */
package com.ts.core.beans.convert.support;

import com.ts.core.beans.convert.converter.Converter;

/**
 * "" gives null; true/on/yes/1 and false/off/no/0 (any case) give the Boolean; anything else
 * throws IllegalArgumentException.
 */
final class StringToBooleanConverter implements Converter<String, Boolean> {

	@Override
	public Boolean convert(String source) {
		// source must not be null; a null source throws NullPointerException here.
		String value = source.trim();
		if ("".equals(value)) {
			return null;
		}
		value = value.toLowerCase();
		if ("true".equals(value) || "on".equals(value) || "yes".equals(value) || "1".equals(value)) {
			return Boolean.TRUE;
		}
		if ("false".equals(value) || "off".equals(value) || "no".equals(value) || "0".equals(value)) {
			return Boolean.FALSE;
		}
		// The message quotes the untrimmed input exactly as received.
		throw new IllegalArgumentException("Invalid boolean value '" + source + "'");
	}
}
