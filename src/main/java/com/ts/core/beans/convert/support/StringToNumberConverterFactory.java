package com.ts.core.beans.convert.support;

import com.ts.core.beans.convert.converter.Converter;
import com.ts.core.beans.convert.converter.ConverterFactory;

import org.springframework.util.NumberUtils;

/**
 * String to any Number subtype: trimmed, "" gives null, otherwise parsed to the target type.
 */
final class StringToNumberConverterFactory implements ConverterFactory<String, Number> {

	@Override
	public <T extends Number> Converter<String, T> getConverter(final Class<T> targetType) {
		return new Converter<String, T>() {
			@Override
			public T convert(String source) {
				String value = source.trim();
				if ("".equals(value)) {
					return null;
				}
				return NumberUtils.parseNumber(value, targetType);
			}
		};
	}
}
