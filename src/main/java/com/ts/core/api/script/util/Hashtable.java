package com.ts.core.api.script.util;

import java.util.HashMap;

/** A plain hash map, the base of Options and the store of Context. */
public class Hashtable {
	private final HashMap<Object, Object> map = new HashMap<Object, Object>();

	public Hashtable() {
	}

	public static Hashtable make() {
		return new Hashtable();
	}

	public Object get(Object key) {
		return map.get(key);
	}

	/** Returns the previous value of the key, or null. */
	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}
}
