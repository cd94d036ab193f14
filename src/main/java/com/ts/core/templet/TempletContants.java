/*
 * Shared string constants for the templet package: key names such as saveToPath and
 * uniqueIdentity, the "#" and "$" placeholder signs, and the "id" key.
 */
package com.ts.core.templet;

public class TempletContants {
	public static final String ATTACHEDSAVETOPATH = "saveToPath";
	public static final String ATTACHEDFORMFILEPROPERTY = "formFilePropertyName";
	public static final String ATTACHEDUNIQUEIDENTITY = "uniqueIdentity";
	public static final String ATTACHEDBEANPROPERTYNAME = "attachedFilePropertyName";
	public static final String SEPARATORSTR = "#";
	public static final String OBJECTID = "id";
	public static final String FIELDPACKAGESTR = "$";
}
