/*
 * Subclass adding public fields, a replaceable map, and static and instance helpers; setPi returns
 * a new MyClass carrying the given pi and leaves this object unchanged.
 */
package com.ts.core.api.script.test;

import java.util.HashMap;
import java.util.Map;

public class MySubClass extends MyClass {
    public String a = "a";
    public double vd = 3.8;
    
    private Map map=new HashMap();
    
    public Map getMap() {
    	return map;
    }
    
    public void setMap(Map map) {	
    	this.map=map;
    }

    public static void sayHello(float k) {
        String str = "hello" + k;
        System.out.println("print:" + str);
    }
    
    public static void sayHellos() {
    	
    }
    
    public MyClass setPi(Integer a) {
    	MyClass mc=new MyClass();
    	mc.pi=a;
    	return mc;
    }
    
    /**
     * Unboxes both arguments and adds 10, so plusNo(1, 2) returns 13; a null argument fails on
     * unboxing.
     */
    public Integer plusNo(Integer a,Integer b) {
    	return a + b + 10;
    }
    
}
