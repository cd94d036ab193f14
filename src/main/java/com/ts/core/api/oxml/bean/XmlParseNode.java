package com.ts.core.api.oxml.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the tree built while an XML file is parsed; the tree is sent to the page as JSON,
 * so the getter names are the JSON keys.
 */
public class XmlParseNode implements Serializable {

	private String nodeType;

	private String uniqueId;

	private String name;

	private String path;

	// Spelling matches the XML attribute displayLable.
	private String displayLable;

	private String id;

	// Null until the first child is added.
	private List<XmlParseNode> children;

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDisplayLable() {
		return displayLable;
	}

	public void setDisplayLable(String displayLable) {
		this.displayLable = displayLable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<XmlParseNode> getChildren() {
		return children;
	}

	public void setChildren(List<XmlParseNode> children) {
		this.children = children;
	}
}
