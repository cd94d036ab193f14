/*
 * Looks up a converter by exact target class in a static map that holds only the primitive and
 * boxed boolean types.
 */
package com.ts.core.beans.convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @className:ConverFactory
 * @classPath: com.ts.core.beans.convert.ConverFactory
 * @description:参数转换器工厂，获取相应的参数转换器
 */
public final class ConverFactory {

	private static Map<Class<?>, Conver<?>> CONVER_MAP = new ConcurrentHashMap<Class<?>, Conver<?>>();
	static {
		CONVER_MAP.put(boolean.class, new BooleanConver(false));
		CONVER_MAP.put(Boolean.class, new BooleanConver());
	}
	private ConverFactory() {

	}

	public static Conver<?> getConver(Class<?> targetClass) {
		Conver<?> conver = CONVER_MAP.get(targetClass);
		if (conver == null) {
			// Any other class gets a new DefaultConver on each call, and that instance is never
			// added to the map.
			conver = new DefaultConver();
		}
		return conver;
	}

}
