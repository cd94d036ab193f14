package com.ts.core.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers shared by every module.
 */
public class StringUtils {

	/**
	 * True when the value is null, its text is blank, or it is the number 0 (an employee's custId
	 * of 0, UserServiceImpl.editUser); the text "null" is a value.
	 */
	public static boolean isNoValue(Object value) {
		if (value instanceof Number)
			return ((Number) value).doubleValue() == 0;
		return value == null || value.toString().trim().length() == 0;
	}

	public static String merge(String[] values, String separator) {
		if (values == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public static boolean existArray(String[] array, String value) {
		if (array == null)
			return false;
		for (String s : array) {
			if (s == null ? value == null : s.equals(value))
				return true;
		}
		return false;
	}

	public static String capitalize(String str) {
		if (str == null || str.length() == 0)
			return str;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static boolean isMatch(String text, String regex) {
		return text != null && Pattern.compile(regex).matcher(text).find();
	}

	/** True for a text quoted at both ends with the same quote, 'x' or "x". */
	public static boolean isQuoteLexer(String value) {
		if (value == null || value.length() < 2)
			return false;
		char c = value.charAt(0);
		return (c == '\'' || c == '"') && value.charAt(value.length() - 1) == c;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}
}
