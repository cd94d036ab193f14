/*
 * Declares a public class with no fields or methods, so it carries no state or behaviour.
 */
package com.ts.core.beans.convert;

public class BeanWraperImpl{

}
