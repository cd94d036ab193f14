/*
 * Describes one entry of the script registry: either a class exposed for static calls (its name,
 * Class object and static methods) or a named variable with its value. The modifier field tells
 * which of these fields are meaningful, and ScriptContext reads it to keep the two kinds apart in
 * one map.
 */
package com.ts.core.api.script.expression;

import java.lang.reflect.Method;

public class ContextDescribe{
	
	/**
	 * Modifier codes kept in modifier; ScriptContext stores STATIC for registered classes and
	 * VARIABLE for variables.
	 */
	public final static int STATIC = 0x00;
	public static int DYNAMIC = 0x01;
	public static int VARIABLE = 0x02;
	
	private String className;
	private Class cls;
	private int modifier;
	
	//变量别名
	private String variableAlias;
	//变量值
	private Object variableValue;
	
	private Method[] publicMethods;
	
	public ContextDescribe(){
		
	}

	public Class getCls() {
		return cls;
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}

	public Method[] getPublicMethods() {
		return publicMethods;
	}

	public void setPublicMethods(Method[] publicMethods) {
		this.publicMethods = publicMethods;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getModifier() {
		return modifier;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}

	public String getVariableAlias() {
		return variableAlias;
	}

	public void setVariableAlias(String variableAlias) {
		this.variableAlias = variableAlias;
	}

	public Object getVariableValue() {
		return variableValue;
	}

	public void setVariableValue(Object variableValue) {
		this.variableValue = variableValue;
	}
	
	
}
