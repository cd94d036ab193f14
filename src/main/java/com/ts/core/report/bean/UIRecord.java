/*
 * Serializable, cloneable class with no fields or methods.
 */
package com.ts.core.report.bean;

import java.io.Serializable;

public class UIRecord implements Serializable,Cloneable{

}
