/*
 * Keeps one bean wrapper per dotted property path, linking each to its parent path's wrapper and
 * to a bean taken from beanMap or built by reflection from classNameMap. addBW registers paths and
 * getPathBW reads them back. beanMap must be set before addBW sees a new path, and classNameMap
 * before any path that no beanMap key matches.
 */
package com.ts.core.beans;

import com.ts.core.util.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeanAccessorTree {
	 private Map<String, BeanWrapperImpl> wrapperMap = new HashMap<String, BeanWrapperImpl>();
	 private Map<String,Object> beanMap;
	 private Map<String,String> classNameMap;
	 private List<BeanWrapperImpl> childBeanWrappers = new ArrayList<BeanWrapperImpl>();
	
	public Map<String, String> getClassNameMap() {
		return classNameMap;
	}
	public void setClassNameMap(Map<String, String> classNameMap) {
		this.classNameMap = classNameMap;
	}
	public Map<String, BeanWrapperImpl> getWrapperMap() {
		return wrapperMap;
	}
	public void setWrapperMap(Map<String, BeanWrapperImpl> wrapperMap) {
		this.wrapperMap = wrapperMap;
	}
	public Map<String, Object> getBeanMap() {
		return beanMap;
	}
	public void setBeanMap(Map<String, Object> beanMap) {
		this.beanMap = beanMap;
	}
	public List<BeanWrapperImpl> getChildBeanWrappers() {
		return childBeanWrappers;
	}
	public void setChildBeanWrappers(List<BeanWrapperImpl> childBeanWrappers) {
		this.childBeanWrappers = childBeanWrappers;
	}
	public BeanWrapperImpl addBW(String path){
		// Repeat calls for a path return the registered wrapper, so each path maps to exactly one
		// wrapper.
		if(wrapperMap.containsKey(path)){
			return getPathBW(path);
		}
		BeanWrapperImpl bw = new BeanWrapperImpl();
		bw.setNestedPath(path);
		String[] arr = path.split("\\.");
		if(arr.length>1){
			// The parent path is everything before the last dot, e.g. "a.b.c" gives "a.b"; if that
			// path was not registered first, superBw becomes null.
			String prevPath=path.substring(0, path.lastIndexOf("."));
			BeanWrapperImpl superBw = getPathBW(prevPath);
			bw.setSuperBw(superBw);
		}
		bw.setName(arr[arr.length-1]);
		Iterator<String> iter = this.beanMap.keySet().iterator();
		boolean existBean=false;
		while(iter.hasNext()){
			String key = iter.next();
			// Every beanMap key whose property name equals the path supplies the bean; with
			// several matches the last one iterated wins.
			String property = BeanDataBinder.getPropertyName(key, false);
			if(property.equals(path)){
				bw.setBean(beanMap.get(key));
				existBean=true;
			}
		}
		if(!existBean){
			bw.setBean(createBean(path));
		}
		wrapperMap.put(path, bw);
		return bw;
	}
	
	private Object  createBean(String path){
		if(this.classNameMap.containsKey(path)){
			String className = this.classNameMap.get(path);
			className = BeanDataBinder.clearGenericChar(className);
			Object bean=null;
			try {
				// A failed instantiation is printed and leaves the bean null.
				bean = ReflectUtils.createObject(className);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		return null;
	}
	
	public BeanWrapperImpl getPathBW(String path){
		return wrapperMap.get(path);
	}
}
