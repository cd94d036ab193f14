package com.ts.core.beans;

/**
 * Plain holder for a parsed property name; keys may be null, as callers check.
 */
public class PropertyTokenHolder {

	/** The actual property name for this property, without keys. */
	public String actualName;
	
	/** The canonical representation for the property name. */
	public String canonicalName;
	
	/** The keys of this property, if any. */
	public String[] keys;
}
