/*
 * Serializable tree node holding an id, its parent's id, a display name, a urlName and its child
 * nodes, so a whole tree can be passed around or serialized from its root.
 */
package com.ts.core.api.tree.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 树节点
 */
public class TreeNodeModel implements Serializable {

	private Integer id;

	/**
	 * Links this node to the node whose id it holds; children carries the same link downward.
	 */
	private Integer parentId;

	private String name;

	private String urlName;

	// Null until the first child is added; callers test for null.
	private List<TreeNodeModel> children;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public List<TreeNodeModel> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNodeModel> children) {
		this.children = children;
	}
}
