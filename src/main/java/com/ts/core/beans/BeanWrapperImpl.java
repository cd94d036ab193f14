/*
 * Plain holder for one node of a bean path tree: its dotted nested path, its last path segment as
 * name, the bean at that path and a link to the parent wrapper. It has only getters and setters;
 * BeanAccessorTree.addBW fills nestedPath, name, superBw and bean, and leaves the root object,
 * token, class name, child list and owning tree null.
 */
package com.ts.core.beans;

import java.util.List;

public class BeanWrapperImpl {
	
	 private  String nestedPath;

	 /**
	  * Wrapper of the path before the last dot; null for a single-segment path.
	  */
	 private BeanWrapperImpl superBw;
	 
	 private Object bean;
	 
	 private Object rootObject;
	 
	 private PropertyTokenHolder token;
	 
	 
	
	
	
	public PropertyTokenHolder getToken() {
		return token;
	}

	public void setToken(PropertyTokenHolder token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name; 
	 
	 
	 
	public BeanAccessorTree getAccessortree() {
		return accessortree;
	}

	public void setAccessortree(BeanAccessorTree accessortree) {
		this.accessortree = accessortree;
	}
	
	public List<BeanWrapperImpl> getChildBeanWrappers() {
		return childBeanWrappers;
	}

	public void setChildBeanWrappers(List<BeanWrapperImpl> childBeanWrappers) {
		this.childBeanWrappers = childBeanWrappers;
	}

	/**
	 * Not initialized, so getChildBeanWrappers returns null until a list is set.
	 */
	private List<BeanWrapperImpl> childBeanWrappers ;
	 
	private BeanAccessorTree accessortree;
	 
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	private String className;
	public String getNestedPath() {
		return nestedPath;
	}

	public void setNestedPath(String nestedPath) {
		this.nestedPath = nestedPath;
	}

	public BeanWrapperImpl getSuperBw() {
		return superBw;
	}

	public void setSuperBw(BeanWrapperImpl superBw) {
		this.superBw = superBw;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public Object getRootObject() {
		return rootObject;
	}

	public void setRootObject(Object rootObject) {
		this.rootObject = rootObject;
	}
	 
	 
}
