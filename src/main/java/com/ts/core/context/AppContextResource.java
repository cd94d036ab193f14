/*
 * Holds process-wide settings in a static concurrent map that any class can read by string key.
 */
package com.ts.core.context;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppContextResource implements Serializable{
	
	public static Map map = new ConcurrentHashMap();
	
	public static Map beanManagerMap;

	public static Object get(String key){
		return map.get(key);
	}
	
	public static String getStr(String key){
		// Throws ClassCastException when the stored value is not a String, and returns null when
		// the key is absent.
		return (String)map.get(key);
	}
}
