package com.ts.core.api.oxml.common.util;

import java.net.URL;

public class ClassLoaderUtil {

	/**
	 * Classpath resource from the thread context ClassLoader, else from this class's loader.
	 * getResource("") gives the classpath root, ending with "/".
	 */
	public static URL getResource(String name) {
		URL url = null;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			url = loader.getResource(name);
		}
		if (url == null) {
			url = ClassLoaderUtil.class.getClassLoader().getResource(name);
		}
		return url;
	}

	/**
	 * The class name after the last "."; proxy classes keep their "$$" part.
	 */
	public static String getLocalClassName(Class<?> clazz) {
		String name = clazz.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
