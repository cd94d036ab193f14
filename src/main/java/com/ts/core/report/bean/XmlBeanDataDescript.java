/*
 * Describes how one bean maps to an XML node: its class name, name, node type, parent node path
 * and name, attribute tables, and a list of per-field descriptions. It has only accessors, which
 * store and return each value as given.
 */
package com.ts.core.report.bean;

import java.io.Serializable;
import java.util.List;

public class XmlBeanDataDescript implements Serializable {

	private String className ;
	private String name;
	private String parentNodePath;
	private String parentNodeName;
	/**
	 * The getters return the same array objects the setters received, so a caller's later changes
	 * to an array show here.
	 */
	private String[][] parentNodeAttributes;
	private String[][] attributes;
	private String nodeType = null;
	
	
    /**
     * Per-field descriptions for this bean; null until set.
     */
    private List<XmlFieldDataDescript> fieldList;

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String[][] getParentNodeAttributes() {
		return parentNodeAttributes;
	}

	public void setParentNodeAttributes(String[][] parentNodeAttributes) {
		this.parentNodeAttributes = parentNodeAttributes;
	}

	public String getParentNodeName() {
		return parentNodeName;
	}

	public void setParentNodeName(String parentNodeName) {
		this.parentNodeName = parentNodeName;
	}

	public String getParentNodePath() {
		return parentNodePath;
	}

	public void setParentNodePath(String parentNodePath) {
		this.parentNodePath = parentNodePath;
	}

	public String[][] getAttributes() {
		return attributes;
	}

	public void setAttributes(String[][] attributes) {
		this.attributes = attributes;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public List<XmlFieldDataDescript> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<XmlFieldDataDescript> fieldList) {
		this.fieldList = fieldList;
	}

}
