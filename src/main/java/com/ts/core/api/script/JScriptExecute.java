package com.ts.core.api.script;

import java.util.Iterator;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/** Runs JavaScript text (the <?j ?> tags) in the javax.script engine, with the map as variables. */
public class JScriptExecute {

	/** The result as text; null when the script gives nothing or fails. */
	public static String parseScriptFromExpr(String js, Map vars, JScriptEnvironment env) {
		Object result = executeScriptEngine(js, vars);
		return result == null ? null : String.valueOf(result);
	}

	/** The raw result (Boolean, String, Double...); null when the script fails. */
	public static Object executeScriptEngine(String js, Map vars) {
		// an engine per call: engines are not thread-safe
		ScriptEngine engine = new ScriptEngineManager(JScriptExecute.class.getClassLoader())
				.getEngineByName("javascript");
		addContext(engine, vars);
		try {
			// java.lang is no global of the engine; the <?j ?> scripts print through System
			engine.eval("var System = Java.type('java.lang.System');");
			return engine.eval(js);
		} catch (ScriptException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Prepends a Java.type binding for each class named (comma-separated) under
	 * "[packageClassName]", so the script can use the classes by their simple names.
	 */
	public static void addJsPackages(StringBuffer js, Map map) {
		Object names = map == null ? null : map.get("[packageClassName]");
		if (names == null)
			return;
		for (String name : names.toString().split(",")) {
			name = name.trim();
			if (name.length() > 0)
				js.append("var ").append(name.substring(name.lastIndexOf('.') + 1)).append(" = Java.type(\"")
						.append(name).append("\");\n");
		}
	}

	public static void addContext(ScriptEngine engine, Map map) {
		if (map == null)
			return;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() instanceof String)
				engine.put((String) e.getKey(), e.getValue());
		}
	}
}
