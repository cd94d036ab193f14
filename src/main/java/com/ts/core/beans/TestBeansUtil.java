/*
 * JUnit class that prints how BeanDataBinder splits property paths into tokens, plus a method
 * exercising reflection on a test bean. Only testGenericType carries @Test, so test() runs only
 * when called directly. Results go to standard output; nothing is asserted.
 */
package com.ts.core.beans;

import com.ts.core.util.ReflectUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import test.util.TestRecordBean;

public class TestBeansUtil {

	
	/**
	 * Prints the actual name, canonical name, each key if any, and the nested separator index for
	 * one path.
	 */
	private void parsetokens(BeanDataBinder binder,String pn){
		PropertyTokenHolder pt= binder.getPropertyNameTokens(pn);
		System.out.println("pn="+pn);
		System.out.println("actualName="+pt.actualName);
		System.out.println("canonicalName="+pt.canonicalName);
		if(pt.keys!=null){
			for (int i = 0; i < pt.keys.length; i++) {
				System.out.println("keys["+i+"]="+pt.keys[i]);

			}
		}
		
		int index = BeanDataBinder.getNestedPropertySeparatorIndex(pn, false);
		System.out.println("separatorIndex="+index);
	}
	@Test
	public void testGenericType(){
		BeanDataBinder binder = new BeanDataBinder();
		String pn = "user.name";
		parsetokens(binder,pn);
		// An indexed path and a bracketed key that itself contains a dot exercise separator
		// detection around brackets.
		pn = "date[0].name";
		parsetokens(binder,pn);
		pn = "map[user.name].number";
		parsetokens(binder,pn);
	}
	
	
	public void test(){
		Map map = new HashMap();
		map.put("","f");
		System.out.println(map.get(""));
		
		TestRecordBean bean = new TestRecordBean();
		ReflectUtils.findFields(bean);
		Field f= ReflectUtils.findField(bean.getClass(),"month");
		// Access is forced only when the field or its declaring class is not public and the field
		// is not yet accessible.
		if ((!Modifier.isPublic(f.getModifiers()) || !Modifier.isPublic(f.getDeclaringClass().getModifiers())) &&
				!f.isAccessible()) {
			f.setAccessible(true);
		}
		try {
			f.set(bean, "fff");
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		bean.getClass().getDeclaredFields();
		
		List<Field> lt = new ArrayList<Field>();
		ReflectUtils.findAllPropertys(bean, lt);
		// Only the field named appKey is processed; its JavaBean setter is found through
		// PropertyDescriptor and invoked with a string argument.
		for(Field field :lt){
			if(!field.getName().equals("appKey")){
				continue;
			}
			PropertyDescriptor pd = null;
			try {
				pd = new PropertyDescriptor(field.getName(), bean.getClass());
				Method wM= pd.getWriteMethod();
				try {
					wM.invoke(bean, "3");
					System.out.println("year="+bean.year);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (IntrospectionException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
