/*
 * Holds classes callable from scripts and script variables in one concurrent map keyed by name,
 * and resolves names against it. The constructor preloads String, BigDecimal, Math and several
 * wrapper types as static entries. Others can be added by Class or by name, and getClass loads
 * dotted names on demand. A variable whose key equals a registered class name replaces that class
 * entry.
 */
package com.ts.core.api.script.expression;

import com.ts.core.util.ReflectUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScriptContext {

	private Map<String,ContextDescribe> contexts = new ConcurrentHashMap<String,ContextDescribe>();
	
	public ScriptContext(){
		registryBaseClass();
	}
	
	
	public Map<String, ContextDescribe> getContexts() {
		return contexts;
	}


	public void setContexts(Map<String, ContextDescribe> contexts) {
		this.contexts = contexts;
	}


	/**
	 * A name that cannot be loaded only prints the stack trace; nothing is registered and no error
	 * reaches the caller.
	 */
	private void registrClass(String className){
		Class cl = null;
		try {
			cl = Class.forName(className);
			registrClass(cl);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void registrClass(Class cl){
		ContextDescribe obj = new ContextDescribe();
		obj.setModifier(ContextDescribe.STATIC);
		obj.setClassName(cl.getName());
		obj.setCls(cl);
		obj.setPublicMethods(ReflectUtils.findStaticMethods(cl));
		// Keyed by the fully qualified name, so registering the same class again replaces its
		// entry.
		contexts.put(obj.getClassName(), obj);
	}
	
	
	private void registryBaseClass(){
		registrClass(Integer.class);
		registrClass(Double.class);
		registrClass(Float.class);
		registrClass(java.lang.String.class);
		registrClass(Character.class);
		registrClass(BigDecimal.class);
		registrClass(Long.class);
		registrClass(Byte.class);
		registrClass(Math.class);
		registrClass(java.lang.Boolean.class);
	}
	
	public void registryStaticClass(Class[] cls){
		for(Class cl : cls){
			registrClass(cl);
		}
	}
	
	public void registryStaticClass(String[] classNames){
		for(int i=0;i<classNames.length;i++){
			registrClass(classNames[i]);
		}
	}
	
	/**
	 * Matches the full name or the part after the last dot, so "BigDecimal" finds
	 * java.math.BigDecimal. Variable entries are skipped, and among classes sharing a simple name
	 * the map's iteration order decides which one is returned.
	 */
	public Class getClass(String className){
		
		Iterator iter = contexts.keySet().iterator();
		String classN = "";
		ContextDescribe obj=null;
		while(iter.hasNext()){
			classN = (String)iter.next();
			obj = contexts.get(classN);
			if(obj.getModifier()==ContextDescribe.VARIABLE) continue;
			if(className.equals(classN)){
				return obj.getCls();
			}else{
				String[] packages = classN.split("\\.");
				if(packages[packages.length-1].equals(className)){
					return obj.getCls();
				}
			}
		}
		// Only a name with a dot after its first character is tried with Class.forName; success
		// also registers the class, so later lookups are answered from the map.
		if(className.indexOf(".")>0){
			Class cl = null;
			try {
				cl = Class.forName(className);
				registrClass(cl);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				cl = null;
			}
			return cl;
		}else{
			return null;
		}
		
	}
	
	
	public void putVariable(String key,Object value){
		ContextDescribe obj = new ContextDescribe();
		obj.setModifier(ContextDescribe.VARIABLE);
		obj.setVariableAlias(key);
		obj.setVariableValue(value);
		contexts.put(key, obj);
	}
	
	public Object getVariableValue(String key){
		ContextDescribe obj = contexts.get(key);
		if(obj!=null && obj.getModifier()==ContextDescribe.VARIABLE){
			return obj.getVariableValue();
		}else{
			return null;
		}
	}
	
	public Object removeVariableValue(String key){
		ContextDescribe obj = contexts.get(key);
		if(obj!=null && obj.getModifier()==ContextDescribe.VARIABLE){
			contexts.remove(key);
			return obj.getVariableValue();
		}else{
			return null;
		}
	}
}
