/*
 * Describes one XML field: its name and two string flags telling whether it is CDATA and whether
 * it is a sub-node property.
 */
package com.ts.core.report.bean;

import java.io.Serializable;

public class XmlFieldDataDescript implements Serializable {

    private String name;
   	/**
   	 * The setters store any string; nothing here checks that the flags hold the values listed in
   	 * these comments.
   	 */
   	private String isCDDATA;// 1: yes, 0: other
   	private String isSubNodeProperty;//1:  subNode, 0: other
   	public String getIsSubNodeProperty() {
		return isSubNodeProperty;
	}

	public void setIsSubNodeProperty(String isSubNodeProperty) {
		this.isSubNodeProperty = isSubNodeProperty;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsCDDATA() {
		return isCDDATA;
	}

	public void setIsCDDATA(String isCDDATA) {
		this.isCDDATA = isCDDATA;
	}

}
