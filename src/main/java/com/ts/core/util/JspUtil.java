package com.ts.core.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Request helpers for pages and services.
 */
public class JspUtil {

	/**
	 * A new mutable map of the request parameters: a single value as its String, several values as
	 * String[]. Never holds null values; a null request gives an empty map.
	 */
	public static Map getRequestModel(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (request == null)
			return map;
		Map<String, String[]> params = request.getParameterMap();
		for (Map.Entry<String, String[]> e : params.entrySet()) {
			String[] values = e.getValue();
			if (values == null)
				continue;
			if (values.length == 1)
				map.put(e.getKey(), values[0] == null ? "" : values[0]);
			else
				map.put(e.getKey(), values);
		}
		return map;
	}
}
