package com.ts.core.beans;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyAccessorUtils;

/**
 * Parses property paths such as "map[user.name].number" for BeanAccessorTree.
 */
public class BeanDataBinder {

	public BeanDataBinder() {
	}

	/**
	 * "name[key1][key2]" gives actualName "name", keys [key1, key2] without quotes (null when
	 * there are none) and canonicalName "name[key1][key2]".
	 */
	public PropertyTokenHolder getPropertyNameTokens(String propertyName) {
		PropertyTokenHolder tokens = new PropertyTokenHolder();
		int start = propertyName.indexOf('[');
		String actualName = start < 0 ? propertyName : propertyName.substring(0, start);
		StringBuilder canonicalName = new StringBuilder(actualName);
		List<String> keys = new ArrayList<String>();
		while (start >= 0) {
			int end = propertyName.indexOf(']', start + 1);
			if (end < 0) {
				break;
			}
			String key = propertyName.substring(start + 1, end);
			if (key.length() > 1 && (key.startsWith("'") && key.endsWith("'") || key.startsWith("\"") && key.endsWith("\""))) {
				key = key.substring(1, key.length() - 1);
			}
			keys.add(key);
			canonicalName.append('[').append(key).append(']');
			start = propertyName.indexOf('[', end + 1);
		}
		tokens.actualName = actualName;
		tokens.canonicalName = canonicalName.toString();
		tokens.keys = keys.isEmpty() ? null : keys.toArray(new String[keys.size()]);
		return tokens;
	}

	/**
	 * Index of the first (or with last, the last) "." outside "[...]", or -1.
	 */
	public static int getNestedPropertySeparatorIndex(String path, boolean last) {
		return last ? PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(path)
				: PropertyAccessorUtils.getFirstNestedPropertySeparatorIndex(path);
	}

	/**
	 * The path of a beanMap key: "items[0].price" gives "items.price"; with keepKeys the key is
	 * returned as it is.
	 */
	public static String getPropertyName(String key, boolean keepKeys) {
		if (keepKeys || key == null) {
			return key;
		}
		return key.replaceAll("\\[[^\\]]*\\]", "");
	}

	/**
	 * "java.util.ArrayList<com.x.Item>" gives "java.util.ArrayList".
	 */
	public static String clearGenericChar(String className) {
		int index = className == null ? -1 : className.indexOf('<');
		return index < 0 ? className : className.substring(0, index).trim();
	}
}
