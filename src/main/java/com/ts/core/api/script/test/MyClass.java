/*
 * Holds a mutable Integer factor pi that multThreeNum multiplies into a product.
 */
package com.ts.core.api.script.test;

public class MyClass {
    public Integer pi=3;

    public void printLog() {
        System.out.println("introspecton");
    }

    public  double multThreeNum(double a,double b){
    	return a*b*pi;
    }
}
