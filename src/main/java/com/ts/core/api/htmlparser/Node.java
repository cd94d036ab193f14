package com.ts.core.api.htmlparser;

import org.htmlparser.util.NodeList;

/**
 * A node of the parsed or built page. Adds to the htmlparser node the building of a tree in code:
 * children are appended one by one and learn their parent, so a row added to a table can later
 * reach the table through getParent.
 */
public interface Node extends org.htmlparser.Node {

	public Node getParent();

	/**
	 * Appends child to the children (creating the list on first use) and makes this its parent.
	 */
	public default void addChildNode(Node child) {
		if (getChildren() == null) {
			setChildren(new NodeList());
		}
		getChildren().add(child);
		child.setParent(this);
	}
}
